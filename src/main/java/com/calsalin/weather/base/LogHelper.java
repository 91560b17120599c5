package com.calsalin.weather.base;

import android.util.Log;

/**
 * Log output of the weather SDK, under the tag "DapWeather" ("adb shell setprop log.tag.DapWeather DEBUG").
 */
public class LogHelper {

    private static final String LOG_TAG = "DapWeather";

    public static boolean isEnabled() {
        return Log.isLoggable(LOG_TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        // Debug lines appear only when the "DapWeather" tag is loggable at DEBUG.
        if (isEnabled()) {
            Log.d(LOG_TAG, tag + ": " + msg);
        }
    }

    public static void error(String tag, String msg) {
        // Errors are always logged.
        Log.e(LOG_TAG, tag + ": " + msg);
    }
}
