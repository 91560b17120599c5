package com.jallaren.antivirus.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports Home and recent-apps presses, which the system announces by closing its dialogs.
 */
public class HomeKeyHelper {

    public interface HomeKeyListener {
        void onHomePressed();

        void onMenuPressed();
    }

    private HomeKeyListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CLOSE_SYSTEM_DIALOGS also arrives for other reasons. Only "homekey" and
            // "recentapps" reach the listener.
            String reason = intent.getStringExtra("reason");
            // Setting the listener to null mutes the receiver without unregistering it.
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onMenuPressed();
            }
        }
    };

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister(Context context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is only logged, so unregister may be called whether or not register ran.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
