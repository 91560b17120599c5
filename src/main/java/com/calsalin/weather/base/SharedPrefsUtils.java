package com.calsalin.weather.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The weather SDK's stored settings and state.
 */
public class SharedPrefsUtils {

    private static final String PREFS_NAME = "dap_weather";
    private static final String FLOAT_SEARCH_WINDOW_SHOW = "float_search_window_show";
    private static final String AD_PID = "ad_pid";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String LOCATION_KEY = "location_key";
    private static final String CELSIUS = "celsius";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFloatSearchWindowShow(Context context) {
        return getPrefs(context).getBoolean(FLOAT_SEARCH_WINDOW_SHOW, false);
    }

    public static void setFloatSearchWindowShow(Context context, boolean show) {
        // apply writes in the background; reads right after already see the new value.
        getPrefs(context).edit().putBoolean(FLOAT_SEARCH_WINDOW_SHOW, show).apply();
    }

    public static int getAdPid(Context context) {
        // 0 until DapWeather.init stores a pid.
        return getPrefs(context).getInt(AD_PID, 0);
    }

    public static void setAdPid(Context context, int pid) {
        getPrefs(context).edit().putInt(AD_PID, pid).apply();
    }

    public static String getLatitude(Context context) {
        // Null until a position is first stored; weather updates skip until then.
        return getPrefs(context).getString(LATITUDE, null);
    }

    public static String getLongitude(Context context) {
        return getPrefs(context).getString(LONGITUDE, null);
    }

    public static void setLatLon(Context context, String latitude, String longitude) {
        // Both coordinates are written in one edit, so they change together.
        getPrefs(context).edit().putString(LATITUDE, latitude).putString(LONGITUDE, longitude).apply();
    }

    public static void setLocationKey(Context context, String key) {
        getPrefs(context).edit().putString(LOCATION_KEY, key).apply();
    }

    public static boolean isCelsius(Context context) {
        // Celsius unless set otherwise.
        return getPrefs(context).getBoolean(CELSIUS, true);
    }

    /**
     * celsius is unboxed, so it must not be null.
     */
    public static void setCelsius(Context context, Boolean celsius) {
        getPrefs(context).edit().putBoolean(CELSIUS, celsius).apply();
    }
}
