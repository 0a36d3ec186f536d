package com.oblerio.sunandmoon.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * this class is use for save ang get data from shared preference
 */
public class MySharedPreference {

    /**
     * These strings are storage keys; changing one leaves values saved under the old key
     * unreadable.
     */
    public static final String WEATHER_DATA= "weather";
    public static final String LAST_WEATHER_API_REQUEST= "lastApi_request_time";
    public static final String Current_Time_Fromat_IN_CLOCK="time_format";
    public static final String AUTO_BG_CHANGE="auto_bg_hange";
    public static final String SHOW_MOONPHaSE="show_moonphse";

    public SharedPreferences sharedPreferences;
    public Context activity;

    public MySharedPreference(Context activity) {
        this.activity = activity;
        createSharedPreferences();
    }

    /**
     * this method is use for creatre SharedPreference
     */
    public void createSharedPreferences() {
        // Every instance opens the same named file, so all screens share these keys.
        this.sharedPreferences = activity.getSharedPreferences("com.jewelleryscale.user.tmp", Context.MODE_PRIVATE);
    }

    /**
     * used for set String value in Sharedpreference
     *
     * @param key inde static key witch is used in set and get value
     * @param value is a value which is set and  uder to indentify this value there is a key avbilable
     */
    public void putString(String key, String value) {
        // commit() writes synchronously on the calling thread; its success flag is ignored.
        sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * used for set integer value in Sharedpreference
     *
     * @param key inde static key witch is used in set and get value
     * @param value is a value which is set and  uder to indentify this value there is a key avbilable
     */
    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * used for get integer value in Sharedpreference
     *
     * @param key inde static key witch is used in set and get value
     */
    public int getInt(String key) {
        // An absent key reads as 0, indistinguishable from a stored 0.
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * used for get String value in Sharedpreference
     *
     * @param key inde static key witch is used in set and get value
     */
    public String getString(String key) {
        // An absent key yields an empty string rather than null, so callers may call equals on the
        // result directly.
        return sharedPreferences.getString(key, "");
    }

    /**
     * used for get boolean value in Sharedpreference
     *
     * @param key inde static key witch is used in set and get value
     */
    public boolean getboolean(String key) {
        // An absent key reads as false, so unset toggles start switched off.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * used for set boolean value in Sharedpreference
     *
     * @param key inde static key witch is used in set and get value
     * @param value is a value which is set and  uder to indentify this value there is a key avbilable
     */
    public void putboolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }


    /**
     * used for remove particuler string value from sharedpreference
     *
     * @param key inde static key witch is used in set and get value
     */
    public void removeString(String key) {
        // Removes the key whatever type was stored under it, not only strings.
        sharedPreferences.edit().remove(key).commit();
    }

    /**
     * used for remove all value from sharedpreference
     */
    public void removeAll() {
        // Drops every key in this file, including cached weather data and all settings.
        sharedPreferences.edit().clear().commit();
    }
    /**
     * Same effect as putboolean.
     */
    public void setBoolean(String key,boolean ischecked){
        sharedPreferences.edit().putBoolean(key,ischecked).commit();
    }
    /**
     * Same result as getboolean.
     */
    public boolean isBoolean(String key){
        return sharedPreferences.getBoolean(key,false);
    }
}
