/*
 * Passes in-process broadcasts through the LocalBroadcastManager bound to the app context, so
 * senders and receivers need no reference to each other. A payload rides as a Serializable extra
 * under the key "content", so receivers must read it back under that key.
 */
package com.library.ad.strategy.request.admob;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.library.ad.AppContextProvider;

import java.io.Serializable;

public class LocalBroadcastHelper {

    public static void sendBroadcast2(String action, Serializable data) {
        Intent intent = new Intent(action);
        intent.putExtra("content", data);
        LocalBroadcastManager.getInstance(AppContextProvider.getContext()).sendBroadcast(intent);
    }

    public static void registerReceiver(BroadcastReceiver receiver, String... action) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppContextProvider.getContext());
        IntentFilter filter = new IntentFilter();
        // Each given action goes into one shared filter, so a single receiver hears all of them
        // and leaves with one unregister call.
        for (String s : action) {
            filter.addAction(s);
        }
        manager.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver2(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(AppContextProvider.getContext()).unregisterReceiver(receiver);
    }
}
