/*
 * Sends a request body to notifications.php on a background thread and brackets the call with the
 * onStart and onEnd callbacks of a PushFeedbackListener.
 */
package com.evvadex.build.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.evvadex.build.JSONParser.JSONParser;
import com.evvadex.build.interfaces.PushFeedbackListener;
import com.evvadex.build.sharedPref.Setting;

import okhttp3.RequestBody;

public class SubmitPushFeedback extends AsyncTask<String, String, Boolean> {

    private PushFeedbackListener pushFeedbackListener;
    RequestBody requestBody;
    private String message = "";

    public SubmitPushFeedback(PushFeedbackListener pushFeedbackListener, RequestBody requestBody) {
        this.pushFeedbackListener = pushFeedbackListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        pushFeedbackListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String json = JSONParser.okhttpPost(Setting.SERVER_URL + "notifications.php", requestBody);
        Log.e("Main", json);

        // The result does not depend on the logged response, so onEnd receives "true" with the
        // empty message whenever the post returns.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean s) {
        // Success is converted to a string before it reaches the listener.
        pushFeedbackListener.onEnd(String.valueOf(s), message);
        super.onPostExecute(s);
    }
}
