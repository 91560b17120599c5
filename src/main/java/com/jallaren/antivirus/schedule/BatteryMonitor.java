/*
 * Tracks battery level and charging status for the whole process and tells registered listeners
 * when either changes. A single instance is built lazily on the application context. It keeps a
 * screen on/off receiver for its lifetime. It also keeps a sticky battery-changed receiver, which
 * is dropped when the screen goes off and registered again when the screen comes back on. Each
 * battery intent goes through onBatteryChanged, whether the receiver delivers it or registration
 * returns it, and is compared there with the last level and status. Screen-on also starts the
 * charging overlay service when the charging boost switch is on and the device is charging or
 * full, and release unregisters both receivers and clears the singleton so the next getInstance
 * builds a fresh one.
 */
package com.jallaren.antivirus.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BatteryMonitor {
    public interface BatteryListener {
        void onBatteryUpdate();
    }
    /**
     * Copy-on-write list, so listeners can add or remove themselves from inside onBatteryUpdate
     * without disturbing the loop that is calling them.
     */
    private List<BatteryListener> listeners = new CopyOnWriteArrayList<BatteryListener>();
    private int lastLevel = 0;
    private int lastStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private Context context;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * monitor.
     */
    private static volatile BatteryMonitor instance;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the device is in the EU region and the guide still has to be shown, screen
            // events are ignored entirely, so the battery receiver stays in whatever state it was
            // already in.
            if (CommonMethod.isEuRegion(context) && AppPreferences.isShowGuide(context)) {
                LogUtil2.warn("GDPR", "BatteryCalc 欧盟国家并且需要授权,返回,不继续处理");
                return;//欧盟国家并且需要授权，不走后台
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                try {
                    // Unregistering throws if the receiver is not registered, for example on a
                    // second screen-off or one after release, hence the catch.
                    context.unregisterReceiver(batteryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                registerBatteryReceiver();
                startChargingServiceIfNeeded();
            }
        }
    };

    private BatteryMonitor(Context context) {
        this.context = context;
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, screenFilter);
        registerBatteryReceiver();
    }

    public static BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    // The application context is kept because the singleton outlives any activity
                    // or service that first asks for it.
                    instance = new BatteryMonitor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void release() {
        if (context != null) {
            try {
                context.unregisterReceiver(screenReceiver);
                context.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance = null;
    }

    public void addListener(BatteryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BatteryListener listener) {
        listeners.remove(listener);
    }

    private void registerBatteryReceiver() {
        try {
            // Unregistering first lets this run on every screen-on without registering the same
            // receiver twice; the failure when nothing is registered is expected and ignored.
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {

        }
        try {
            Intent batteryReceiverIntent = context.registerReceiver(batteryReceiver, new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
            // ACTION_BATTERY_CHANGED is sticky, so registration returns the current state at once
            // and listeners get a baseline without waiting for the next broadcast.
            onBatteryChanged(batteryReceiverIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startChargingServiceIfNeeded() {
        if (FeaturePreferences.isChargingBoostSwitch(context)) {
            // A null receiver only reads the sticky battery intent without subscribing to later
            // changes.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                Intent i = new Intent(this.context, ChargingWindowService.class);
                CommonMethod.startServiceCompat(context, i);
                LogUtil2.info("BoostView", "openScreenLock() startService");
            }
        }
    }

    public void onBatteryChanged(Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

        // Listeners fire when either value differs, for example level 55 to 56 with the same
        // status, or plugging in at the same level; lastLevel is updated below on every call, so
        // repeated identical intents notify nothing.
        if (lastLevel != level || lastStatus != status) {
            lastStatus = status;
            if (listeners != null && listeners.size() > 0) {
                for (BatteryListener listener : listeners) {
                    listener.onBatteryUpdate();
                }
            }
        }
        lastLevel = level;
    }

}
