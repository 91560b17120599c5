package com.jallaren.antivirus.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallaren.antivirus.ad.TorneRelAd.TaurusAdListener;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.schedule.BatteryMonitor;
import com.jallaren.antivirus.schedule.ChargeTimeCalculator;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.telromex.antivirus.R;

/**
 * Charging screen of the overlay: battery level and time to full, refreshed on every battery
 * change, a loaded native ad, and a button to leave.
 */
public class ChargingBoostView extends FrameLayout implements BatteryMonitor.BatteryListener {
    static final String CHARGING_NATIVE_UNIT_ID = "YOUR_CHARGING_NATIVE_AD_UNIT_ID";

    public interface StatusListener {
        void onLeaveScreen2();

        void onAdClick();
    }

    private final TextView levelText;
    private final TextView timeText;
    private final BatteryMonitor batteryMonitor;
    private StatusListener statusListener;

    public ChargingBoostView(Context context) {
        super(context);
        inflate(context, R.layout.atf_charging_boost_view, this);
        levelText = (TextView) findViewById(R.id.charging_level);
        timeText = (TextView) findViewById(R.id.charging_time_left);
        findViewById(R.id.charging_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; a tap before one is set does nothing.
                if (statusListener != null) {
                    statusListener.onLeaveScreen2();
                }
            }
        });
        // Shows an ad only if one is already loaded; otherwise the slot stays empty and nothing is
        // requested here.
        if (TorneRelAdLoader.isNativeAdReady(CHARGING_NATIVE_UNIT_ID)) {
            TorneRelAdLoader.showNativeAd(CHARGING_NATIVE_UNIT_ID, (ViewGroup) findViewById(R.id.charging_ad),
                    new TaurusAdListener() {
                        @Override
                        public void onAdClicked() {
                            if (statusListener != null) {
                                statusListener.onAdClick();
                            }
                        }
                    });
        }
        batteryMonitor = BatteryMonitor.getInstance(context);
        // Stays registered with the shared monitor until stop() is called.
        batteryMonitor.addListener(this);
        // Fills the texts now instead of waiting for the first battery change.
        onBatteryUpdate();
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void onBatteryUpdate() {
        Context context = getContext();
        levelText.setText(context.getString(R.string.atf_charging_level, CommonMethod.getBatteryLevel(context)));
        timeText.setText(context.getString(R.string.atf_charging_time_left,
                ChargeTimeCalculator.formatTimeToFullCharge(context)));
    }

    public void stop() {
        // After this call the texts are no longer refreshed.
        batteryMonitor.removeListener(this);
    }
}
