/*
 * Shows a single web page, given by the "url" extra, in a Cordova SystemWebView with caching off,
 * and reports back to the activity that started it through setResult. Pages use the "JSInterface"
 * bridge to return a dashboard result with type, id, loadType and category extras, to read or
 * write Setting.SelectedLang, and to step back in history. The up button and BACK check the
 * current page title: "My Profile" and "Notifications" return type "HomePage". The options menu is
 * kept once created so showFiltersMenu can toggle its trade filters group.
 */
package com.evvadex.build;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;

import com.evvadex.build.sharedPref.Setting;

import java.util.ArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;

public class ResumeActivity extends AppCompatActivity {

    private SystemWebView webView;
    private String[] urls = new String[2];
    private CordovaWebView webInterface;
    private String TAG = "ComponentWrapper";
    private ArrayList<String> bookmarks = new ArrayList<String>();
    private LinearLayout bookmarkLayout;
    private ProgressBar pbar;
    private String toolBartitle;
    private boolean isChecked = false;

    /**
     * No onMessage override here, so Cordova page events do not drive the progress bar on this
     * screen.
     */
    private CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(ResumeActivity.this);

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

            // Same inset handling as the main screen: the decor view is padded by the system bar
            // insets, which are then consumed.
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

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // There is no fallback page here, so the caller must supply the "url" extra.
        String standalone_url = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);

        // Requested after super.onCreate but before setContentView, because window features must
        // be set before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_popup);
        pbar = findViewById(R.id.progressBar1);
        // Hidden from the start; only toggleProgressBar shows it again.
        pbar.setVisibility(ProgressBar.GONE);

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);

        this.webView = findViewById(R.id.WebViewComponent);
        ResumeActivity.JavaScriptInterface jsi = new ResumeActivity.JavaScriptInterface(this);
        this.webView.addJavascriptInterface(jsi, "JSInterface");
        // LOAD_NO_CACHE makes each load come from the network instead of the HTTP cache.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.webInterface = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        this.webInterface.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());


        this.webView.loadUrl(standalone_url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so showFiltersMenu can reach the menu later; the field stays null until the system
        // builds the menu.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    private Menu menu;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items that have a title are left to the superclass. For an untitled item the page title
        // picks the action. "Market Indicators" closes even when there is history, and other pages
        // go back when they can. At the start of history, "My Profile" or "Notifications" return a
        // HomePage result, and any other page closes.
        if (item.getTitle() == null) {
            if (webView.canGoBack()) {
                if ("Market Indicators".equals(webView.getTitle())) {
                    finish();
                } else {
                    this.webView.goBack();
                }
            } else if ("My Profile".equals(webView.getTitle()) || "Notifications".equals(webView.getTitle())) {
                reloadBackgroundPage("HomePage");
            } else {
                finish();
            }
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
        // Lets Cordova release its plugins and engine.
        this.webInterface.handleDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            Log.d(TAG, "JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // These two pages return a HomePage result even when the web history could go back; every
        // other page gets the default BACK handling.
        if ("My Profile".equals(webView.getTitle()) || "Notifications".equals(webView.getTitle())) {
            reloadBackgroundPage("HomePage");
        } else {
            super.onBackPressed();
        }
    }

    public class JavaScriptInterface {
        private Activity activity;

        public JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void backToDashboard(final String type, final String id, final String loadType, final String category) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("id", id);
                    intent.putExtra("loadType", loadType);
                    intent.putExtra("category", category);
                    setResult(RESULT_OK, intent);
                    finish();//finishing activity
                }
            });
        }

        @JavascriptInterface
        public String getLanguage() {
            return Setting.SelectedLang;
        }

        @JavascriptInterface
        public void setLanguage(final String SelectedLang) {
            Setting.SelectedLang = SelectedLang;
        }

        @JavascriptInterface
        public void Navigation() {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Goes back one page in the web history, or closes the activity when there is
                    // none.
                    webViewNavigation();
                }
            });

        }
    }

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


    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. Only "true" and "false" change
     * the group's visibility.
     */
    public void showFiltersMenu(String status) {

        if (status.equals("true")) {

            if (menu != null) {
                menu.setGroupVisible(R.id.trade_filters_group, true);
            }
        }

        if (status.equals("false")) {

            if (menu != null) {
                menu.setGroupVisible(R.id.trade_filters_group, false);
            }
        }
    }

    /**
     * Returns RESULT_OK with only a "type" extra, e.g. "HomePage", then closes. The starting
     * activity receives this in onActivityResult.
     */
    public void reloadBackgroundPage(String type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();//finishing activity

    }


    public void webViewNavigation() {
        if (webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.finish();
        }
    }

    /**
     * Built through newInstance, which stores the section number in the arguments under
     * "section_number"; onCreateView inflates fragment_main.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";


        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {


            return inflater.inflate(R.layout.fragment_main, container, false);
        }
    }
}
