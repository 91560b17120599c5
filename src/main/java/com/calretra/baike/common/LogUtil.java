package com.calretra.baike.common;

import android.util.Log;

/** Logging of the baike SDK. */
public class LogUtil {

    /**
     * Logs every message, with no Log.isLoggable check.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
