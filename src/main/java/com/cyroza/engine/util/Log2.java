package com.cyroza.engine.util;

import android.util.Log;

import java.util.Locale;

/**
 * The engine's log: messages go to the Android log, formatted with String.format when arguments
 * are given.
 */
public final class Log2 {
    /**
     * The tag of log() only; the other methods take theirs from the caller.
     */
    private static final String TAG = "Engine";

    private static String format(String format, Object[] args) {
        // Without arguments the text is logged as it is, so a '%' in a plain message cannot break
        // it. Locale.US keeps numbers formatted alike on every device.
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    /**
     * info and log take a plain message, which is never formatted.
     */
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logFormat(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }
}
