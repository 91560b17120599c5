package com.jallaren.antivirus.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class HandlerUtil {

    /**
     * Bound to the main looper when the class loads, so tasks posted from any thread run on the
     * main thread in order.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        MAIN_HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }
}
