/*
 * Gate between GaSwitch and GaEventLogger: an event is forwarded only when the Google Analytics
 * Tracker class can be loaded.
 */
package com.library.caller.analytics;

import com.library.caller.utils.DebugLog;

public class GaHelper {

    public static boolean isGaAvailable() {
        boolean isAvailable = false;
        // The reflection check reruns on every event; a missing class throws, is logged, and
        // leaves the result false.
        try {
            Class.forName("com.google.android.gms.analytics.Tracker");
            isAvailable = true;
        } catch (Exception e) {
            DebugLog.info("NO GA!!!", e);
        }

        return isAvailable;
    }


    public static void sendEvent(String category, String action, String label) {
        if (isGaAvailable()) {
            GaEventLogger.logEvent(category, action, label);
        }
    }
}
