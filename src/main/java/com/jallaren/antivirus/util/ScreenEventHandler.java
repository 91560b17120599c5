package com.jallaren.antivirus.util;

/**
 * Screen on/off events seen by LifeCycleMonitor. Nothing in the app acts on them beyond the log.
 */
public class ScreenEventHandler {

    private static final String TAG = "ScreenEventHandler";

    public static void handleScreenOff() {
        // Both handlers only log, so they may be called from any thread at any rate.
        LogUtil2.debug(TAG, "screen off");
    }

    public static void handleScreenOn() {
        LogUtil2.debug(TAG, "screen on");
    }
}
