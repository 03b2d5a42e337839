/*
 * Hosts five bottom-navigation tabs, each a fragment swapped into one container, and also handles
 * push-notification launches, Play in-app updates, location-settings prompts and an in-app review
 * prompt. onCreate sets up edge-to-edge insets, requests notification permission on newer Android,
 * applies tab titles from a JSON extra, shows the starting tab, then acts on any push extras. Each
 * tab choice appends a label to the shared list Setting.tabsNavArray, which onBackPressed reads
 * and trims to step back one tab. Update results return through onActivityResult and the
 * InstallStateUpdatedListener callback, which re-prompt a forced update or offer a Snackbar to
 * install a downloaded flexible one. Location-settings results are passed to the HomePageTab
 * instance.
 */
package com.evvadex.build;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.evvadex.build.Fragments.CommunityTab;
import com.evvadex.build.Fragments.HomePageTab;
import com.evvadex.build.Fragments.MarketIndicatorsTab;
import com.evvadex.build.Fragments.ReadTab;
import com.evvadex.build.Fragments.TradeHarvest;
import com.evvadex.build.asyncTask.ReadPushNotification;
import com.evvadex.build.interfaces.ReadPushListener;
import com.evvadex.build.sharedPref.Setting;
import com.evvadex.build.sharedPref.SharedPref;
import com.evvadex.build.utils.GpsTracker;
import com.evvadex.build.utils.Methods;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;

import org.apache.cordova.CordovaInterfaceImpl;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity hosting the bottom navigation tabs
 */
public class HomePage extends AppCompatActivity  implements InstallStateUpdatedListener {

    private static final String TAG = "HomePage";

    /**
     * Request code given to startResolutionForResult in enableGPS; when onActivityResult sees it
     * with RESULT_OK, the home tab reloads its location.
     */
    private static final int REQUEST_CHECK_SETTINGS = 120;
    /**
     * Request code handled in onActivityResult: it resets Setting.is_denied_permanent to 0 and, if
     * the home tab reports location permission, calls allowLocationWeb for both OK and cancelled
     * results.
     */
    public static final int LOCATION_SETTINGS = 199;

    protected LocationManager locationManager;
    private TextView mTextMessage;
    /**
     * Set by the first back press when there is no tab history and cleared by a Runnable 2000 ms
     * later; a second press while it is true calls finishAffinity.
     */
    boolean doubleBackToExitPressedOnce = false;
    private static final int SECOND_ACTIVITY_REQUEST_CODE = 0;
    private BottomNavigationView navView;
    private ArrayList<String> TabsNavArray = new ArrayList<String>();
    private ArrayList<String> sortedTabsNav = new ArrayList<String>();
    /**
     * Request codes passed to startUpdateFlowForResult; onActivityResult checks for either one to
     * handle the outcome of both update flows in one branch.
     */
    private static final int FLEXIBLE_APP_UPDATE_REQUEST_CODE = 111;
    private static final int FORCE_APP_UPDATE_REQUEST_CODE = 222;

    /**
     * Overwritten in every onCreate, so it refers to the most recently created HomePage.
     */
    public static Activity HomePageActivityRef;
    /**
     * Replaced on every checkAppUpdate call; this activity is registered on it as an install-state
     * listener only when a flexible update starts.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Fragment chosen by initiateFragment and committed into fragment_container.
     */
    private Fragment selectedNavFragment;

    /**
     * Read from R.string.app_update_type and compared case-insensitively with "FLEXIBLE" and
     * "FORCE"; any other value starts no update flow.
     */
    private String appUpdateType;

    private GpsTracker gpsTracker;

    /**
     * Built in enableGPS with high accuracy, a 5 s interval and a 2 s fastest interval, and used
     * only to describe the settings the location check needs.
     */
    private LocationRequest locationRequest;

    public int backPressCounter = 0;

    HomePageTab homePageTab;

    /**
     * Cordova interface bound to this activity; its onMessage override returns null for every
     * message id.
     */
    private CordovaInterfaceImpl cordovaInterface=new CordovaInterfaceImpl(this) {
        @Override
        public Object onMessage(String id, Object data) {
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Draw behind the system bars and pad the content by the insets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The window is set up before super.onCreate and setContentView; passing false makes
            // the navigation-bar icons light so they read on a dark bar.
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            insetsController.setAppearanceLightNavigationBars(false);

            // Turns off the translucent scrim the system would otherwise draw behind the
            // navigation bar, a call that needs API 29, which is why it sits inside the Q check.
            getWindow().setNavigationBarContrastEnforced(false);

            View decorView = getWindow().getDecorView();

            // setSystemUiVisibility replaces the whole flag set, so only the light-status-bar flag
            // (dark status icons) is left active.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {

                    // Each side's system inset becomes padding on the decor view, which keeps
                    // content out from under the status and navigation bars; consuming the insets
                    // stops child views from padding for them a second time.
                    int left = windowInsets.getSystemWindowInsetLeft();
                    int top = windowInsets.getSystemWindowInsetTop();
                    int right = windowInsets.getSystemWindowInsetRight();
                    int bottom = windowInsets.getSystemWindowInsetBottom();

                    view.setPadding(left, top, right, bottom);

                    return windowInsets.consumeSystemWindowInsets();
                }
            });
        }

        super.onCreate(savedInstanceState);
        HomePageActivityRef = this;

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request; it is asked for only while it is denied, with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // selectedTabName chooses the starting tab in initiateFragment; language, when present, is
        // a JSON array of the five tab titles.
        String selectedTabName = getIntent().getStringExtra("selectedTabName");
        String language = getIntent().getStringExtra("language");

        setContentView(R.layout.noactionbar_with_tabs);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        mTextMessage = findViewById(R.id.message);
        getSupportActionBar().hide();
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        if (language != null) {
            try {

                getResources();
                // Titles map by index: 0 home, 1 price trends (navigation_notifications), 2 trade
                // (navigation_dashboard), 3 community, 4 classifieds (navigation_feed). With only
                // three elements, jsonArray.get(3) throws JSONException, which is caught, so the
                // first three titles are set and the rest keep their resource titles.
                JSONArray jsonArray = new JSONArray(language);
                navView.getMenu().findItem(R.id.navigation_home).setTitle(jsonArray.get(0).toString());
                navView.getMenu().findItem(R.id.navigation_notifications).setTitle(jsonArray.get(1).toString());
                navView.getMenu().findItem(R.id.navigation_dashboard).setTitle(jsonArray.get(2).toString());
                navView.getMenu().findItem(R.id.navigation_community).setTitle(jsonArray.get(3).toString());
                navView.getMenu().findItem(R.id.navigation_feed).setTitle(jsonArray.get(4).toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The starting tab is committed before push handling, so a push that targets a tab
        // replaces it right after.
        initiateFragment(selectedTabName, navView);

        //PUSH NOTIFICATION
        Intent intent = getIntent();
        // Push extras: activity names either a tab fragment or an activity class, url and
        // page_type say what to open, and push_id identifies the notification to delete on the
        // server.
        String activityName = intent.getStringExtra("activity");
        String url = intent.getStringExtra("url");
        String pushId = intent.getStringExtra("push_id");
        String type = intent.getStringExtra("type");
        String pageType = intent.getStringExtra("page_type");

        // Runs only for launches from a notification; the whole block is in one try, so any
        // exception, such as Class.forName not finding the named activity, is printed and the
        // launch continues on the starting tab.
        if (activityName != null) {
            try {
                SharedPref sharedPref=new SharedPref(this);
                JSONObject obj_params = new JSONObject();
                try {
                    // Request body for ReadPushNotification: action deletenotification with the
                    // push id and the stored user id; the reply is only logged in onEnd.
                    obj_params.put("action", "deletenotification");
                    obj_params.put("id", pushId);
                    obj_params.put("u_id", sharedPref.getUserID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Methods mMethod = new Methods(this);
                new ReadPushNotification(new ReadPushListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd(String success, String response) {
                        Log.e("Push Open", response);
                    }
                }, mMethod.getAPIRequest(obj_params)).execute();
                // For page_type "tab" (any case) the fragment name becomes a position and then a
                // tab. Example: "TradeFragment" gives 2, which selects navigation_dashboard and
                // shows TradeHarvest; an unknown name gives -1, matches no case, and leaves the
                // starting tab showing.
                if (pageType.equalsIgnoreCase("tab")) {

                    int position;
                    switch (activityName) {
                        case "HomeFragment":
                            position = 0;
                            break;

                        case "PriceTrendsFragment":
                            position = 1;
                            break;

                        case "TradeFragment":
                            position = 2;
                            break;

                        case "CommunityFragment":
                            position = 3;
                            break;

                        case "ClassifiedsFragment":
                            position = 4;
                            break;

                        default:
                            position = -1;  // Default value if no match is found
                            break;
                    }
                    // setSelectedItemId can invoke mOnNavigationItemSelectedListener, which also
                    // records the tab in Setting.tabsNavArray and commits its own fragment before
                    // the replace below.
                    switch (position) {
                        case 0:
                            navView.setSelectedItemId(R.id.navigation_home);
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomePageTab()).commit();
                            break;
                        case 1:
                            navView.setSelectedItemId(R.id.navigation_notifications);
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MarketIndicatorsTab()).commit();
                            break;
                        case 2:
                            navView.setSelectedItemId(R.id.navigation_dashboard);
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TradeHarvest()).commit();
                            break;
                        case 3:
                            navView.setSelectedItemId(R.id.navigation_community);
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CommunityTab()).commit();
                            break;
                        case 4:
                            navView.setSelectedItemId(R.id.navigation_feed);
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ReadTab()).commit();
                            break;
                    }
                } else {
                    // Other page types need a non-blank url. For "internal" the url is prefixed
                    // with Setting.assets_path; the target class is the application package name
                    // plus "." plus the activity extra, and the url and push fields are passed on
                    // to it.
                    if (url != null && !url.trim().isEmpty()) {
                        if (pageType.equals("internal")) {
                            url = Setting.assets_path + url;
                        }

                        String packageName = getPackageName();
                        Intent newIntent = new Intent(getApplicationContext(), Class.forName(packageName + "." + activityName));
                        newIntent.putExtra("type", type);
                        newIntent.putExtra("url", url);
                        newIntent.putExtra("push_id", pushId);
                        newIntent.putExtra("page_type", pageType);
                        startActivity(newIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Inapp review - request user review and show flow
        if (new SharedPref(this).getInappReviewFlag() == 1) {
            requestReviewInfo();

            //Show review flow
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showReviewFlow();
                }
            }, 30000);
        }
    }

    /**
     * Picks the starting tab by comparing fragment_name, case-insensitively, with the localized
     * tab-name strings; no extra or no match falls back to the home tab. The nav item is selected
     * first and the matching fragment is then committed.
     */
    private void initiateFragment(String fragment_name, BottomNavigationView navView) {

        if (getIntent().hasExtra("selectedTabName")) {

            if (fragment_name.equalsIgnoreCase(getString(R.string.dashboard_home))) {
                selectedNavFragment = new HomePageTab();
                navView.setSelectedItemId(R.id.navigation_home);
            } else if (fragment_name.equalsIgnoreCase(getString(R.string.mi))) {
                selectedNavFragment = new MarketIndicatorsTab();
                navView.setSelectedItemId(R.id.navigation_notifications);
            } else if (fragment_name.equalsIgnoreCase(getString(R.string.dashboard_trade))) {
                selectedNavFragment = new TradeHarvest();
                navView.setSelectedItemId(R.id.navigation_dashboard);
            } else if (fragment_name.equalsIgnoreCase(getString(R.string.dashboard_community))) {
                selectedNavFragment = new CommunityTab();
                navView.setSelectedItemId(R.id.navigation_community);
            } else if (fragment_name.equalsIgnoreCase(getString(R.string.dashboard_classifieds))) {
                selectedNavFragment = new ReadTab();
                navView.setSelectedItemId(R.id.navigation_feed);
            } else {
                selectedNavFragment = new HomePageTab();
                navView.setSelectedItemId(R.id.navigation_home);
            }
        } else {
            selectedNavFragment = new HomePageTab();
            navView.setSelectedItemId(R.id.navigation_home);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selectedNavFragment).commit();
    }

    /**
     * Every selection appends the tab's label to Setting.tabsNavArray, the history that
     * onBackPressed walks back through, and builds a new fragment, so returning to a tab recreates
     * it rather than restoring the old instance.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment selectedFragment = null;

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    Setting.tabsNavArray.add("Home");
                    selectedFragment = new HomePageTab();
                    break;

                case R.id.navigation_dashboard:
                    Setting.tabsNavArray.add("Trade");
                    selectedFragment = new TradeHarvest();
                    break;

                case R.id.navigation_notifications:
                    Setting.tabsNavArray.add("Price Trends");
                    selectedFragment = new MarketIndicatorsTab();
                    break;

                case R.id.navigation_feed:
                    Setting.tabsNavArray.add("Classifieds");
                    selectedFragment = new ReadTab();
                    break;

                case R.id.navigation_community:
                    Setting.tabsNavArray.add("Community");
                    selectedFragment = new CommunityTab();
                    break;
            }

            // Clear the selected tab url extra unless the community tab was chosen
            if (item.getItemId() != R.id.navigation_community)
                removeStringExtra();

            // Replaces whatever the container holds; nothing is added to the fragment back stack,
            // since back navigation goes through Setting.tabsNavArray instead.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selectedFragment).commit();
            // Returning true tells the view to show the tapped item as selected.
            return true;
        }
    };

    /**
     * With two or more history entries the second-last label is the tab to return to, and both the
     * second-last and then the last entries are removed. Example: [Home, Trade, Community] with no
     * label appended in between gives prevTab Trade, selects the trade tab, and leaves [Home].
     */
    @Override
    public void onBackPressed() {

        BottomNavigationView navView = findViewById(R.id.nav_view);
        String prevTab = "";

        if(Setting.tabsNavArray.size() > 1){
            //getting the second last tab
            prevTab = Setting.tabsNavArray.get(Setting.tabsNavArray.size() - 2);
            if (prevTab == "Trade") {
                TradeHarvest tradeTab = new TradeHarvest();
                navView.setSelectedItemId(R.id.navigation_dashboard);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, tradeTab).commit();
            } else if (prevTab == "Community") {

                CommunityTab communityTab = new CommunityTab();
                navView.setSelectedItemId(R.id.navigation_community);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, communityTab).commit();
            } else if (prevTab == "Classifieds") {
                ReadTab classifiedTab = new ReadTab();
                navView.setSelectedItemId(R.id.navigation_feed);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, classifiedTab).commit();
            } else if(prevTab == "Home") {
                HomePageTab homeTab = new HomePageTab();
                navView.setSelectedItemId(R.id.navigation_home);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, homeTab).commit();
            } else if(prevTab == "Price Trends") {
                MarketIndicatorsTab priceTrendsTab = new MarketIndicatorsTab();
                navView.setSelectedItemId(R.id.navigation_notifications);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, priceTrendsTab).commit();
            }
            //removing last and second last values from the tab nav array
            Setting.tabsNavArray.remove(Setting.tabsNavArray.size() - 2);
            Setting.tabsNavArray.remove(Setting.tabsNavArray.size() - 1);
        }
        else { // exits the app on a second back press within two seconds
            // With at most one history entry the press either exits (flag already set) or sets the
            // flag, shows the toast and schedules the reset after 2000 ms.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of both update flows are handled here before being passed to fragments;
        // RESULT_OK only shows a success toast.
        if (requestCode == FLEXIBLE_APP_UPDATE_REQUEST_CODE || requestCode == FORCE_APP_UPDATE_REQUEST_CODE) {

                if (resultCode != RESULT_OK) {
                    // RESULT_CANCELED = The user has denied or cancelled the update.
                    if (resultCode == RESULT_CANCELED) {
                        // On cancel the check restarts only when the configured type is FORCE and
                        // Setting.isForceUpdate is "1", which prompts the user again; any other
                        // failure code shows a toast and always restarts the check.
                        appUpdateType = getString(R.string.app_update_type);

                        if (appUpdateType != null && !appUpdateType.equals("") && appUpdateType.equalsIgnoreCase("FORCE")) {
                            if (Setting.isForceUpdate.equals("1"))
                                checkAppUpdate(true);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.app_update_failed), Toast.LENGTH_LONG).show();
                        checkAppUpdate(true);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.app_update_success), Toast.LENGTH_LONG).show();
                }
            }

        //Forward the result to the attached fragments
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

            switch (requestCode) {
                case REQUEST_CHECK_SETTINGS:
                    new SharedPref(HomePage.this);
                    if (resultCode == Activity.RESULT_OK) {
                        // After the user accepts the GPS dialog, the home tab instance reloads its
                        // location; a cancelled dialog only logs.
                        HomePageTab homePageTabInstance = HomePageTab.GetInstance();
                        homePageTabInstance.reloadLocaion();

                    } else if (resultCode == Activity.RESULT_CANCELED) {

                        Log.e("Log", "");


                    }
                    break;

                // OK and cancelled results are handled the same way: allowLocationWeb runs only if
                // the home tab's permissionStatus is true; any other result code does nothing.
                case LOCATION_SETTINGS:
                    Setting.is_denied_permanent = 0;
                    HomePageTab homePageTab = HomePageTab.GetInstance();
                    boolean status = homePageTab.permissionStatus();
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            if (status) {
                                homePageTab.allowLocationWeb();
                            }

                            break;
                        case Activity.RESULT_CANCELED:
                            if (status) {
                                homePageTab.allowLocationWeb();
                            }

                            break;
                        default:
                            break;
                    }
                    break;
            }
}

        /**
         * Checks whether an app update is available and starts it
         *
         * @param notifyUser true, if an available app update should be started
         */
        private void checkAppUpdate ( boolean notifyUser){
            // A new manager is created on every call and replaces the field, once the listener
            // has left the old one. With notifyUser false, the check has no effect.
            unregisterInstallStateUpdateListener();
            // The info request is asynchronous; its success listener starts an update only when
            // one is available and notifyUser is true.
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && notifyUser) {
                        startAppUpdate(appUpdateInfo);
                    }
                }
            });
        }

        /**
         * Checks user allowed update type and starts app update
         *
         * @param appUpdateInfo AppUpdateInfo
         */
        private void startAppUpdate (AppUpdateInfo appUpdateInfo){
            // The configured type is reread on each call. FLEXIBLE needs both the config and
            // Play's permission; FORCE starts an immediate update when allowed, or resumes one
            // already triggered by the app so the user must finish it.
            appUpdateType = getString(R.string.app_update_type);
            if (appUpdateType != null && !appUpdateType.equals("")) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && appUpdateType.equalsIgnoreCase("FLEXIBLE")) {
                    // Before starting an update, register a listener for updates.
                    appUpdateManager.registerListener(this);
                    // Start an update.
                    requestFlexibleAppUpdate(appUpdateInfo);
                } else if (appUpdateType.equalsIgnoreCase("FORCE")) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        requestForceAppUpdate(appUpdateInfo);
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        //Force update already in-progress. User needs to complete app update.
                        requestForceAppUpdate(appUpdateInfo);
                    }
                }
            }
        }

        /**
         * Request flexible app update
         *
         * @param appUpdateInfo AppUpdateInfo
         */
        private void requestFlexibleAppUpdate (AppUpdateInfo appUpdateInfo){
            try {
                // The flow's result comes back to onActivityResult with
                // FLEXIBLE_APP_UPDATE_REQUEST_CODE; the download progress reaches onStateUpdate
                // through the listener registered just before.
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        this,
                        FLEXIBLE_APP_UPDATE_REQUEST_CODE
                );
            } catch (IntentSender.SendIntentException e) {
                Log.d(TAG, "Error in requestFlexibleAppUpdate - " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Request force app update
         *
         * @param appUpdateInfo AppUpdateInfo
         */
        private void requestForceAppUpdate (AppUpdateInfo appUpdateInfo){
            try {
                // The immediate flow's result comes back to onActivityResult with
                // FORCE_APP_UPDATE_REQUEST_CODE, where a cancel can restart the check.
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        FORCE_APP_UPDATE_REQUEST_CODE
                );
            } catch (IntentSender.SendIntentException e) {
                Log.d(TAG, "Error in requestForceAppUpdate - " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Displays the snackbar notification and call to action.
         * Just show a snackbar prompting the user to install the update.
         */
        private void completeAppUpdate () {
            // LENGTH_INDEFINITE keeps the snackbar visible until the user acts; the Install action
            // calls completeUpdate, which installs the downloaded flexible update and restarts the
            // app.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), getString(R.string.app_updated), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Install", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Triggers the completion of the update of the app for the flexible flow.
                    if (appUpdateManager != null)
                        appUpdateManager.completeUpdate();
                }
            });

            snackbar.setActionTextColor(getResources().getColor(R.color.light_skyblue));
            snackbar.show();
        }

        /**
         * Unregister app update
         */
        private void unregisterInstallStateUpdateListener () {
            // The manager is created only by checkAppUpdate, so it is null until the first update
            // check.
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(this);
            }
        }

        @Override
        protected void onDestroy () {
            // The listener is removed before the activity is destroyed, so no install-state
            // callback reaches this finished activity.
            unregisterInstallStateUpdateListener();
            super.onDestroy();
        }

        /**
         * Shows the install prompt once a flexible update is downloaded
         * and unregisters the listener after the update is installed
         *
         * @param state InstallState
         */
        @Override
        public void onStateUpdate (InstallState state){
            // DOWNLOADED shows the install prompt, INSTALLED drops the listener, and any other
            // status, such as downloading or failed, is ignored.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                completeAppUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                unregisterInstallStateUpdateListener();
            }
        }

        /**
         * Finishes the app when a force update is required
         */
        private void quitApp () {
            // Exits every activity in the task only when Setting.isForceUpdate reads "1" as a
            // string.
            if (String.valueOf(Setting.isForceUpdate).equals("1")) {
                finishAffinity();
            }
        }

        /*
         * To remove additional string values from the intent
         * */
        private void removeStringExtra () {
            // Removes "selectedTabWebUrl" from this activity's own intent, so later getIntent
            // readers no longer see it; nothing is done when the extra is absent or null.
            if (getIntent().hasExtra("selectedTabWebUrl")) {
                if (getIntent().getStringExtra("selectedTabWebUrl") != null) {
                    getIntent().removeExtra("selectedTabWebUrl");
                }
            }
        }

        /**
         * The data is only printed; the update check is posted to the UI thread, so this can be
         * called from any thread.
         */
        public void communicate (String data){
            System.out.println("Received " + data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkAppUpdate(true);
                }
            });
        }

    public void enableGPS() {

            // Builds a high-accuracy request and asks the settings client whether the device meets
            // it; setAlwaysShow(true) shows the enable-location dialog without a "never" choice.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5 * 1000);
            locationRequest.setFastestInterval(2 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            SettingsClient client = LocationServices.getSettingsClient(getApplicationContext());
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                    try {
                        // getResult throws ApiException when the settings are not met; success
                        // only logs.
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        Log.e("GPS: ", "GPS is already tured on");
                    } catch (ApiException e) {

                        switch (e.getStatusCode()) {
                            // Only RESOLUTION_REQUIRED opens the system dialog, whose result
                            // returns as REQUEST_CHECK_SETTINGS; other status codes leave location
                            // settings as they are.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) e;
                                    resolvable.startResolutionForResult(HomePage.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException e1) {

                                    e1.printStackTrace();
                                }
                                break;


                        }
                    }
                }
            });
        }

        /**
         * Checks only the GPS provider, not network location; any exception is printed and leaves
         * the result false.
         */
        public boolean isGPSEnabled () {
            boolean result = false;
            try {
                locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Shared between requestReviewFlow and showReviewFlow; reviewInfo stays null until the
         * request succeeds.
         */
        ReviewManager reviewManager;
        ReviewInfo reviewInfo;

                /**
                 * Request user for Inapp review
                 */
                private void requestReviewInfo () {
                    SharedPref sharedPref = new SharedPref(HomePage.this);
                    reviewManager = ReviewManagerFactory.create(HomePage.this);
                    // The request is asynchronous; on success its ReviewInfo is stored for
                    // showReviewFlow, otherwise a message is printed and reviewInfo stays as it
                    // was.
                    Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                    request.addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            reviewInfo = task.getResult();
                        } else {
                            System.out.println("Review Info Not received");
                        }
                    });
                }

                private void showReviewFlow () {
                    if (reviewInfo != null) {
                        // Launches the review with the stored ReviewInfo; the completion listener
                        // prints its message whenever the flow ends, since the task does not
                        // report whether a review was written.
                        Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
                        flow.addOnCompleteListener(task -> {
                            System.out.println("Review Successful");
                        });
                    }
                }
        }
