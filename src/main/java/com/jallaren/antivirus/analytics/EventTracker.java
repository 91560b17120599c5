package com.jallaren.antivirus.analytics;

import android.app.Activity;
import android.content.Context;

import com.jallaren.antivirus.util.LogUtil2;

import java.util.Map;

/**
 * Analytics events. No analytics service is bundled, so each event is written to the log.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    /**
     * Null arguments print as "null" rather than throwing; value is boxed and may be null.
     */
    public static void trackEvent(String category, String action, String label, Long value) {
        LogUtil2.info(TAG, category + " | " + action + " | " + label + " | " + value);
    }

    /**
     * context is not used; params prints through the map's toString.
     */
    public static void trackEvent(Context context, String action, Map<String, String> params) {
        LogUtil2.info(TAG, action + " | " + params);
    }

    /** An ad event with the ad it concerns. */
    public static void trackEvent(String action, Object adInfo) {
        LogUtil2.info(TAG, action + " | " + adInfo);
    }

    /** A timed value, e.g. how long an ad request took. */
    public static void trackValue(String category, Long value, String name, String label) {
        LogUtil2.info(TAG, category + " | " + value + " | " + name + " | " + label);
    }

    public static void trackPage(Activity activity, String page) {
        LogUtil2.info(TAG, "page " + page);
    }

    public static void logError(String description) {
        LogUtil2.error(TAG, description);
    }

    /**
     * activity must not be null, because its class name is read.
     */
    public static void startSession(Activity activity) {
        LogUtil2.info(TAG, "session start " + activity.getClass().getSimpleName());
    }

    public static void endSession(Activity activity) {
        LogUtil2.info(TAG, "session end " + activity.getClass().getSimpleName());
    }

    /** The label of the ad at a 1-based position, e.g. "1st Ad", "2nd Ad", "4th Ad". */
    public static String getAdLabel(int position) {
        // Only exactly 1, 2 and 3 take st, nd and rd; every other number takes th, e.g. 11 gives
        // "11th" and 0 gives "0th".
        return position + (position == 1 ? "st" : position == 2 ? "nd" : position == 3 ? "rd" : "th") + " Ad";
    }

    /** The label of a duration in milliseconds, in whole seconds, e.g. "3s". */
    public static String formatDuration(long millis) {
        // Integer division drops the remainder: 2999 gives "2s", 999 gives "0s".
        return (millis / 1000) + "s";
    }

    /** The label of a battery percentage, e.g. "85%". */
    public static String getPercentLabel(String percent) {
        return percent + "%";
    }
}
