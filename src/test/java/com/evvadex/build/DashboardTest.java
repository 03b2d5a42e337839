/*
 * Builds HomePage under Robolectric with different extras and checks which tab fragment and page
 * each choice produces. It also checks how back walks the tab history and how the home tab's
 * location bridge reaches the page. Activity results sent to the host are checked to reach the
 * page the same way. The tab history and the permanent-denial flag live in static Setting fields,
 * so setUp clears them before each test.
 */
package com.evvadex.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.evvadex.build.Fragments.CommunityTab;
import com.evvadex.build.Fragments.HomePageTab;
import com.evvadex.build.Fragments.TradeHarvest;
import com.evvadex.build.Fragments.WebTab;
import com.evvadex.build.sharedPref.Setting;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The dashboard tabs, the home tab's location and links in a custom tab. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The back history the tests walk; entries left by another test would change what back
        // does.
        Setting.tabsNavArray.clear();
        Setting.is_denied_permanent = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private HomePage start(Intent intent) {
        HomePage homePage = Robolectric.buildActivity(HomePage.class, intent).setup().get();
        // Drains work posted during setup before any assertion reads the screen.
        Android.settle(() -> true);
        return homePage;
    }

    private static Fragment tab(HomePage homePage) {
        // Commits queued transactions so findFragmentById sees the tab just selected.
        homePage.getSupportFragmentManager().executePendingTransactions();
        return homePage.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ShadowWebView page(HomePage homePage) {
        // The shadow records every loadUrl, so getLastLoadedUrl also returns javascript: calls,
        // which the location checks rely on.
        return shadowOf((SystemWebView) tab(homePage).requireView().findViewById(R.id.WebViewComponent));
    }

    private static int selected(HomePage homePage) {
        return ((BottomNavigationView) homePage.findViewById(R.id.nav_view)).getSelectedItemId();
    }

    @Test
    public void homeTabShowsItsPage() {
        HomePage homePage = start(new Intent(context, HomePage.class));
        assertTrue(tab(homePage) instanceof HomePageTab);
        assertEquals(Setting.assets_path + "home.html", page(homePage).getLastLoadedUrl());
    }

    @Test
    public void selectedTabNameAndLanguagePickAndRenameTheTabs() {
        // The tab is picked by its localized title; the language extra is a JSON array of five
        // titles, whose first lands on home and whose last lands on feed.
        HomePage homePage = start(new Intent(context, HomePage.class)
                .putExtra("selectedTabName", context.getString(R.string.dashboard_trade))
                .putExtra("language", "[\"Ghar\",\"Bhav\",\"Vyapar\",\"Samuday\",\"Vigyapan\"]"));
        assertEquals(R.id.navigation_dashboard, selected(homePage));
        assertTrue(tab(homePage) instanceof TradeHarvest);
        assertEquals(Setting.assets_path + "trade.html", page(homePage).getLastLoadedUrl());
        Menu menu = ((BottomNavigationView) homePage.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Ghar", menu.findItem(R.id.navigation_home).getTitle().toString());
        assertEquals("Vigyapan", menu.findItem(R.id.navigation_feed).getTitle().toString());
    }

    @Test
    public void backReturnsToThePreviousTabThenExits() {
        HomePage homePage = start(new Intent(context, HomePage.class));
        BottomNavigationView navView = homePage.findViewById(R.id.nav_view);
        // Two selections after home give back a history to follow.
        navView.setSelectedItemId(R.id.navigation_dashboard);
        navView.setSelectedItemId(R.id.navigation_community);
        assertTrue(tab(homePage) instanceof CommunityTab);

        // One back returns to the tab chosen just before community.
        homePage.onBackPressed();
        assertEquals(R.id.navigation_dashboard, selected(homePage));
        assertTrue(tab(homePage) instanceof TradeHarvest);

        // With history reduced to one Home entry, the first back is absorbed and the second
        // finishes the activity.
        Setting.tabsNavArray.clear();
        Setting.tabsNavArray.add("Home");
        homePage.onBackPressed();
        assertFalse(homePage.isFinishing());
        homePage.onBackPressed();
        assertTrue(homePage.isFinishing());
    }

    @Test
    public void communityTabOpensTheSelectedTabWebUrl() {
        // The extra url loads exactly, query included, in place of community.html.
        HomePage homePage = start(new Intent(context, HomePage.class)
                .putExtra("selectedTabName", context.getString(R.string.dashboard_community))
                .putExtra("selectedTabWebUrl", Setting.assets_path + "community.html?post=9"));
        assertEquals(Setting.assets_path + "community.html?post=9", page(homePage).getLastLoadedUrl());
    }

    private static WebTab.JavaScriptInterface pageInterface(HomePage homePage) {
        // The home tab's bridge is the LocationInterface subclass, so it can be cast to call
        // getLocation.
        return (WebTab.JavaScriptInterface) page(homePage).getJavascriptInterface("JSInterface");
    }

    private static void setGpsLocation(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Enabling the provider lets the GPS check pass; the simulated location becomes the last
        // known GPS fix that GpsTracker reads.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
    }

    @Test
    public void homePageAsksForThePermissionThenHandsTheLocationToThePage() {
        HomePage homePage = start(new Intent(context, HomePage.class));
        ((HomePageTab.LocationInterface) pageInterface(homePage)).getLocation();
        // getLocation posts to the UI thread, so the looper must run before the permission request
        // is recorded.
        Android.settle(() -> true);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(homePage).getLastRequestedPermission().requestedPermissions[0]);

        // With permission granted and a fix present, the second call skips both prompts and sends
        // the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setGpsLocation(12.5, 77.25);
        ((HomePageTab.LocationInterface) pageInterface(homePage)).getLocation();
        Android.settle(() -> true);
        assertEquals("javascript:onLocation(12.5,77.25)", page(homePage).getLastLoadedUrl());
    }

    @Test
    public void settingsResultsReachTheHomeTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomePage homePage = start(new Intent(context, HomePage.class));
        Setting.is_denied_permanent = 1;
        // Result code 199 clears the flag and makes the tab send onLocationAllowed; no fix is set
        // yet, so nothing follows it.
        homePage.onActivityResult(199, Activity.RESULT_OK, null);
        assertEquals(0, Setting.is_denied_permanent);
        assertEquals("javascript:onLocationAllowed()", page(homePage).getLastLoadedUrl());

        setGpsLocation(1.5, 2.5);
        // Result code 120, with a GPS fix now set, makes the tab send that fix.
        homePage.onActivityResult(120, Activity.RESULT_OK, null);
        assertEquals("javascript:onLocation(1.5,2.5)", page(homePage).getLastLoadedUrl());
    }

    @Test
    public void pageLinkOpensInChromeCustomTab() {
        HomePage homePage = start(new Intent(context, HomePage.class));
        pageInterface(homePage).openBrowser("https://example.org/news");
        Intent tab = shadowOf(homePage).getNextStartedActivity();
        // The link leaves the app aimed at the Chrome package, with the url as intent data.
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals("https://example.org/news", tab.getDataString());
    }
}
