/*
 * Hosts a Cordova web app in a SystemWebView and connects it to native Android features. onCreate
 * sets up the window, starts Cordova from the parsed config, adds a JavaScriptInterface under the
 * name "JSInterface", and loads either the "url" extra or the bundled index.html. Pages call the
 * bridge to set the toolbar title, toggle the progress bar, save values through SharedPref, read a
 * token and start the SMS retriever. A retrieved SMS goes from smsReceiver to recivedOtp, which
 * stores the code in Setting.OTPSegments and clicks the verify view, whose listener passes the
 * code into the page's onReceiveSms function.
 */
package com.evvadex.build;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.evvadex.build.sharedPref.Setting;
import com.evvadex.build.sharedPref.SharedPref;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public SystemWebView webView;
    /**
     * Indicates whether the user pressed BACK key
     */
    boolean doubleBackToExitPressedOnce = false;
    private String[] urls = new String[2];
    private CordovaWebView webInterface;
    private String TAG = "ComponentWrapper";
    private ProgressBar pbar;
    private ArrayList<String> bookmarks = new ArrayList<String>();
    private LinearLayout bookmarkLayout;
    private String toolBartitle;
    /**
     * Clicked in code by recivedOtp; its click listener is what delivers each OTP to the page.
     */
    LinearLayout verify;

    /**
     * Cordova forwards engine events here: "onPageStarted" shows progressBar1 and "onPageFinished"
     * hides it. Other ids are ignored, and every call returns null.
     */
    private CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(MainActivity.this) {
        @Override
        public Object onMessage(String id, Object data) {
            if ("onPageStarted".equals(id)) {
                pbar = findViewById(R.id.progressBar1);
                pbar.setVisibility(ProgressBar.VISIBLE);
            } else if ("onPageFinished".equals(id)) {
                pbar = findViewById(R.id.progressBar1);
                pbar.setVisibility(ProgressBar.GONE);
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar and navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(false);
            getWindow().setNavigationBarContrastEnforced(false);

            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);

            // Pads the decor view by the system bar insets so web content is not drawn under the
            // status or navigation bar. It then consumes the insets so child views do not apply
            // them a second time. This is only set up on API 29 and above.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    int left = insets.getSystemWindowInsetLeft();
                    int top = insets.getSystemWindowInsetTop();
                    int right = insets.getSystemWindowInsetRight();
                    int bottom = insets.getSystemWindowInsetBottom();

                    v.setPadding(left, top, right, bottom);

                    return insets.consumeSystemWindowInsets();
                }
            });
        }

        // FLAG_SECURE blocks screenshots and keeps the window content out of the recents thumbnail
        // and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Read before super.onCreate, but used below only when the extra is actually present.
        String url = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.noactionbar);
        // getSupportActionBar is used without a null check, so the activity theme must supply an
        // action bar or this line throws.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");



        verify = findViewById(R.id.verify);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a javascript: URL that calls the page's onReceiveSms with the dashed
                // code, e.g. onReceiveSms('1-2-3-4-5-6'), placed inside single quotes as is.
                webView.loadUrl("javascript:onReceiveSms('"+Setting.OTPSegments+"')");
            }
        });
        // Reads the plugin entries and preferences from the app's Cordova config.xml, which init
        // needs below.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);

        webView = findViewById(R.id.WebViewComponent);
        JavaScriptInterface jsi = new JavaScriptInterface(this);
        webView.addJavascriptInterface(jsi, "JSInterface");


        // Cordova takes over the same SystemWebView the bridge was added to, so JSInterface and
        // Cordova plugins both serve every page loaded into it.
        this.webInterface = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        this.webInterface.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        // Both branches hide the action bar; they differ only in the start page, either the "url"
        // extra or the bundled index.html.
        if(getIntent().hasExtra("url")){
            actionBar.hide();
            this.webView.loadUrl(url);
        }else{
            actionBar.hide();
            this.webView.loadUrl("file:///android_asset/www/index.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up button, steps back in the web history, or closes the
        // activity when there is no history.
        if (webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected ArrayList<String> getBookmarks() {
        return this.bookmarks;
    }

    protected void addItem(String item) {
        if (item != null) {
            this.bookmarks.add(item);
        }
    }


    @Override
    public void onDestroy() {
        // The receiver exists only after a page has called SmsRetrieverApi, so it is unregistered
        // only in that case.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        // Lets Cordova tear down its plugins and engine before the activity goes away.
        this.webInterface.handleDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so Cordova plugins that launched another activity receive its result.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Routes permission results to the Cordova plugin that asked for them; a JSONException
            // is only logged.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            Log.d(TAG, "JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // checking whether user is on Home page or not
        if (("file:///android_asset/www/main.html").equals(this.webView.getUrl()) ||
                ("file:///android_asset/www/main.html?type=logout").equals(this.webView.getUrl()) ||
                ("file:///android_asset/www/farmer/languages.html?from=splash").equals(this.webView.getUrl())) {

            // On the first press the flag is false, so a toast asks for a second press. A second
            // press within 2000 ms, before the posted runnable clears the flag, calls
            // finishAffinity to close this task's activities. BACK on any other page is not
            // handled here.
            if (doubleBackToExitPressedOnce) {
                finishAffinity();
            }

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    String OTPSegments = "";

    /**
     * Hands the SMS that the retriever broadcasts to recivedOtp.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * Registers smsReceiver once, on first call, then asks Play services to start listening. Each
     * call starts a new retriever task, and its outcome is only logged.
     */
    private void SmsRetrieverCall() {
        if (smsReceiver == null) {
            smsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only a SUCCESS status is acted on; any other status, such as a timeout, is
                    // dropped without notice.
                    Status status = (Status) intent.getExtras().get(SmsRetriever.EXTRA_STATUS);
                    if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                        recivedOtp(intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE));
                    }
                }
            };
            IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // SEND_PERMISSION limits delivery to senders that hold it. On API 33 and above the
                // receiver is marked exported because the broadcast comes from Google Play
                // services, outside this app.
                registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
            }
        }
        Task<Void> task = SmsRetriever.getClient(getApplicationContext()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Log.d("OTP SMS", "Successfully started retriever");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("OTP SMS", "Failed to start retriever");
            }
        });
    }

    /**
     * Scans message for runs of six digits; for "Code 482913" the match becomes "4-8-2-9-1-3".
     * Each match overwrites Setting.OTPSegments and immediately clicks verify, so the page
     * receives every code found, in order. A null message makes matcher throw a
     * NullPointerException, which is caught here.
     */
    public void recivedOtp(String message) {
        try {
            // Each six-digit code is stored as dash-separated digits and passed to the page
            Pattern p = Pattern.compile("\\d{6}");
            Matcher m = p.matcher(message);

            while (m.find())
            {

                Setting.OTPSegments = ( m.group().charAt(0)+"-"+ m.group().charAt(1)+"-"+
                        m.group().charAt(2)+"-"+ m.group().charAt(3)+"-"+ m.group().charAt(4)+"-"+
                        m.group().charAt(5) );

                Log.e("Test", "recivedSms: OTP received");

                // performClick runs the listener synchronously, so the page gets this match before
                // the next find overwrites OTPSegments.
                verify.performClick();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("Error: ", e.getMessage());
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        }

    }

    public class JavaScriptInterface {
        private Activity activity;

        public JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void setToolbarTitle(final String title) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    showToolbarTitle(title);
                }
            });

        }

        @JavascriptInterface
        public void setProgressBar(final String status) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    toggleProgressBar(status);
                }
            });

        }

        @JavascriptInterface
        public void SmsRetrieverApi() {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    SmsRetrieverCall();
                }
            });

        }

        /**
         * Writes straight to SharedPref from the bridge thread, since no view is involved.
         */
        @JavascriptInterface
        public void setUserId(final int id) {
            new SharedPref(activity).setUserID(id);
        }

        @JavascriptInterface
        public String getToken() {
            String TokenData = null;
            try {
                Map<String, String> data = new HashMap<>();
                data.put("token", Setting.token);
                data.put("version_code", Integer.toString(Setting.versionCode));
                data.put("version_name", Setting.versionName);

                JSONObject jsonObject = new JSONObject(data);
                TokenData = jsonObject.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return TokenData;
        }

        @JavascriptInterface
        public void setInappReviewFlag(int flag) {
            new SharedPref(activity).setInappReviewFlag(flag);
        }
    }

    /**
     * Reached through the bridge; it assumes an action bar exists and also turns the up arrow back
     * on.
     */
    public void showToolbarTitle(String title) {
        // Set up the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    /**
     * Only the exact strings "true" and "false" have an effect; any other status leaves the bar
     * unchanged.
     */
    public void toggleProgressBar(String status) {
        if (status.equals("true")) {
            pbar = findViewById(R.id.progressBar1);
            pbar.setVisibility(ProgressBar.VISIBLE);
        }
        if (status.equals("false")) {
            pbar = findViewById(R.id.progressBar1);
            pbar.setVisibility(ProgressBar.GONE);
        }
    }
}
