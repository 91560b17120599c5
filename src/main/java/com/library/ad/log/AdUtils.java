/*
 * Static helpers shared by the ad library: logging that the enabled flag can switch off, a network
 * connectivity check, and posting work to the main thread. Each log method formats its arguments
 * through buildLogMessage. That method shortens request, chain and result objects to a
 * class-and-hash label, then prefixes the thread name and the caller's class, method, file and
 * line taken from the stack. The main-thread methods share one Handler bound to the main Looper,
 * so a Runnable given to postToMainDelayed can be cancelled by passing the same instance to
 * removeFromMain.
 */
package com.library.ad.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.library.ad.AppContextProvider;
import com.library.ad.core.AdChain;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.BaseAdResult;

import java.util.Arrays;

/**
 * 常用函数
 */
public class AdUtils {

    /**
     * Global switch: when false, logDebug, logInfo and logError return before any message is
     * built, so the stack walk is skipped as well.
     */
    public static boolean enabled = true;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void logDebug(Object... args) {
        if (!enabled) {
            return;
        }
        Log.d("GA_AD", buildLogMessage(args));
    }

    public static void logInfo(Object... args) {
        if (!enabled) {
            return;
        }
        Log.i("GA_AD", buildLogMessage(args));
    }

    public static void logError(Object... args) {
        if (!enabled) {
            return;
        }
        Log.e("GA_AD", buildLogMessage(args));
    }

    public static String buildLogMessage(Object... args) {
        String message;
        Object[] argArray = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object obj = args[i];
            if (obj instanceof AdRequest2 ||
                    obj instanceof AdChain ||
                    obj instanceof BaseAdResult) {
                // Logs only the simple class name and hash code, e.g. AdChain@1234, instead of
                // whatever the object's own toString would print.
                obj = obj.getClass().getSimpleName() + "@" + obj.hashCode();
            }
            argArray[i] = obj;
        }
        message = Arrays.toString(argArray);

        try {
            // 调用者所在的栈帧
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            // Index 4 assumes the call arrives through logDebug, logInfo or logError, so this
            // frame is the code that called the log method; calling buildLogMessage directly
            // shifts the result one frame further up the stack.
            StackTraceElement traceElement = traceElements[4];

            String fullClassName = traceElement.getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            // For nested or anonymous classes only the outer name is kept, e.g. Foo$1 becomes Foo.
            if (fullClassName.indexOf("$") != -1) {
                className = className.substring(0, className.indexOf("$"));
            }
            String methodName = traceElement.getMethodName();
            int lineNumber = traceElement.getLineNumber();

            String log = String.format("%s.%s(%s:%s):%s",
                    className, methodName,
                    traceElement.getFileName(), lineNumber,
                    message);
            message = "[" + Thread.currentThread().getName() + "] " + log;
        } catch (Exception e) {
            Log.e("GA_AD", e.toString());
        }

        return message;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContextProvider.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public static void postToMainDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void removeFromMain(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

}
