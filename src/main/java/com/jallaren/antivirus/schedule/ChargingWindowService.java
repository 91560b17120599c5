/*
 * Shows a full-width overlay view while the device charges and removes it when the view reports it
 * is done. onCreate prepares the window parameters and subscribes to call-state changes. Each
 * start request puts the service in the foreground on Oreo and later, then adds the overlay unless
 * one is already shown. The view calls back through StatusListener when the user leaves it or taps
 * its ad, and both paths remove the view, stop it and stop the service; if the window cannot be
 * added, the service stops itself right away.
 */
package com.jallaren.antivirus.schedule;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.ui.ChargingBoostView;
import com.jallaren.antivirus.util.NotificationChannelHelper;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

public class ChargingWindowService extends Service implements ChargingBoostView.StatusListener {
    /**
     * Built once in onCreate and reused by every showWindowView call, with full screen height and
     * a width that matches the parent.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private ChargingBoostView boostView;

    /**
     * Static, so the flag is shared by every instance of the service rather than reset on each
     * start.
     */
    private static boolean isReady = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWindowParams2();
        PhoneCallListener listener = new PhoneCallListener();
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Service.TELEPHONY_SERVICE);
        // The listener only logs ringing and in-call states and does not change the overlay.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        isReady = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Oreo on, a minimal notification on the charging-boost channel keeps the service in
        // the foreground while the overlay is up.
        if(CommonMethod.isOreoOrLater()) {
            startForeground(1, new NotificationCompat.Builder(
                    this.getApplicationContext(), NotificationChannelHelper.getChannelId("CHARGING_BOOST")
            )
            .setSmallIcon(R.drawable.notification50)
            .build());
        }

        showWindowView();
        // The base class returns START_STICKY on current targets, so the system may recreate the
        // service after killing it; a repeated start does not add a second view.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.info("BoostView", "onDestroy()");
    }

    @Override
    public void onLeaveScreen2() {
        LogUtil2.info("BoostView", "onLeaveScreen()");
        closeWindowView2();
    }

    @Override
    public void onAdClick() {
        LogUtil2.info("BoostView", "onAdClicked()");
        closeWindowView2();
    }

    /**
     * Builds the overlay params once per service instance; showWindowView adds the view with
     * them.
     */
    private void initWindowParams2() {
        windowManager = (WindowManager) this.getApplication().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (CommonMethod.isOreoOrLater()) {
            // TYPE_PHONE is not allowed for app overlays on Oreo and later, which require
            // TYPE_APPLICATION_OVERLAY.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so key input still reaches the window underneath, and laid out over the
        // whole screen without limits, so it can cover the status and navigation areas.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DisplayUtil.getScreenHeight(this);

        LogUtil2.info("BoostView", "initWindowParams()");
    }

    /**
     * Adds the overlay once; a start while it is shown keeps the same view.
     */
    private void showWindowView() {
        if (boostView != null) {
            return;
        }
        boostView = new ChargingBoostView(this);
        boostView.setStatusListener(this);
        try {
            windowManager.addView(boostView, layoutParams);
        } catch (Exception e) {
            // Without the overlay permission the window cannot be added.
            e.printStackTrace();
            boostView = null;
            stopSelf();
        }
    }

    private void closeWindowView2() {
        LogUtil2.info("BoostView", "closeWindowView() boostView=" + boostView);
        if (boostView != null) {
            // The view is stopped before it is removed, so its own work ends before it is
            // detached.
            boostView.stop();
            try {
                if (windowManager != null) {
                    windowManager.removeView(boostView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if removal failed, so a later start adds a new view instead of
            // returning early.
            boostView = null;
            LogUtil2.info("BoostView", "removed the WindowView");
        }
        isReady = true;
        // Every exit path ends the service; a new start command creates it again.
        stopSelf();
    }

    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil2.info("BoostView", "电话响铃...incomingNumber=" + incomingNumber);
                    LogUtil2.info("BoostView", "the phone is ringing");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil2.info("BoostView", "正在通话...");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
