package com.library.caller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.library.caller.job.AdPreloadScheduler;

/**
 * Entry point of the caller library: set-up, the call state listener and the commands to the
 * handler service.
 */
public class CallerManager {
    /**
     * Remote config key of the caller switch, and the ad place shown on the caller screen.
     */
    public static String switchKey = "caller_switch";
    public static String callerTag = "34";

    private static CallStateListener callStateListener;

    public static void init(Application application, long appId, String channel,
                            Class<? extends Activity> alertActivity) {
        // Held first, so the library counts as initialized before the preload is scheduled.
        AppHolder.setApplication(application);
        AdPreloadScheduler.scheduleNext(application);
    }

    public static void setCallStateListener(CallStateListener listener) {
        // A new listener replaces the old one; null clears it.
        callStateListener = listener;
    }

    static CallStateListener getCallStateListener() {
        return callStateListener;
    }

    /**
     * Null until init ran, which means no caller screen is shown.
     */
    public static CallerViewFactory createViewFactory() {
        return AppHolder.isInitialized() ? new CallerViewFactory() : null;
    }

    public static String findCallerServicePackage(Context context) {
        // The handler service runs in the app's own package.
        return context.getPackageName();
    }

    /**
     * Shows the pending caller screen now; startService throws IllegalStateException while the
     * app is in the background.
     */
    public static void sendStartCommand(Context context) {
        // Command 1 starts and command 2 stops, passed in "key_command".
        sendCommand(context, 1);
    }

    public static void sendStopCommand(Context context) {
        sendCommand(context, 2);
    }

    private static void sendCommand(Context context, int command) {
        Intent intent = new Intent(context, CallerHandlerService.class);
        intent.putExtra("key_command", command);
        context.startService(intent);
    }
}
