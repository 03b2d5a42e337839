/*
 * Posts a request body to notifications.php on a background thread and reports the start and end
 * of the call to a ReadPushListener.
 */
package com.evvadex.build.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.evvadex.build.JSONParser.JSONParser;
import com.evvadex.build.interfaces.ReadPushListener;
import com.evvadex.build.sharedPref.Setting;

import okhttp3.RequestBody;

public class ReadPushNotification extends AsyncTask<String, String, Boolean> {

    private ReadPushListener readPushListener;
    RequestBody requestBody;
    private String message = "";

    public ReadPushNotification(ReadPushListener readPushListener, RequestBody requestBody) {
        this.readPushListener = readPushListener;
        this.requestBody = requestBody;
    }

    /**
     * onStart fires on the UI thread before the request begins.
     */
    @Override
    protected void onPreExecute() {
        readPushListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String json = JSONParser.okhttpPost(Setting.SERVER_URL + "notifications.php", requestBody);
        Log.e("Main", json);

        // The response is only logged, so whenever this line is reached onEnd gets "true" together
        // with the message field's initial empty string.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean s) {
        readPushListener.onEnd(String.valueOf(s), message);
        super.onPostExecute(s);
    }
}
