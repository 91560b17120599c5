/* Stand-in for the xinmei/Kika ad SDK (com.xinmei.adsdk.utils): AdLog, the SDK's debug log. */
package com.xinmei.adsdk.utils;

import android.util.Log;

public class AdLog {
    private static final String TAG = "KikaAd";

    /** The SDK logs only in its debug builds; the stand-in is a release build. */
    public static boolean isDebug() {
        return false;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
