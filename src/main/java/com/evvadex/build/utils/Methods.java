/*
 * Context-bound helpers that fetch the Firebase instance token into the static Setting.token, wrap
 * a JSON object as a multipart form body for API calls, and open a URL in a Chrome custom tab.
 */
package com.evvadex.build.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.evvadex.build.sharedPref.Setting;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class Methods {

    private static final int FLEXIBLE_APP_UPDATE_REQUEST_CODE = 111;
    private static final int FORCE_APP_UPDATE_REQUEST_CODE = 222;
    private String appUpdateType;
    private AppUpdateManager appUpdateManager;

    private Context context;
    ReviewManager reviewManager;
    ReviewInfo reviewInfo;
    protected LocationManager locationManager;

    public Methods(Context context) {
        this.context = context;
    }

    /**
     * Asynchronous: the method returns at once and sets Setting.token later, only on success. On
     * failure the previous value stays, so code that reads it right after this call may see the
     * old token.
     */
    public void get_token() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        Setting.token=task.getResult().getToken();
                    }
                });
    }

    /**
     * The whole JSON text goes into one form field named "data", so {"action":"save-feedback"} is
     * sent as data={"action":"save-feedback"}. The JSON is also logged in full.
     */
    public RequestBody getAPIRequest(JSONObject jsonObject){
        Log.e("aaa", jsonObject.toString());
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", jsonObject.toString())
                .build();
    }

    public void openBrowser(String url) {
        CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
        customTabsIntent.setShowTitle(true);
        CustomTabsIntent customUrl = customTabsIntent.build();
        // Pins the intent to Chrome. If Chrome is missing, startActivity throws
        // ActivityNotFoundException and the user sees the error Toast rather than another browser.
        customUrl.intent.setPackage("com.android.chrome");
        customUrl.intent.setData(Uri.parse(url));
        try {
            context.startActivity(customUrl.intent);
        }catch (ActivityNotFoundException anf){
            Toast.makeText(context, "Error please try again later...!", Toast.LENGTH_LONG).show();
        }catch (IllegalStateException ise){
            Toast.makeText(context, "Error please try again later...!", Toast.LENGTH_LONG).show();
            ise.printStackTrace();
        }
    }

}
