package com.evvadex.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvadex.build.sharedPref.Setting;
import com.evvadex.build.sharedPref.SharedPref;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The web page screens and their JSInterface. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private <T extends Activity> T start(Class<T> activity, String url) {
        Intent intent = new Intent(context, activity);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((SystemWebView) activity.findViewById(R.id.WebViewComponent));
    }

    @Test
    public void mainActivityLoadsItsUrlOrTheStartPage() {
        assertEquals("file:///android_asset/www/trade.html",
                web(start(MainActivity.class, "file:///android_asset/www/trade.html")).getLastLoadedUrl());
        assertEquals("file:///android_asset/www/index.html", web(start(MainActivity.class, null)).getLastLoadedUrl());
    }

    @Test
    public void singlePageActivityLoadsItsUrl() {
        assertEquals("file:///android_asset/www/community.html",
                web(start(SinglePageActivity.class, "file:///android_asset/www/community.html")).getLastLoadedUrl());
    }

    @Test
    public void mainActivityPageInterface() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        MainActivity.JavaScriptInterface page = (MainActivity.JavaScriptInterface) web(activity).getJavascriptInterface("JSInterface");

        page.setUserId(12);
        assertEquals(12, new SharedPref(context).getUserID());
        page.setInappReviewFlag(1);
        assertEquals(1, new SharedPref(context).getInappReviewFlag());

        Setting.token = "push-token";
        JSONObject token = new JSONObject(page.getToken());
        assertEquals("push-token", token.getString("token"));
        assertEquals(String.valueOf(Setting.versionCode), token.getString("version_code"));
        assertEquals(Setting.versionName, token.getString("version_name"));

        View progressBar = activity.findViewById(R.id.progressBar1);
        page.setProgressBar("true");
        Android.settle(() -> true);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        page.setProgressBar("false");
        Android.settle(() -> true);
        assertEquals(View.GONE, progressBar.getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private static Intent sms(String message) {
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
    }

    @Test
    public void retrievedSmsCodeReachesThePage() {
        MainActivity activity = start(MainActivity.class, null);
        ((MainActivity.JavaScriptInterface) web(activity).getJavascriptInterface("JSInterface")).SmsRetrieverApi();
        Android.settle(() -> true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);

        context.sendBroadcast(sms("Your code is 12345"));
        Android.settle(() -> true);
        assertEquals("file:///android_asset/www/index.html", web(activity).getLastLoadedUrl());

        context.sendBroadcast(sms("Your code is 482913"));
        Android.settle(() -> true);
        assertEquals("4-8-2-9-1-3", Setting.OTPSegments);
        assertEquals("javascript:onReceiveSms('4-8-2-9-1-3')", web(activity).getLastLoadedUrl());
    }

    @Test
    public void dialogPageReturnsToTheDashboard() {
        ResumeActivity activity = start(ResumeActivity.class, "file:///android_asset/www/trade.html");
        assertEquals("file:///android_asset/www/trade.html", web(activity).getLastLoadedUrl());
        ResumeActivity.JavaScriptInterface page = (ResumeActivity.JavaScriptInterface) web(activity).getJavascriptInterface("JSInterface");

        page.setLanguage("hi");
        assertEquals("hi", page.getLanguage());

        page.backToDashboard("Trade", "4", "reload", "grain");
        Android.settle(() -> true);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Trade", result.getStringExtra("type"));
        assertEquals("4", result.getStringExtra("id"));
        assertEquals("reload", result.getStringExtra("loadType"));
        assertEquals("grain", result.getStringExtra("category"));
    }

    @Test
    public void backOnTheProfilePageReturnsToHomePage() {
        ResumeActivity activity = start(ResumeActivity.class, "file:///android_asset/www/profile.html");
        // The real web view gives the page's title here.
        ReflectionHelpers.setField(web(activity), "originalUrl", "My Profile");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("HomePage", shadowOf(activity).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void backOrHomeBeforeThePageHasATitleClosesTheDialog() {
        ResumeActivity activity = start(ResumeActivity.class, "file:///android_asset/www/trade.html");
        // The real web view has no title until the page gives one.
        ReflectionHelpers.setField(web(activity), "originalUrl", null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        activity = start(ResumeActivity.class, "file:///android_asset/www/trade.html");
        ReflectionHelpers.setField(web(activity), "originalUrl", null);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
