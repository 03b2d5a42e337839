/*
 * Wraps the private "setting_pro" SharedPreferences file with typed setters and getters for the
 * user id, a review flag, a permission-grant counter, four header backgrounds and the external JS
 * and CSS paths. Every setter writes through one shared Editor and calls apply, which commits
 * asynchronously. Getters read the file and fall back to 0 or an empty string when a key is
 * missing.
 */
package com.evvadex.build.sharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvadex.build.utils.Methods;

public class SharedPref {

    private final Methods methods;
    private final SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and reused by all setters, so each apply flushes whatever
     * that editor has pending.
     */
    private final SharedPreferences.Editor editor;

    public SharedPref(Context context){
        methods = new Methods(context);
        sharedPreferences = context.getSharedPreferences("setting_pro", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    public void setUserID(int id){
        System.out.println(id);
        editor.putInt("userid", id);
        editor.apply();
    }

    public void setInappReviewFlag(int flag){
        editor.putInt("inapp_review_flag", flag);
        editor.apply();
    }

    public void setHeaderBackGrounds(String bg1, String bg2, String bg3, String bg4) {
        editor.putString("header_bg_1", bg1);
        editor.putString("header_bg_2", bg2);
        editor.putString("header_bg_3", bg3);
        editor.putString("header_bg_4", bg4);
        editor.apply();
    }

    public void setExternalJSPath(String json){
        editor.putString("external_js", json);
        editor.apply();
    }

    public void setExternalCSSPath(String css){
        editor.putString("external_css", css);
        editor.apply();
    }

    /**
     * Reads the stored count, defaulting to 0, and stores it plus one, so a stored 2 becomes 3 and
     * a first call stores 1.
     */
    public void countPermissionGrant(){
        int count = sharedPreferences.getInt("allow_count",0);
        editor.putInt("allow_count",++count);
        editor.apply();
    }

    /**
     * Sets the counter back to 0 rather than removing the key, and getCountPermissions returns 0
     * in either case.
     */
    public void resetCountPermissions(){
        editor.putInt("allow_count",0);
        editor.apply();
    }

    public int getUserID(){
        return sharedPreferences.getInt("userid", 0);
    }

    public int getInappReviewFlag(){
        return sharedPreferences.getInt("inapp_review_flag", 0);
    }

    public int getCountPermissions(){
        return sharedPreferences.getInt("allow_count",0);
    }

    public String HeaderBackGround1(){
        return sharedPreferences.getString("header_bg_1", "");
    }

    public String HeaderBackGround2(){
        return sharedPreferences.getString("header_bg_2", "");
    }

    public String HeaderBackGround3(){
        return sharedPreferences.getString("header_bg_3", "");
    }

    public String HeaderBackGround4(){
        return sharedPreferences.getString("header_bg_4", "");
    }

    public String getExternalJSFile(){
        return sharedPreferences.getString("external_js", "");
    }

    public String getExternalCSSFile(){
        return sharedPreferences.getString("external_css", "");
    }
}
