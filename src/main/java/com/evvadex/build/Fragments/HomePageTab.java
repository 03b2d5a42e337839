/*
 * Shows home.html in the dashboard and answers the page's request for the device location. The
 * page calls getLocation over the JSInterface bridge, which switches to the UI thread and runs
 * requestLocation. That method works through three checks in turn: the permission, then GPS, then
 * the location fix. The permission answer arrives in onRequestPermissionsResult, which either
 * sends the location or sets Setting.is_denied_permanent, so that the next request opens the
 * settings page instead of a dialog. The static instance lets the host activity reach the visible
 * home tab, and DashboardTest shows activity results arriving there.
 */
package com.evvadex.build.Fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvadex.build.HomePage;
import com.evvadex.build.sharedPref.Setting;
import com.evvadex.build.utils.GpsTracker;

public class HomePageTab extends WebTab {

    /**
     * Request code for requestPermissions; onRequestPermissionsResult ignores it and reads the
     * permission state itself.
     */
    private static final int LOCATION_PERMISSION = 100;

    /**
     * Set in onViewCreated and not cleared in this class, so it is null until a home tab view
     * exists and then keeps the most recent one.
     */
    private static HomePageTab instance;

    public HomePageTab() {
        super("home.html");
    }

    /**
     * The home tab that is showing.
     */
    public static HomePageTab GetInstance() {
        return instance;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned after super.onViewCreated so webView is already set when outside code reaches
        // the tab through GetInstance.
        instance = this;
    }

    @Override
    protected JavaScriptInterface javaScriptInterface() {
        // Replaces the plain bridge; as a subclass it keeps communicate and openBrowser and adds
        // getLocation.
        return new LocationInterface();
    }

    /**
     * Only fine location counts; a grant of coarse location alone reads as not granted.
     */
    public boolean permissionStatus() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission (or, once it is refused for good, opens the app's settings page),
     * then for GPS, then hands the location to the page.
     */
    private void requestLocation() {
        HomePage homePage = (HomePage) requireActivity();
        if (!permissionStatus()) {
            // After a "don't ask again" refusal the system shows no dialog, so the user is sent to
            // the app details screen instead; the activity gets the result under
            // HomePage.LOCATION_SETTINGS.
            if (Setting.is_denied_permanent == 1) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", homePage.getPackageName(), null));
                homePage.startActivityForResult(intent, HomePage.LOCATION_SETTINGS);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
            }
        } else if (!homePage.isGPSEnabled()) {
            // Turning GPS on is left to the activity; this branch sends nothing to the page.
            homePage.enableGPS();
        } else {
            reloadLocaion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Decides from the current permission state rather than from grantResults or requestCode.
        if (permissionStatus()) {
            allowLocationWeb();
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Setting.is_denied_permanent = 1;
        }
    }

    /**
     * Tells the page that location is allowed and sends the location.
     */
    public void allowLocationWeb() {
        // onLocationAllowed always runs before onLocation; when no last known fix exists, only
        // this first call reaches the page.
        webView.loadUrl("javascript:onLocationAllowed()");
        reloadLocaion();
    }

    /**
     * Reads the location with GpsTracker and hands latitude and longitude to the page.
     */
    public void reloadLocaion() {
        GpsTracker gpsTracker = new GpsTracker(requireContext());
        if (gpsTracker.canGetLocation()) {
            // The doubles are joined as Java prints them, so 12.5 and 77.25 give
            // javascript:onLocation(12.5,77.25); without a fix nothing is sent.
            webView.loadUrl("javascript:onLocation(" + gpsTracker.getLatitude() + "," + gpsTracker.getLongitude() + ")");
        }
    }

    public class LocationInterface extends JavaScriptInterface {

        @JavascriptInterface
        public void getLocation() {
            // JavascriptInterface calls arrive on a WebView background thread, but permission
            // requests, activity starts and loadUrl belong on the UI thread.
            requireActivity().runOnUiThread(new Runnable() {
                public void run() {
                    requestLocation();
                }
            });
        }
    }
}
