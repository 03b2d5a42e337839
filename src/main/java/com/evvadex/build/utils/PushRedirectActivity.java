/*
 * Shows a full-screen spinner while it fetches version details, then forwards the user to the
 * right screen. On launch and on each new intent it runs `handleIntent`. For an OPEN_NOTIFICATION
 * intent, that method first copies the notification extras into fields. It then sends a
 * `get_version_details` request through `GetAppVersion`. When the request ends, the callback
 * stores the header and CDN values, calls `get_token`, and starts `HomePage` or `MainActivity`
 * with the saved extras. Finally it finishes this activity. The fields are the only state shared
 * between `handleIntent` and that callback.
 */
package com.evvadex.build.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.evvadex.build.HomePage;
import com.evvadex.build.MainActivity;
import com.evvadex.build.R;
import com.evvadex.build.asyncTask.GetAppVersion;
import com.evvadex.build.interfaces.VersionListener;
import com.evvadex.build.item.ItemUserDetails;
import com.evvadex.build.sharedPref.Setting;
import com.evvadex.build.sharedPref.SharedPref;

import java.util.ArrayList;

import org.json.JSONObject;

public class PushRedirectActivity extends AppCompatActivity {

    ProgressBar progressBar;
    /**
     * These fields hold the extras from the last OPEN_NOTIFICATION intent. For any other action
     * they keep their earlier values, which are null on first launch, and are forwarded unchanged.
     */
    String activity , url , push_id , type , page_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DEBUG", "onCreate called");
        setContentView(R.layout.simple_loader);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);


        SharedPref sharedPref = new SharedPref(PushRedirectActivity.this);
        Intent intent = getIntent();
        handleIntent(intent,sharedPref);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later `getIntent()` calls return this new intent
        // rather than the one that first created the activity.
        setIntent(intent);
        SharedPref sharedPref = new SharedPref(PushRedirectActivity.this);
        handleIntent(intent,sharedPref);
    }


    private void handleIntent(Intent intent, SharedPref sharedPref) {


        // Read the extras of an opened notification
        if("OPEN_NOTIFICATION".equals(intent.getAction())) {
            activity = intent.getStringExtra("activity");
            url = intent.getStringExtra("pn_url");
            push_id = intent.getStringExtra("push_id");
            type = intent.getStringExtra("type");
           page_type = intent.getStringExtra("page_type");
        }

        // The request body is built from the static `Setting` version values. If a `put` fails,
        // the exception is only printed and the request is still sent with whatever keys were
        // added before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("action", "get_version_details");
            object.put("version_name", Setting.versionName);
            object.put("version_code", Setting.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Methods methods = new Methods(this);
        new GetAppVersion(new VersionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String success, String isForceUpdate, ArrayList<ItemUserDetails> arrayListDetails) {


                // The force-update flag is stored statically before navigation, so it is in place
                // when the next screen starts.
                Setting.isForceUpdate = isForceUpdate;
                // Only the first details entry is used. An empty list leaves the previously stored
                // headers and JS/CSS paths untouched.
                if (!arrayListDetails.isEmpty()) {
                    ItemUserDetails details = arrayListDetails.get(0);
                    sharedPref.setHeaderBackGrounds(details.getHeader1(), details.getHeader2(), details.getHeader3(), details.getHeader4());
                    sharedPref.setExternalJSPath(details.getJsCdn());
                    sharedPref.setExternalCSSPath(details.getCSSCdn());
                }
                methods.get_token();
                // A stored user id of 0 leads to `MainActivity`; any other value leads to
                // `HomePage` with the notification URL.
                if (sharedPref.getUserID() != 0) {
                    Intent i = new Intent(PushRedirectActivity.this, HomePage.class);
                    i.putExtra("activity", activity);
                    i.putExtra("url", url);
                    i.putExtra("push_id", push_id);
                    i.putExtra("type", type);
                    i.putExtra("page_type", page_type);
                    startActivity(i);

                }else{

                    Intent i = new Intent(PushRedirectActivity.this, MainActivity.class);
                    i.putExtra("activity", activity);
                    // On this path the notification's `pn_url` is dropped and the bundled local
                    // index page is passed instead.
                    i.putExtra("url", "file:///android_asset/www/index.html");
                    i.putExtra("push_id", push_id);
                    i.putExtra("type", type);
                    i.putExtra("page_type", page_type);
                    startActivity(i);
                }
                // Finishing after `startActivity` keeps this loader screen off the back stack, so
                // pressing back does not return to the spinner.
                finish();
                progressBar.setVisibility(View.GONE);
            }


        }, methods.getAPIRequest(object)).execute();
    }
}
