package com.evvadex.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvadex.build.Fragments.TradeHarvest;
import com.evvadex.build.sharedPref.Setting;
import com.evvadex.build.sharedPref.SharedPref;
import com.evvadex.build.utils.PushRedirectActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Backend;

/** The launcher and an opened notification. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(0, 0);
        Setting.SERVER_URL = backend.url();
        Android.startFirebase();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Starts the intent and returns what the activity started once the version check is done. */
    private Intent route(Intent intent) {
        Activity activity = Robolectric.buildActivity(PushRedirectActivity.class, intent).setup().get();
        assertTrue(Android.settle(activity::isFinishing));
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent launcher() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void launcherChecksTheVersionKeepsTheServerValuesAndOpensTheStartPage() {
        backend.minVersionCode = Setting.versionCode + 1;
        backend.headerBackgrounds = new String[]{"a.jpg", "b.jpg", "c.jpg", "d.jpg"};
        Intent next = route(launcher());

        Map<String, String> request = backend.received.get(0);
        assertEquals("get_version_details", request.get("action"));
        assertEquals(String.valueOf(Setting.versionCode), request.get("version_code"));
        assertEquals("1", Setting.isForceUpdate);
        SharedPref sharedPref = new SharedPref(context);
        assertEquals("d.jpg", sharedPref.HeaderBackGround4());
        assertEquals("cdn/app.js", sharedPref.getExternalJSFile());
        assertEquals("cdn/app.css", sharedPref.getExternalCSSFile());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/www/index.html", next.getStringExtra("url"));

        backend.minVersionCode = Setting.versionCode;
        route(launcher());
        assertEquals("0", Setting.isForceUpdate);
    }

    @Test
    public void signedInUserOpensHomePage() {
        new SharedPref(context).setUserID(7);
        assertEquals(HomePage.class.getName(), route(launcher()).getComponent().getClassName());
    }

    @Test
    public void failedVersionCheckStillRoutes() {
        backend.stop();
        Setting.isForceUpdate = "1";
        assertEquals(MainActivity.class.getName(), route(launcher()).getComponent().getClassName());
        assertEquals("0", Setting.isForceUpdate);
    }

    private Intent notification(String activity, String url, String pageType) {
        return new Intent("OPEN_NOTIFICATION").setClass(context, PushRedirectActivity.class)
                .putExtra("activity", activity).putExtra("pn_url", url).putExtra("push_id", "55")
                .putExtra("type", "NORMAL").putExtra("page_type", pageType);
    }

    /** Opens the notification as a signed-in user and returns HomePage. */
    private HomePage open(Intent notification) {
        new SharedPref(context).setUserID(7);
        Intent home = route(notification);
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomePage.class, home).setup().get();
    }

    @Test
    public void tabNotificationIsMarkedReadAndPicksItsTab() {
        HomePage homePage = open(notification("TradeFragment", "", "tab"));
        assertTrue(Android.settle(() -> backend.deletedNotifications.contains("55/7")));
        BottomNavigationView navView = homePage.findViewById(R.id.nav_view);
        assertEquals(R.id.navigation_dashboard, navView.getSelectedItemId());
        assertTrue(homePage.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TradeHarvest);
    }

    @Test
    public void internalPageNotificationStartsItsActivity() {
        HomePage homePage = open(notification("ResumeActivity", "a.html", "internal"));
        Intent page = shadowOf(homePage).getNextStartedActivity();
        assertEquals(ResumeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Setting.assets_path + "a.html", page.getStringExtra("url"));

        homePage = open(notification("NoSuchActivity", "a.html", "internal"));
        assertNull(shadowOf(homePage).getNextStartedActivity());
    }
}
