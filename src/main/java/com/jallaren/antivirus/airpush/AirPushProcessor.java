/*
 * Keeps a persisted set of pending command ids and sends the first one through RequestLauncher
 * when the network is up. onRecordTrigger stores id 16 in the CmdIdListStore, while onTrigger
 * removes id 16 and then tries to send whatever id remains. The started flag is set by
 * pushIfAllowed and cleared by onRecordTrigger. One shared instance, obtained through getInstance,
 * holds the application context for all store and network calls.
 */
package com.jallaren.antivirus.airpush;

import android.content.Context;

import com.jallaren.antivirus.request.RequestLauncher;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.system.NetworkChecker;

public class AirPushProcessor {

    private Context context;
    private CmdIdListStore store;
    private boolean started;
    private static AirPushProcessor instance;

    private AirPushProcessor(Context context) {
        this.context = context;
        this.started = false;
        this.store = new CmdIdListStore();
    }

    public static synchronized AirPushProcessor getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the long-lived singleton never holds on to the
            // caller's Activity.
            instance = new AirPushProcessor(context.getApplicationContext());
        }
        return instance;
    }

    private void sendCommand(String cmdId) {
        try {
            LogUtil2.info("AppAirPushProcessor", "start airpush request from retryCmd : " + cmdId);
            // Integer.valueOf throws on a non-numeric id; that and any failure inside sendCommand
            // are caught below, so the id is only logged and stays in the store.
            RequestLauncher.sendCommand(null, context, Integer.valueOf(cmdId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the network is available and at least one id is stored; started ends
     * up true only in that case.
     */
    public boolean pushIfAllowed() {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            started = false;//not active
            return false;
        }
        started = true;//is active
        if (!store.isEmpty2(context)) {
            sendCommand(store.firstCommand(context));
            return true;
        } else {
            started = false;//not active
            return false;
        }
    }

    // only command id 16 is handled
    public void onTrigger(int airId ) {
        if (airId == 16) {
            try{
                // Id 16 is removed before pushing, so a store holding just {16} becomes empty and
                // nothing is sent, while {16, 20} sends 20.
                consumeCommand(String.valueOf(airId));
                pushIfAllowed();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRecordTrigger(int airId) {
        // Cleared for every id, including ids that are not recorded.
        started = false;
        if ( airId == 16) {
            try{
                recordCommand(String.valueOf(airId));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void consumeCommand(String command) {
        if (!store.isEmpty2(context)) {
            if(store.containsCommand(context, command)) {
                store.removeCommand(context, command);
            }
        }
    }

    public void recordCommand(String command) {
        // Skips ids already present; since the key equals the value, a second add would only
        // rewrite the same entry.
        if(!store.containsCommand(context,command)) {
            store.addCommand(context,command);
        }
    }


}
