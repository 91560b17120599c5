package com.jallaren.antivirus.common;

import android.content.Context;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.date.TimeUtils;

/**
 * Picks the recommendation card of the uninstall popup: the app scan card when the last app scan
 * is a day old or more, else the Wi-Fi card when the last Wi-Fi check is, else the SD-card card.
 * The card clicked last time (key_func_card_order: 1 app scan, 2 Wi-Fi) is passed over.
 */
public class FuncCardScheduler {

    public interface FuncCardCallback {
        void onAppScanDue();

        void onWifiScanDue();

        void onNoScanDue();
    }

    private static final FuncCardScheduler INSTANCE = new FuncCardScheduler();

    public static FuncCardScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Calls exactly one callback method, synchronously. When the card passed over is the only one
     * due, the SD-card card is offered.
     */
    public void requestCard(FuncCardCallback callback) {
        Context context = CrashApplication.getInstance();
        int lastCard = NQSPFManager.getInstance(context).jallaRen.getInt(NQSPFManager.EnumJallaRen.key_func_card_order);
        // App scan is checked before Wi-Fi, so when both are due the app scan card wins.
        if (lastCard != 1 && isDue(context, NQSPFManager.EnumIMConfig.scanstartTime)) {
            callback.onAppScanDue();
        } else if (lastCard != 2 && isDue(context, NQSPFManager.EnumIMConfig.wifi_detect_startTime)) {
            callback.onWifiScanDue();
        } else {
            callback.onNoScanDue();
        }
    }

    private static boolean isDue(Context context, NQSPFManager.EnumIMConfig lastTimeKey) {
        // Due once at least one whole day has passed since the stored time.
        return TimeUtils.daysSince(FeaturePreferences.getLongConfig(context, lastTimeKey)) >= 1;
    }
}
