/*
 * Gated logcat helpers: each level method returns at once unless the shared enabled flag is true.
 * Otherwise it formats its arguments with the caller's class, method, file, line and thread, then
 * writes under one tag.
 */
package com.library.caller.utils;

import android.util.Log;

import java.util.Arrays;

public class DebugLog {
    private static final String TAG = "GA_AD_CALL";
    /**
     * Off by default, which silences debug, info and error alike.
     */
    public static boolean enabled = false;

    public static void debug(Object... args) {
        if(!enabled) {
            return;
        }
        String message = formatMessage(args);
        Log.d(TAG, message);
    }

    public static void info(Object... args) {
        if(!enabled) {
            return;
        }
        String message = formatMessage(args);
        Log.i(TAG, message);
    }

    public static void error(Object... args) {
        if(!enabled) {
            return;
        }
        String message = formatMessage(args);
        Log.e(TAG, message);
    }

    public static String formatMessage(Object... args){
        Object[] params = new Object[args.length];
        String message = Arrays.toString(args);

        try {
            // Index 4 is the frame that called debug, info or error, past the stack-walk frames,
            // this method and that wrapper.
            final StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];//获取堆栈信息

            String className = traceElement.getClassName();
            int pos = className.lastIndexOf(".");
            String simpleName = className.substring(pos + 1);
            // For a nested or anonymous class such as Foo$1, only the outer name Foo is kept.
            if (className.contains("$") ){
                // inner class
                simpleName = simpleName.substring(0, simpleName.indexOf("$"));
            }
            // 拼接类信息（方法、文件、行数）
            message = String.format("%s.%s(%s:%s):%s"
                    , simpleName
                    , traceElement.getMethodName()
                    , traceElement.getFileName()
                    , traceElement.getLineNumber()
                    , message);

            String threadName = Thread.currentThread().getName();
            message = "[" + threadName + "] " + message;
        } catch (Exception e) {
            // On any failure the plain bracketed argument list is returned, without the caller or
            // thread prefix.
            Log.e(TAG, e.toString());
        }

        return message;
    }
}
