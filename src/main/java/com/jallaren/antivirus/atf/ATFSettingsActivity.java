/*
 * Settings screen that turns each protection and reminder option on or off. A tap on a row or on
 * its checkbox reaches the same onClick case, which writes the flag (through FeaturePreferences,
 * or the private "av_free" preferences for real-time monitoring), updates the checkbox and records
 * an analytics event. Call reminder and charging boost need a runtime permission and switch on at
 * once only when it is already held; otherwise the two receivers registered in onCreate and
 * unregistered in onDestroy finish the opt-in when a permission screen reports success. onResume
 * re-reads stored flags and permissions so the boxes match changes made while the screen was away.
 */
package com.jallaren.antivirus.atf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.ui.dialog.HintDialog;
import com.jallaren.antivirus.ui.dialog.LicenseDialog;
import com.jallaren.antivirus.module.detect.WifiInfoUtils;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.HandlerUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.android.PackageUtils2;
import com.telromex.antivirus.R;

public class ATFSettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView monitoringText;
    private CheckBox monitoringCheckBox;
    private CheckBox scanNoticeCheckBox;
    private CheckBox uninstallReminderCheckBox;
    private CheckBox wifiReminderCheckBox;
    private CheckBox callReminderCheckBox;
    private CheckBox swipeCheckBox;
    private CheckBox weatherCheckBox;
    private CheckBox chargingBoostCheckBox;
    private CheckBox licenseNPrivacyCheckBox;
    /**
     * Private "av_free" preferences; the only key read or written here is "enabled", the real-time
     * monitoring switch.
     */
    private SharedPreferences prefs;
    /**
     * Screen's copy of the monitoring switch, loaded from "enabled" in initViews and flipped by
     * toggleMonitoring; onClick re-applies it to the checkbox after every monitoring tap.
     */
    private boolean monitoringEnabled;

    /**
     * Finishes the call reminder opt-in when phone permission is granted later: onClick enables
     * the reminder directly only if the permission is already held, so a grant that arrives
     * afterwards is caught here. Any other action is ignored.
     */
    private BroadcastReceiver phonePermissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("get_phone_permission_action".equals(action)) {
                enableCallReminder();
            }
        }
    };

    /**
     * Finishes the charging boost opt-in when the overlay permission is granted later; the action
     * string matches the one AlertWindowPermissionActivity broadcasts after a grant.
     * enableChargingBoost also clears chargingBoostPending.
     */
    private BroadcastReceiver alertWindowPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("get_alert_window_permission_action".equals(action)) {
                enableChargingBoost();
            }
        }
    };

    /**
     * Set when the user taps to turn charging boost on while the overlay permission may still be
     * missing. refreshChargingBoost uses it on return to tell an opt-in in progress from a switch
     * that is simply off, and enableChargingBoost clears it.
     */
    private boolean chargingBoostPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atf_settings);
        // Must be loaded before initViews, which reads the "enabled" key from it.
        prefs = getSharedPreferences("av_free", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.activity_name))
                .setText(R.string.label_setting);
        findViewById(R.id.activity_title).setBackgroundColor(
                getResources().getColor(R.color.common_title_bg_color));
        initViews();

        // Registered for the whole life of the activity and released in onDestroy, so a permission
        // result that arrives while another screen is in front still updates the switch here.
        CommonMethod.registerPhonePermissionReceiver(phonePermissionReceiver);
        CommonMethod.registerAlertWindowReceiver(alertWindowPermissionReceiver);
    }

    /**
     * Looks up every row and its checkbox, hides rows that don't apply, wires all clickable views
     * to onClick and fills the checkboxes from stored flags. The call reminder, swipe and weather
     * boxes are not filled here; the refresh methods called from onResume set them right after.
     */
    private void initViews() {
        RelativeLayout monitoring = (RelativeLayout) findViewById(R.id.setting_monitoring);
        monitoringCheckBox = (CheckBox) findViewById(R.id.monitoring_image);
        TextView update = (TextView) findViewById(R.id.setting_update);
        TextView license = (TextView) findViewById(R.id.setting_license);
        monitoringText=(TextView) findViewById(R.id.monitoring_text);
        TextView ratus = (TextView) findViewById(R.id.setting_rate);

        TextView feedback = (TextView) findViewById(R.id.setting_feedback);


        RelativeLayout scanNotice = (RelativeLayout) findViewById(R.id.setting_scan_notice);
        scanNoticeCheckBox = (CheckBox) findViewById(R.id.scan_notice_image);

        RelativeLayout uninstallReminder = (RelativeLayout) findViewById(R.id.setting_uninstall_reminder);
        uninstallReminderCheckBox = (CheckBox) findViewById(R.id.uninstall_reminder_image);

        RelativeLayout wifiReminder = (RelativeLayout) findViewById(R.id.setting_wifi_reminder);
        wifiReminderCheckBox = (CheckBox) findViewById(R.id.wifi_reminder_image);
        TextView wifiReminderText = (TextView) findViewById(R.id.wifi_reminder_text);


        RelativeLayout callReminder = (RelativeLayout) findViewById(R.id.setting_call_reminder);
        callReminderCheckBox = (CheckBox) findViewById(R.id.call_reminder_image);

        RelativeLayout swipe = (RelativeLayout) findViewById(R.id.setting_swipe);
        swipeCheckBox = (CheckBox) findViewById(R.id.cb_swipe);

        RelativeLayout weather = (RelativeLayout) findViewById(R.id.setting_weather);
        weatherCheckBox = (CheckBox) findViewById(R.id.cb_weather);

        RelativeLayout licenseNPrivacy = (RelativeLayout) findViewById(R.id.setting_license_n_privacy);
        licenseNPrivacyCheckBox = (CheckBox) findViewById(R.id.cb_license_n_privacy);

        // Weather row and its divider are always hidden, so refreshWeatherReminder only ever sets
        // a box the user can't see.
        findViewById(R.id.setting_weather).setVisibility(View.GONE);
        findViewById(R.id.setting_weather_line).setVisibility(View.GONE);

        // The license and privacy consent row shows only when isEuRegion is true. There the box
        // starts checked when isShowGuide is false, which is the state toggleLicenseNPrivacy
        // treats as consent given.
        boolean isRU = CommonMethod.isEuRegion(mContext);
        if (isRU) {
            LogUtil2.debug("ATFSettingsActivity", "!SPFJallaRenRW.isShowGuide(mContext) = "+(!AppPreferences.isShowGuide(mContext)));
            if (!AppPreferences.isShowGuide(mContext)) {
                licenseNPrivacyCheckBox.setChecked(true);
            }
            licenseNPrivacy.setVisibility(View.VISIBLE);
            findViewById(R.id.setting_license_n_privacy_line).setVisibility(View.VISIBLE);
        } else {
            licenseNPrivacy.setVisibility(View.GONE);
            findViewById(R.id.setting_license_n_privacy_line).setVisibility(View.GONE);
        }
        // Swipe row is always hidden too, while its click case and refresh stay wired.
        swipe.setVisibility(View.GONE);
        findViewById(R.id.setting_swipe_line).setVisibility(View.GONE);

        // With the call reminder unsupported its row is hidden, and refreshCallReminder returns
        // early for the same check.
        if (!FeaturePreferences.isCallReminderSupported(mContext)) {
            findViewById(R.id.setting_call_reminder).setVisibility(View.GONE);
            findViewById(R.id.setting_call_line).setVisibility(View.GONE);
        }

        // When the stored small-display flag is set and the language is "ru", the WiFi reminder
        // label is set to 14sp; in every other case it keeps its layout size.
        boolean isDisplayMetricsbelow540 = NQSPFManager.getInstance(this).jallaRen.getBoolean(NQSPFManager.EnumJallaRen.isDisplayMetricsbelow540,false);
        if (isDisplayMetricsbelow540 && "ru".equalsIgnoreCase(CommonMethod.getLanguage())) {
            wifiReminderText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }

        RelativeLayout chargingBoost = (RelativeLayout) findViewById(R.id.setting_charging_boost);
        chargingBoostCheckBox = (CheckBox) findViewById(R.id.charging_boost_checkbox_image);

        // Every row and its checkbox share this activity as listener, and onClick maps both ids of
        // a pair to one case, so tapping either does the same thing.
        monitoring.setOnClickListener(this);
        update.setOnClickListener(this);
        license.setOnClickListener(this);
        monitoringCheckBox.setOnClickListener(this);
        scanNotice.setOnClickListener(this);
        scanNoticeCheckBox.setOnClickListener(this);
        uninstallReminder.setOnClickListener(this);
        uninstallReminderCheckBox.setOnClickListener(this);
        wifiReminder.setOnClickListener(this);
        wifiReminderCheckBox.setOnClickListener(this);
        callReminder.setOnClickListener(this);
        callReminderCheckBox.setOnClickListener(this);
        weather.setOnClickListener(this);
        weatherCheckBox.setOnClickListener(this);
        swipe.setOnClickListener(this);
        swipeCheckBox.setOnClickListener(this);
        chargingBoost.setOnClickListener(this);
        chargingBoostCheckBox.setOnClickListener(this);

        ratus.setOnClickListener(this);
        feedback.setOnClickListener(this);

        licenseNPrivacyCheckBox.setOnClickListener(this);
        licenseNPrivacy.setOnClickListener(this);

        findViewById(R.id.setting_wifi_shortcut).setOnClickListener(this);

        // A missing key counts as enabled, the same default toggleMonitoring uses when it reads
        // the key.
        monitoringEnabled = prefs.getBoolean("enabled", true);
        monitoringCheckBox.setChecked(monitoringEnabled);
        if(monitoringEnabled){
            monitoringCheckBox.setChecked(true);
            monitoringText.setText(R.string.scan_real_time_protection);
        }else{
            monitoringCheckBox.setChecked(false);
            monitoringText.setText(R.string.scan_real_time_protection);
        }
        boolean isShowScanNotice = FeaturePreferences.isScanNoticeSwitch(mContext);
        scanNoticeCheckBox.setChecked(isShowScanNotice);

        uninstallReminderCheckBox.setChecked(FeaturePreferences.isUninstallRemindSwitch(mContext));
        wifiReminderCheckBox.setChecked(FeaturePreferences.isWifiRemindSwitch(mContext));
        chargingBoostCheckBox.setChecked(FeaturePreferences.isChargingBoostSwitch(mContext));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonMethod.unregisterPhonePermissionReceiver(phonePermissionReceiver);
        CommonMethod.unregisterAlertWindowReceiver(alertWindowPermissionReceiver);
    }

    /**
     * Runs 200 ms after onResume to reconcile the charging boost box with the overlay permission.
     * No permission, or a switch that is off with no opt-in pending, turns the feature off;
     * permission plus a pending opt-in turns it on. Example: the user taps the row, goes to the
     * permission screen and comes back without granting, so hasOverlayPermission is false and
     * disableChargingBoost runs. With permission, the switch on and nothing pending, neither
     * branch runs and the box keeps its state.
     */
    private void refreshChargingBoost() {
        HandlerUtil.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (chargingBoostCheckBox != null) {
                    if (!CommonMethod.hasOverlayPermission() || (!FeaturePreferences.isChargingBoostSwitch(mContext) && !chargingBoostPending)) {
                        disableChargingBoost();
                    } else if (CommonMethod.hasOverlayPermission() && chargingBoostPending) {
                        enableChargingBoost();
                    }
                }
            }
        }, 200);
    }

    /**
     * Copies the stored call reminder switch into its box, then forces the box off through
     * disableCallReminder when phone state permission is missing. The stored switch itself is left
     * unchanged here.
     */
    private void refreshCallReminder() {
        if (callReminderCheckBox == null || !FeaturePreferences.isCallReminderSupported(this)) {
            return;
        }
        if (FeaturePreferences.isCallRemindSwitch(this)) {
            LogUtil2.debug("ATFSettingsActivity", "call remind is enabled");
            callReminderCheckBox.setChecked(true);
        } else {
            LogUtil2.debug("ATFSettingsActivity", "call remind is disabled");
            callReminderCheckBox.setChecked(false);
        }
        if(!CommonMethod.hasPhoneStatePermission()){
            disableCallReminder();
        }
    }

    /**
     * Same pattern for swipe: the box follows the stored flag, then goes off without overlay
     * permission, or on when the permission is held and the flag is set. Skipped entirely when
     * FeaturePreferences reports swipe unavailable.
     */
    private void refreshSwipeReminder() {
        if(swipeCheckBox==null||FeaturePreferences.isSwipeUnavailable(this)){
            return;
        }
        if (FeaturePreferences.isSwipeReminder(this)) {
            LogUtil2.debug("ATFSettingsActivity", "swipe remind is enabled");
            swipeCheckBox.setChecked(true);
        } else {
            LogUtil2.debug("ATFSettingsActivity", "swipe remind is disabled");
            swipeCheckBox.setChecked(false);
        }
        if (!CommonMethod.hasOverlayPermission()) {
            setSwipeChecked(false);
        } else if (CommonMethod.hasOverlayPermission()&&FeaturePreferences.isSwipeReminder(mContext)) {
            setSwipeChecked(true);
        }
    }

    /**
     * Null-safe so it can run before initViews has assigned the box.
     */
    private void setSwipeChecked(boolean check) {
        if(swipeCheckBox!=null) {
            swipeCheckBox.setChecked(check);
        }
    }

    /**
     * The box is checked only when both isDuWeatherSwitch and isWeatherAvailable are true; with
     * the switch on but isWeatherAvailable false it shows unchecked.
     */
    private void refreshWeatherReminder() {
        if(weatherCheckBox==null) {
            return;
        }
        boolean weatherEanbled = FeaturePreferences.isDuWeatherSwitch(mContext);
        boolean isCityNotSelected = FeaturePreferences.isWeatherAvailable(mContext);
        if (weatherEanbled&&isCityNotSelected) {
            LogUtil2.debug("ATFSettingsActivity", "weather is enabled");
            weatherCheckBox.setChecked(true);
        } else {
            LogUtil2.debug("ATFSettingsActivity", "weather is disabled");
            weatherCheckBox.setChecked(false);
        }
    }

    /**
     * Refreshing on every resume, not only in onCreate, picks up permissions granted or revoked in
     * system settings while this screen was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCallReminder();
        refreshWeatherReminder();
        refreshSwipeReminder();
        refreshChargingBoost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_monitoring:
            case R.id.monitoring_image:
                // A CheckBox flips its own state on a tap before onClick runs; setting it again
                // from monitoringEnabled afterwards keeps it in step with the stored switch,
                // whether the row or the box was tapped.
                handleMonitoringClick();
                monitoringCheckBox.setChecked(monitoringEnabled);
                break;
            case R.id.setting_scan_notice:
            case R.id.scan_notice_image:
                // Each simple switch takes its direction from the stored flag, not from the box's
                // state after the tap; the scan notice branch also tells ChannelConfig.
                if (FeaturePreferences.isScanNoticeSwitch(mContext)) {
                    // click close scan notice
                    FeaturePreferences.setScanNoticeSwitch(mContext, false);
                    scanNoticeCheckBox.setChecked(false);
                    EventTracker.trackEvent("Setting Click", "Scan Notice", "Close",
                            null);
                    ChannelConfig.disableScanNotice(mContext);
                } else {
                    // click open scan notice
                    FeaturePreferences.setScanNoticeSwitch(mContext, true);
                    scanNoticeCheckBox.setChecked(true);
                    EventTracker.trackEvent("Setting Click", "Scan Notice", "Open", null);
                    ChannelConfig.enableScanNotice(mContext);
                }
                break;
            case R.id.setting_uninstall_reminder:
            case R.id.uninstall_reminder_image:
                if (FeaturePreferences.isUninstallRemindSwitch(mContext)) {
                    // click close uninstall Reminder
                    FeaturePreferences.setUninstallRemindSwitch(mContext, false);
                    uninstallReminderCheckBox.setChecked(false);
                    EventTracker.trackEvent("Setting Click", "Uninstall Reminder", "Close",
                            null);
                } else {
                    // click open uninstall Reminder
                    FeaturePreferences.setUninstallRemindSwitch(mContext, true);
                    uninstallReminderCheckBox.setChecked(true);
                    EventTracker.trackEvent("Setting Click", "Uninstall Reminder", "Open",
                            null);
                }
                break;
            case R.id.setting_wifi_reminder:
            case R.id.wifi_reminder_image:
                if (FeaturePreferences.isWifiRemindSwitch(mContext)) {
                    // click close wifi Reminder
                    FeaturePreferences.setWifiRemindSwitch(mContext, false);
                    wifiReminderCheckBox.setChecked(false);
                    EventTracker.trackEvent("Setting Click", "WiFi Reminder", "Close",
                            null);
                } else {
                    // click open wifi Reminder
                    FeaturePreferences.setWifiRemindSwitch(mContext, true);
                    wifiReminderCheckBox.setChecked(true);
                    EventTracker.trackEvent("Setting Click", "WiFi Reminder", "Open", null);
                }
                break;
            case R.id.call_reminder_image:
            case R.id.setting_call_reminder:
                // Turning off unchecks the box, sends the protection command and then stores
                // false. Turning on first asks for phone permission; only if it is already held
                // does the hint dialog show and the reminder switch on now, otherwise
                // phonePermissionReceiver does it after the grant.
                if (FeaturePreferences.isCallRemindSwitch(mContext)) {
                    // click close call remind
                    LogUtil2.debug("ATFSettingsActivity", "call remind is disabled");
                    disableCallReminder();
                    FeaturePreferences.setCallRemindSwitch(mContext, false);
                    EventTracker.trackEvent("Setting Click", "Call Reminder", "Close", null);
                } else {
                    // click open call remind
                    CommonMethod.requestPhonePermissionIfNeeded();
                    if (CommonMethod.hasPhoneStatePermission()) {
                        final HintDialog tipDialog = new HintDialog(ATFSettingsActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
                        // The hint can't be dismissed by tapping outside it.
                        tipDialog.setCanceledOnTouchOutside(false);
                        tipDialog.show();
                        enableCallReminder();
                    }
                }
                break;
            case R.id.cb_swipe:
            case R.id.setting_swipe:
                // Closing stores swipe status 32 and opening stores 16, alongside the reminder
                // flag.
                if (FeaturePreferences.isSwipeReminder(mContext)) {
                    // click close swipe remind
                    setSwipeChecked(false);
                    FeaturePreferences.setSwipeReminder(mContext, false);
                    FeaturePreferences.setSwipeSwitchStatus(mContext, 32);
                    EventTracker.trackEvent("Setting Click", "Lazy Swipe", "Close", null);
                } else {
                    // click open swipe remind
                    setSwipeChecked(true);
                    FeaturePreferences.setSwipeReminder(mContext, true);
                    FeaturePreferences.setSwipeSwitchStatus(mContext, 16);
                    EventTracker.trackEvent("Setting Click", "Lazy Swipe", "Open", null);
                }
                break;
            case R.id.cb_weather:
            case R.id.setting_weather:
                // setWeatherEnabled writes both weather switches and the box together.
                if (FeaturePreferences.isDuWeatherSwitch(mContext)) {
                    LogUtil2.debug("ATFSettingsActivity", "weather is disabled");
                    setWeatherEnabled(false);
                    EventTracker.trackEvent("Setting Click", "Weather", "Close", null);
                } else {
                    // click open weather remind
                    LogUtil2.debug("ATFSettingsActivity", "weather is enabled");
                    setWeatherEnabled(true);
                    EventTracker.trackEvent("Setting Click", "Weather", "Open", null);
                }
                break;
            case R.id.setting_license:
                // click license
                startActivity(new Intent(this, AtfAboutActivity.class));
                break;

            case R.id.setting_update:
                // click version update
                openUpdatePage("com.telromex.antivirus");
                break;
            case R.id.cb_license_n_privacy:
            case R.id.setting_license_n_privacy:
                toggleLicenseNPrivacy();
                break;
            case R.id.charging_boost_checkbox_image:
            case R.id.setting_charging_boost:
                // Turning off is immediate. Turning on marks an opt-in as pending and asks for the
                // overlay permission; it completes here only if the permission is already held,
                // otherwise through alertWindowPermissionReceiver or refreshChargingBoost on
                // return.
                if (FeaturePreferences.isChargingBoostSwitch(mContext)) {
                    disableChargingBoost();
                    EventTracker.trackEvent("Setting Click", "Charging boost", "Close",
                            null);
                } else {
                    chargingBoostPending = true;
                    CommonMethod.requestAlertWindowPermission();
                    if (CommonMethod.hasOverlayPermission()) {
                        enableChargingBoost();
                    }
                }
                break;
            case R.id.setting_feedback:
                CommonMethod.sendFeedbackEmail(this);
                break;
            case R.id.setting_rate:
                openRatePage("com.telromex.antivirus");
                break;
            case R.id.setting_wifi_shortcut:
                // Creates the shortcut and confirms with a short toast.
                WifiInfoUtils.createWifiShortcut(this);
                Toast.makeText(this, getString(R.string.wifi_shortcut_created_toast), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shared by the click handler and refreshChargingBoost: stores false, unchecks the box and
     * starts AtfMainService with the intent createIntent builds for code 12.
     */
    private void disableChargingBoost() {
        FeaturePreferences.setChargingBoostSwitch(mContext, false);
        chargingBoostCheckBox.setChecked(false);
        startService(AtfMainService.createIntent(mContext, 12));
    }

    /**
     * Only sends the protection command and unchecks the box; the stored switch is not touched, so
     * the click handler writes false itself right after.
     */
    private void disableCallReminder() {
        CommonMethod.sendProtectionCommand(mContext);
        callReminderCheckBox.setChecked(false);
    }

    /**
     * Both the weather switch and the weather settings switch are always written with the same
     * value.
     */
    private void setWeatherEnabled(boolean enabled) {
        FeaturePreferences.setDuWeatherSwitch(mContext, enabled);
        FeaturePreferences.setDuWeatherSettingsSwitch(mContext, enabled);
        weatherCheckBox.setChecked(enabled);
    }

    /**
     * Clears chargingBoostPending first, so a later refreshChargingBoost sees no opt-in in
     * progress. The event is tracked here, so an opt-in finished by the receiver is counted as
     * well as one finished in onClick.
     */
    private void enableChargingBoost() {
        chargingBoostPending = false;
        FeaturePreferences.setChargingBoostSwitch(mContext, true);
        chargingBoostCheckBox.setChecked(true);
        EventTracker.trackEvent("Setting Click", "Charging boost", "Open", null);
        CommonMethod.requestAlertWindowPermission();
    }

    /**
     * Shared by the click handler and phonePermissionReceiver: stores the switch, checks the box,
     * enables anti-eavesdropping with the application instance as context and tracks the event.
     */
    private void enableCallReminder() {
        LogUtil2.debug("ATFSettingsActivity", "call remind enabled");
        FeaturePreferences.setCallRemindSwitch(mContext, true);
        callReminderCheckBox.setChecked(true);
        CommonMethod.enableAntiEavesdropping(CrashApplication.getInstance());
        EventTracker.trackEvent("Setting Click", "Call Reminder", "Open", null);
    }

    /**
     * isOn is true when the guide is not shown, which is when the box is checked. Example: box
     * checked, user taps it, isShowGuide is false so isOn is true and the confirm dialog opens.
     * Box unchecked, isShowGuide true, isOn false: the else branch stores false and checks the box
     * with no dialog.
     */
    private void toggleLicenseNPrivacy() {
        boolean isShowGuide = !AppPreferences.isShowGuide(mContext);
        final boolean isOn = isShowGuide;
        LogUtil2.debug("ATFSettingsActivity", "enter click LicenseNPrivacySwitch isOn = " + isOn);
        if (isOn) {
            final LicenseDialog licenseDialog = new LicenseDialog(this);
            licenseDialog.setNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (licenseDialog != null && licenseDialog.isShowing()) {
                        licenseDialog.dismiss();
                    }
                    // Cancel puts the box back to checked, undoing the flip the tap made on the
                    // box.
                    licenseNPrivacyCheckBox.setChecked(isOn);
                }
            });

            licenseDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (licenseDialog != null && licenseDialog.isShowing()) {
                        licenseDialog.dismiss();
                        // Confirm stores isShowGuide true, unchecks the box, shuts the app down
                        // and reopens the start page.
                        AppPreferences.setShowGuide(mContext, isOn);
                        licenseNPrivacyCheckBox.setChecked(!isOn);

                        exitApp();

                        Intent intent = new Intent(ATFSettingsActivity.this,
                                StartPageActivity.class);
                        startActivity(intent);
                    }
                }
            });
            licenseDialog.show();
        } else {
            AppPreferences.setShowGuide(mContext, isOn);
            licenseNPrivacyCheckBox.setChecked(!isOn);
        }
    }

    /**
     * Broadcasts the exit action to other parts of the app, runs the app exit hook and stops both
     * services. Any exception is caught and printed, so the caller still goes on to start
     * StartPageActivity.
     */
    private void exitApp() {
        sendBroadcast(new Intent("com.telromex.antivirus.exit_action"));
        try {
            CommonMethod.onAppExit(mContext);
            stopService(new Intent(this, AtfMainService.class));
            stopService(new Intent(this, ATFProtectionService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleMonitoringClick(){
        toggleMonitoring();
    }
    /**
     * Flips the field and the box first, then flips the stored "enabled" value based on its own
     * stored value, not on the field. commit writes synchronously, so the key is saved before
     * AtfMainService is stopped or started. Example: stored true becomes false and the service is
     * stopped.
     */
    private void toggleMonitoring(){
        monitoringEnabled = !monitoringEnabled;
        if(monitoringEnabled){
            monitoringCheckBox.setChecked(true);
            monitoringText.setText(R.string.scan_real_time_protection);
        }else{
            monitoringCheckBox.setChecked(false);
            monitoringText.setText(R.string.scan_real_time_protection);
        }
        if (prefs.getBoolean("enabled", true)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("enabled", false);
            edit.commit();
            stopService(new Intent(this, AtfMainService.class));
        } else {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("enabled", true);
            edit.commit();
            startService(new Intent(this, AtfMainService.class));
        }
    }

    /**
     * Opens the store page for the given package with one of two fixed referrer strings, chosen by
     * whether AppPreferences reports in-app membership.
     */
    private void openUpdatePage(String packageName) {
        String referrer = "";
        boolean isProCampaign = AppPreferences.isInAppMember(mContext);
        if (isProCampaign) {
            referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton%26utm_campaign%3DVIP_1m";
        } else {
            referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton";
        }

        PackageUtils2.openMarket(mContext, packageName, referrer);

    }

    /**
     * Same store link and referrer choice as openUpdatePage, reached from the rate row.
     */
    private void openRatePage(String packageName) {
        String referrer = "";
        boolean isProCampaign = AppPreferences.isInAppMember(mContext);
        if (isProCampaign) {
            referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton%26utm_campaign%3DVIP_1m";
        } else {
            referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton";
        }
        PackageUtils2.openMarket(mContext, packageName, referrer);
    }
}
