/*
 * Shows a dialog-style prompt to enable charging boost, reusing a generic popup layout whose
 * title, description, icon and button text are replaced. The enable button starts the main service
 * and, if overlay permission is already held, turns the switch on at once. Otherwise a receiver
 * registered in onCreate waits for the permission broadcast and then does the same. Both the close
 * and the enable paths end in finish, which unregisters that receiver.
 */
package com.jallaren.antivirus.atf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.telromex.antivirus.R;

public class ChargingGuidePopupActivity extends DialogBaseActivity {
    /**
     * Only the permission action string is acted on; any other broadcast reaching this receiver is
     * ignored.
     */
    private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("get_alert_window_permission_action".equals(action)) {
                enableChargingBoost();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not close it, so it closes through the close icon, the
        // enable flow or the default back handling.
        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_baike_popup);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        LayoutParams lp = getWindow().getAttributes();
        // The window is the screen width in pixels minus CommonMethod.dpToPx(this, 24).
        lp.width = metrics.widthPixels - CommonMethod.dpToPx(this, 24);
        EventTracker.trackEvent("Lock screen","pop-up show",null,null);
        initViews();
        CommonMethod.registerAlertWindowReceiver(permissionReceiver);
    }

    private void initViews() {
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        TextView titleAppName = (TextView) findViewById(R.id.tv_app_name);
        //charging boost setting
        titleAppName.setText(getString(R.string.charging_boost_setting));
        titleAppName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleAppName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // The tag row of the shared layout does not apply here, so it is hidden.
        findViewById(R.id.ll_app_tags).setVisibility(View.GONE);
        TextView appDescriptionTxt = (TextView) findViewById(R.id.tv_app_label);
        appDescriptionTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        appDescriptionTxt.setText(getString(R.string.charging_boost_enable_desc));

        ImageView appIcon = (ImageView) findViewById(R.id.iv_img_icon);
        appIcon.setImageResource(R.drawable.charging_boost);

        Button readMoreBtn = (Button) findViewById(R.id.bt_readmore);
        readMoreBtn.setText(getString(R.string.charging_boost_enable_cmd));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        readMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethod.startAtfMainService();
                // Without the permission nothing more happens here; the broadcast receiver
                // completes the flow when the permission arrives.
                if (CommonMethod.hasOverlayPermission()) {
                    enableChargingBoost();
                }
            }
        });
    }

    /**
     * Saves the switch, records the event, starts the main service and closes the popup.
     */
    private void enableChargingBoost() {
        FeaturePreferences.setChargingBoostSwitch(this, true);
        EventTracker.trackEvent("Lock screen","pop-up Enable Click",null,null);
        CommonMethod.startAtfMainService();
        finish();
    }

    @Override
    public void finish() {
        // Unregisters before the base finish, so every exit through finish releases the receiver
        // registered in onCreate.
        CommonMethod.unregisterAlertWindowReceiver(permissionReceiver);
        super.finish();
    }
}
