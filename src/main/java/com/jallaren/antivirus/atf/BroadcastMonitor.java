package com.jallaren.antivirus.atf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Wraps a dynamic receiver that forwards each matching broadcast to one callback.
 */
public class BroadcastMonitor extends BroadcastReceiver {
    private Activity activity = null;
    private IntentFilter filter = null;
    private IntentCallback listener = null;

    /**
     * if you want to register a intent to receive broadcast by dynamic, new
     * BroadcastMonitor() firstly, then call register() to register a specify
     * {IntentFilter} to the BroadMonitor, at last, call unregister() to cancel
     * the register
     * 
     * @param _activity
     * @param _filter
     * @param _listener
     */
    public BroadcastMonitor(Activity _activity, IntentFilter _filter, IntentCallback _listener) {
        activity = _activity;
        filter = _filter;
        listener = _listener;
    }

    /**
     * Register the {IntentFilter, specified when construction, to the
     * BroadMonitor}
     * 
     * @return true if parameters are set, return false else
     */
    public boolean register() {
        if (activity != null && filter != null) {
            // Registered on the application context, so the receiver outlives the activity until
            // unregister() is called.
            Context ctx = activity.getApplicationContext();
            ctx.registerReceiver(this, filter);
            return true;
        }
        return false;
    }

    /**
     * unregister the {IntentFilter, specified when construction, to the
     * BroadMonitor}
     * 
     * @return true if parameters are set, return false else
     */
    public boolean unregister() {
        if (activity != null) {
            Context ctx = activity.getApplicationContext();
            try {
                // Unregistering twice or before register() throws; that is swallowed and true is
                // still returned.
                ctx.unregisterReceiver(this);
            } catch (Exception e) {
                
            }
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null callback makes received broadcasts a no-op.
        if (listener != null) {
            listener.onIntentReceived(intent);
        }
    }
}
