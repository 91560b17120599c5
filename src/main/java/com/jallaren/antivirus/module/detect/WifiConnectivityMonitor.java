/*
 * Tracks the device's network type through the connectivity broadcast and tells registered
 * listeners when it changes. start reads the type once and then registers the receiver; each
 * broadcast re-reads the type and stores it in lastNetworkType. Only when the type differs from
 * the previous value does every listener get onNetworkTypeChanged, followed by onWifiConnected or
 * onWifiDisconnected. stop unregisters the receiver and is paired with start on the same context.
 */
package com.jallaren.antivirus.module.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NetworkUtil;

import java.util.HashSet;
import java.util.Set;

class WifiConnectivityMonitor {

    interface NetworkListener {
        void onWifiConnected();     // changed to connected

        void onWifiDisconnected();  // changed to disconnected

        void onNetworkTypeChanged(int lastType, int newType);
    }

    /**
     * A set, so adding the same listener twice still yields one notification per change.
     */
    private final Set<NetworkListener> listeners = new HashSet<>();
    /**
     * Starts at 0, so the first read in start notifies only if the current type is not 0;
     * listeners added after start hear nothing until the type next changes.
     */
    private int lastNetworkType;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            LogUtil2.debug("WiFi", "mConnectivityReceiver");
            refreshNetworkType();
        }
    };

    public void addListener(NetworkListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(NetworkListener listener) {
        this.listeners.remove(listener);
    }

    void start(Context context) {
        refreshNetworkType();
        context.registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    void stop(Context context) {
        context.unregisterReceiver(connectivityReceiver);
    }

    private int refreshNetworkType() {
        LogUtil2.debug("WiFi", "performNotifyNetworkType");
        int lastType = lastNetworkType;
        int type = NetworkUtil.getNetworkType();
        lastNetworkType = type;
        notifyListeners(listeners, lastType, type);
        return type;
    }

    private static void notifyListeners(Set<NetworkListener> listeners, int lastType, int type) {
        LogUtil2.debug("WiFi", "notifyListeners listeners=" + listeners);
        if (listeners.isEmpty()) {
            return;
        }

        for (NetworkListener listener : listeners) {
            notifyListener(listener, lastType, type);
        }
    }

    private static void notifyListener(NetworkListener listener, final int lastType, int type) {
        if (lastType == type) {
            return;
        }

        listener.onNetworkTypeChanged(lastType, type);

        // Any type other than TYPE_WIFI, including a mobile connection, is reported as
        // disconnected.
        if (type == ConnectivityManager.TYPE_WIFI) {
            listener.onWifiConnected();
        } else {
            listener.onWifiDisconnected();
        }
    }
}
