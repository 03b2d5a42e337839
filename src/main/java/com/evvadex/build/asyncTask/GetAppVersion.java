/*
 * Posts a request body to the server's main.php on a background thread and reads the force-update
 * flag, four header backgrounds and the CDN JS and CSS paths from the response's data object. It
 * hands these to a VersionListener. AsyncTask runs onStart before the request and onEnd after
 * doInBackground returns, both on the UI thread, so the listener sees the fields only once parsing
 * has finished.
 */
package com.evvadex.build.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.evvadex.build.JSONParser.JSONParser;
import com.evvadex.build.interfaces.VersionListener;
import com.evvadex.build.item.ItemUserDetails;
import com.evvadex.build.sharedPref.Setting;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppVersion extends AsyncTask<String, String, Boolean> {

    private VersionListener versionListener;
    /**
     * Stays "0" unless the response parses far enough to set it; if parsing fails after this is
     * read, onEnd gets the new flag together with an empty list.
     */
    private String isForceUpdate = "0";
    RequestBody requestBody;
    private String versionCode, versionName;
    private String rate = "0";
    private ArrayList<ItemUserDetails> arrayList = new ArrayList<>();

    public GetAppVersion(VersionListener versionListener, RequestBody requestBody) {
        this.versionListener = versionListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        versionListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String json = JSONParser.okhttpPost(Setting.SERVER_URL + "main.php", requestBody);
        Log.e("Main", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject mainJson = jsonObject.getJSONObject("data");

            isForceUpdate = mainJson.getString("is_force_update");
            // The four header strings and the js and css entries become one item, and a missing
            // key throws JSONException so nothing is added.
            ItemUserDetails itemUserDetails = new ItemUserDetails(mainJson.getJSONObject("header_bg_array").getString("header1"),
                    mainJson.getJSONObject("header_bg_array").getString("header2"),
                    mainJson.getJSONObject("header_bg_array").getString("header3"),
                    mainJson.getJSONObject("header_bg_array").getString("header4"),
                    mainJson.getJSONObject("cdn").getString("js"),
                    mainJson.getJSONObject("cdn").getString("css"));
            arrayList.add(itemUserDetails);


            return true;
        } catch (
                JSONException e) {
            e.printStackTrace();
            return false;
        } catch (
                Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean s) {
        // The Boolean reaches the listener as the text "true" or "false".
        versionListener.onEnd(String.valueOf(s), isForceUpdate, arrayList);
        super.onPostExecute(s);
    }
}
