/*
 * Holds mutable static values shared across the whole process, such as the server base URL, the
 * app version, the selected language, update flags and location flags.
 */
package com.evvadex.build.sharedPref;

import java.io.Serializable;
import java.util.ArrayList;

public class Setting implements Serializable {

    public static ArrayList<String> tabsNavArray = new ArrayList<>();
    public static String OTPSegments = "";

    public static String assets_path = "file:///android_asset/www/";

    public static String token = "", hashKey = "";


    // App Version
    public static int versionCode = 20744;
    public static String versionName = "2.8.7";
    public static String SelectedLang = "en";
    public static String IS_UPDATE_AVAILABLE = "0";
    public static String isForceUpdate = "0";

    public static String isOldUser = "0";
    public static final String API = "speed_api.php";
    /**
     * The async tasks prepend this base to script names like main.php and notifications.php, so it
     * must end with a slash.
     */
    public static String SERVER_URL = "https://api.example/server2.3/";
    public static String is_otp_verified = "0";
    public static int userid = 0;
    public static String header_bg_1 = "", header_bg_2 = "", header_bg_3 = "", header_bg_4 = "";

    // Location Data
    public static int gps_flag = 0, is_denied_permanent = 0;
    public static int test = 0;
}
