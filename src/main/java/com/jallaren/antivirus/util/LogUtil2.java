package com.jallaren.antivirus.util;

import android.util.Log;

/**
 * 日志工具: every message goes to android.util.Log under the caller's tag.
 */
public class LogUtil2 {

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null message into "null", because android.util.Log rejects a null
        // msg.
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Another name for debug; it logs at debug level.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
