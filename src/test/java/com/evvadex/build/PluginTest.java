/*
 * Drives the Applist Cordova plugin inside MainActivity the way a page does: it calls the
 * _cordovaNative bridge directly with the bridge secret. It checks the intents, toasts and error
 * answers each action produces. setUp reads Cordova's private web view and bridge by reflection,
 * then performs the gap_init handshake that yields the secret. A separate test registers a test
 * custom tabs service under Chrome's package and checks that CustomTabActivity warms it up and
 * opens a session.
 */
package com.evvadex.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import java.util.List;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Applist plugin as a page calls it through Cordova, and the custom tab warm-up. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private MainActivity activity;
    private ExposedJsApi bridge;
    /**
     * Secret returned by gap_init; exec calls carrying any other value are rejected by Cordova.
     */
    private int secret;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemWebView webView = activity.findViewById(R.id.WebViewComponent);
        // webInterface and bridge are private fields read by name, so renaming either breaks
        // setUp.
        CordovaWebViewImpl cordova = ReflectionHelpers.getField(activity, "webInterface");
        CordovaBridge cordovaBridge = ReflectionHelpers.getField(cordova.getEngine(), "bridge");
        // What cordova.js does when the page starts.
        secret = Integer.parseInt(cordovaBridge.promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0"));
        // The object cordova.js would call; its exec returns the encoded messages queued for the
        // page, or null when there are none.
        bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /** cordova.exec("Applist", action, args) from the page; returns Cordova's answer to the page. */
    private String exec(String action, String args) throws Exception {
        // Applist1 is the callback id the plugin's answer is tied to.
        return bridge.exec(secret, "Applist", action, "Applist1", args);
    }

    /**
     * Both share actions wrap an ACTION_SEND in a chooser; the helper checks both layers and
     * returns the inner intent.
     */
    private Intent shared(String action, String args) throws Exception {
        exec(action, args);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareActionsOpenAChooser() throws Exception {
        Intent send = shared("shareApp", "[{\"description\":\"Try the app\"}]");
        assertEquals("Try the app", send.getStringExtra(Intent.EXTRA_TEXT));
        // shareApp reads only description, and its subject is fixed; ShareContent takes its
        // subject from notes.
        assertEquals("Invite Friends", send.getStringExtra(Intent.EXTRA_SUBJECT));

        send = shared("ShareContent", "[{\"description\":\"Wheat at 20\",\"notes\":\"Prices\"}]");
        assertEquals("Wheat at 20", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Prices", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void toastIsShownAndHandled() throws Exception {
        String answer = exec("toast", "[{\"description\":\"Saved\"}]");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Null answer: the toast action queues nothing for the page.
        assertNull(answer);
    }

    @Test
    public void closeAppGoesHome() throws Exception {
        exec("closeApp", "[]");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // closeApp starts the home screen and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageActionsStartTheirActivityForResult() throws Exception {
        // The description is the url: startActivityForResult opens it in SinglePageActivity and
        // startDialogAlert in ResumeActivity, both with request code 1.
        exec("startActivityForResult", "[{\"description\":\"file:///android_asset/www/trade.html\"}]");
        ShadowActivity.IntentForResult single = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SinglePageActivity.class.getName(), single.intent.getComponent().getClassName());
        assertEquals("file:///android_asset/www/trade.html", single.intent.getStringExtra("url"));
        assertEquals(1, single.requestCode);

        exec("startDialogAlert", "[{\"description\":\"file:///android_asset/www/profile.html\"}]");
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ResumeActivity.class.getName(), dialog.intent.getComponent().getClassName());
        assertEquals("file:///android_asset/www/profile.html", dialog.intent.getStringExtra("url"));
        assertEquals(1, dialog.requestCode);
    }

    @Test
    public void unknownActionAndMissingArgumentsAreRefused() throws Exception {
        // Cordova's error answers end in the status text: an unknown action gives Invalid action,
        // and an empty args array gives JSON error.
        assertTrue(exec("noSuchAction", "[]").endsWith("Invalid action"));
        assertTrue(exec("shareApp", "[]").endsWith("JSON error"));
    }

    /** Chrome's custom tabs service, played by the test. */
    public static class Chrome extends CustomTabsService {
        /**
         * Static so the test can read them after the bound service is called; zeroed before the
         * activity starts.
         */
        static int warmups, sessions;

        @Override protected boolean warmup(long flags) { warmups++; return true; }
        @Override protected boolean newSession(CustomTabsSessionToken session) { sessions++; return true; }
        /**
         * The remaining callbacks return fixed values, since only warmup and newSession are
         * counted.
         */
        @Override protected boolean mayLaunchUrl(CustomTabsSessionToken session, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) { return true; }
        @Override protected Bundle extraCommand(String commandName, Bundle args) { return null; }
        @Override protected boolean updateVisuals(CustomTabsSessionToken session, Bundle bundle) { return false; }
        @Override protected boolean requestPostMessageChannel(CustomTabsSessionToken session, Uri postMessageOrigin) { return false; }
        @Override protected int postMessage(CustomTabsSessionToken session, String message, Bundle extras) { return 0; }
        @Override protected boolean validateRelationship(CustomTabsSessionToken session, int relation, Uri origin, Bundle extras) { return false; }
        @Override protected boolean receiveFile(CustomTabsSessionToken session, Uri uri, int purpose, Bundle extras) { return false; }
    }

    @Test
    public void customTabActivityWarmsUpChrome() {
        Intent bind = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome");
        // The binder is made in process and registered so that binding with this intent reaches
        // the test service as Chrome.
        IBinder chrome = Robolectric.setupService(Chrome.class).onBind(bind);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.chrome", "Chrome"), chrome);
        Chrome.warmups = Chrome.sessions = 0;

        Robolectric.buildActivity(CustomTabActivity.class).setup();
        // Binding is asynchronous, so the looper runs until a session exists or the settle limit
        // passes.
        Android.settle(() -> Chrome.sessions > 0);
        assertTrue(Chrome.warmups > 0);
        assertTrue(Chrome.sessions > 0);
    }
}
