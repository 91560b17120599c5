/*
 * Tracks screen and keyguard state for one listener. register subscribes to screen-on, screen-off
 * and user-present broadcasts, then at once reports the current state with the flag set to true,
 * unlock first and screen second. Later broadcasts report the same events with the flag set to
 * false. unregister detaches the receiver.
 */
package com.library.caller.utils;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

public class ScreenMonitor extends BroadcastReceiver{
    private ScreenListener listener;

    public void register(Context context, ScreenListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered before the current state is read, so a change right after the
        // check still arrives as a broadcast.
        context.registerReceiver(this, filter);

        // Reports an unlock only when the keyguard is not showing; a locked device gets no unlock
        // callback here.
        notifyIfUnlocked(context);
        notifyInitialState(context);
    }

    public void unregister(Context context) {
        // Exceptions are swallowed, so calling this when not registered, or twice, has no effect.
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {}
    }

    private boolean notifyIfUnlocked(Context context) {
        if (isUnlocked(context)) {
            if (listener != null) {
                listener.onUnlocked(true);
            }
            return true;
        }

        return false;
    }

    private void notifyInitialState(Context context) {
        if (isScreenOn(context)) {
            if (listener != null) {
                listener.onScreenOn(true);
            }
        } else {
            if (listener != null) {
                listener.onScreenOff();
            }
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isScreenOn is deprecated in API level 20
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        }
        return pm.isScreenOn();
    }

    public static boolean isUnlocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The device counts as unlocked when the keyguard is not restricting input.
        return !km.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn(false);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onUnlocked(false);
        }
    }

    public interface ScreenListener {
        void onScreenOn(boolean wakeupBySystem);
        void onScreenOff();
        void onUnlocked(boolean bootUnlock);

        /**
         * Empty defaults let a caller override only the callbacks it needs.
         */
        abstract class ScreenListenerAdapter implements ScreenListener {

            @Override
            public void onScreenOn(boolean wakeupBySystem) {

            }

            @Override
            public void onScreenOff() {

            }

            @Override
            public void onUnlocked(boolean bootUnlock) {

            }
        }
    }

}
