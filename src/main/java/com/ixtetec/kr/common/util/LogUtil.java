/*
 * Debug logging wrapper around android.util.Log that tags each entry with the calling file and
 * prefixes the text with the caller's method and line. Each public method checks the
 * CommonDefine.PRINT_LOG switch and the logLevel threshold. It then captures a stack trace and
 * stores the caller in the shared static fields, which createLog reads back, so the capture has to
 * happen first.
 */
package com.ixtetec.kr.common.util;

import android.util.Log;

import com.ixtetec.CommonDefine;

public class LogUtil {
    /**
     * Scratch state written by getMethodNames and read by createLog and by the Log call that
     * follows it.
     */
    static String className;
    static String methodName;
    static int lineNumber;

    static String PREFIX = "krsdk";
    /**
     * Minimum level to emit, compared against the Log constants; VERBOSE is the lowest, so by
     * default every level passes once logging is switched on.
     */
    public static int logLevel = Log.VERBOSE;

    public static boolean isDebuggable() {
        return CommonDefine.PRINT_LOG;
    }

    private LogUtil() {}

    private static String createLog(Object m) {
        return "[" + methodName + ":" + lineNumber + "]  " + m;
    }

    /**
     * Index 0 of the trace is the LogUtil method that created the Throwable, so index 1 is its
     * caller; creating the Throwable in a deeper helper would report the wrong frame.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = PREFIX + ":: " + sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static void e(Object m) {
        // Throwable instance must be created before any methods
        if (isDebuggable() && logLevel <= Log.ERROR) {
            getMethodNames(new Throwable().getStackTrace());
            Log.e(className, createLog(m));
        }
    }

    public static void e(Throwable e) {
        if (isDebuggable() && logLevel <= Log.ERROR) {
            getMethodNames(new Throwable().getStackTrace());
            Log.e(className, createLog(""), e);
        }
    }

    public static void i(Object m) {
        if (isDebuggable() && logLevel <= Log.INFO) {
            getMethodNames(new Throwable().getStackTrace());
            Log.i(className, createLog(m));
        }
    }

    public static void d(Object m) {
        if (isDebuggable() && logLevel <= Log.DEBUG) {
            getMethodNames(new Throwable().getStackTrace());
            Log.d(className, createLog(m));
        }

    }

    public static void v(Object m) {
        if (isDebuggable() && logLevel <= Log.VERBOSE) {
            getMethodNames(new Throwable().getStackTrace());
            Log.v(className, createLog(m));
        }
    }

    public static void w(Object m) {
        if (isDebuggable() && logLevel <= Log.WARN) {
            getMethodNames(new Throwable().getStackTrace());
            Log.w(className, createLog(m));
        }
    }

    public static void w(Throwable e) {
        if (isDebuggable() && logLevel <= Log.WARN) {
            getMethodNames(new Throwable().getStackTrace());
            Log.w(className, createLog(""), e);
        }
    }

}
