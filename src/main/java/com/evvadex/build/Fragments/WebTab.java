/*
 * Base for the dashboard tabs, where each subclass only names its page. onViewCreated parses the
 * Cordova config, attaches the JSInterface bridge, wraps the layout's SystemWebView in a Cordova
 * web view and loads url(). Subclasses change what loads by overriding url(), and what the page
 * may call by overriding javaScriptInterface(); both hooks are read once each time the view is
 * created. The Cordova web view exists from onViewCreated until onDestroyView tears it down.
 */
package com.evvadex.build.Fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.evvadex.build.HomePage;
import com.evvadex.build.R;
import com.evvadex.build.ResumeActivity;
import com.evvadex.build.sharedPref.Setting;
import com.evvadex.build.utils.Methods;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * A dashboard tab: its own bundled page in a Cordova web view (fragment_main), set up as
 * MainActivity and ResumeActivity do, so the Applist plugin serves the tab pages too.
 */
public abstract class WebTab extends ResumeActivity.PlaceholderFragment {

    protected SystemWebView webView;
    private CordovaWebView webInterface;
    /**
     * File name relative to Setting.assets_path, fixed by each subclass constructor.
     */
    private final String page;

    protected WebTab(String page) {
        this.page = page;
    }

    protected String url() {
        // Plain concatenation: the home tab loads Setting.assets_path followed by home.html, as
        // DashboardTest checks.
        return Setting.assets_path + page;
    }

    protected JavaScriptInterface javaScriptInterface() {
        return new JavaScriptInterface();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(requireActivity());

        webView = view.findViewById(R.id.WebViewComponent);
        // Added before init and loadUrl so the bridge is present when the page's scripts first
        // run.
        webView.addJavascriptInterface(javaScriptInterface(), "JSInterface");

        webInterface = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        // The cast requires an AppCompatActivity host; plugins and preferences both come from the
        // parser filled above.
        webInterface.init(new CordovaInterfaceImpl((AppCompatActivity) requireActivity()), parser.getPluginEntries(), parser.getPreferences());
        webView.loadUrl(url());
    }

    @Override
    public void onDestroyView() {
        // Cordova is torn down before the fragment's view goes; webView must not be used after
        // this.
        webInterface.handleDestroy();
        super.onDestroyView();
    }

    /**
     * Reachable from the page as JSInterface; calls come on a WebView background thread, and
     * requireActivity throws once the fragment is detached.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void communicate(String data) {
            ((HomePage) requireActivity()).communicate(data);
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            // DashboardTest shows the link opening in the Chrome package with the url as intent
            // data.
            new Methods(requireActivity()).openBrowser(url);
        }
    }
}
