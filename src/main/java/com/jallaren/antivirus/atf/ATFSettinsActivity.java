/*
 * Settings screen with four toggles (real-time monitoring, scan notice, uninstall reminder,
 * charging boost) and links to the update, rate, license and feedback pages. Monitoring lives in
 * the "enabled" key of the "av_free" preferences, and AtfMainService is started or stopped to
 * follow it; the other three toggles read and write through AdChannelResolver, and each of them
 * sends an analytics event when flipped. onCreate opens the preferences before initViews, which
 * reads them, and onResume re-reads the charging-boost setting whenever the screen is shown again.
 */
package com.jallaren.antivirus.atf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.screen.AdDataHelper;
import com.jallaren.antivirus.util.AdChannelResolver;
import com.telromex.antivirus.R;
import com.jallaren.android.PackageUtils2;

public class ATFSettinsActivity extends BaseActivity implements View.OnClickListener{
    
    private RelativeLayout monitoringItem;
    private CheckBox monitoringCB;
    private TextView monitoringText;
    private TextView updateText;
    private TextView licenseText;
    private TextView feedbackText;
    private TextView rateText;
    private SharedPreferences pref;
    /**
     * In-memory copy of the "enabled" preference, flipped by toggleMonitoring; it reads as true
     * when the key has never been written.
     */
    private boolean monitoringEnabed;
    private CheckBox scanNoticeCB;
    private boolean scanNoticeEnabed;
    private CheckBox uninstallReminderCB;
    private CheckBox chargingMonitorCB;
    
    
    /**
     * Binds each setting row and its checkbox to the same listener, so a tap on either reaches the
     * same case in onClick, then seeds every checkbox from stored state; pref must already be set.
     */
    private void initViews(){
        monitoringItem = (RelativeLayout) findViewById(R.id.setting_monitoring);
        monitoringCB = (CheckBox) findViewById(R.id.monitoring_image);
        updateText = (TextView) findViewById(R.id.setting_update);
        licenseText = (TextView) findViewById(R.id.setting_license);
        monitoringText = (TextView) findViewById(R.id.monitoring_text);
        rateText = (TextView) findViewById(R.id.setting_rate);
        feedbackText = (TextView)findViewById(R.id.setting_feedback);
        RelativeLayout scanNoticeItem = (RelativeLayout) findViewById(R.id.setting_scan_notice);
        scanNoticeCB = (CheckBox) findViewById(R.id.scan_notice_image);
        RelativeLayout uninstallReminderItem = (RelativeLayout) findViewById(R.id.setting_uninstall_reminder);
        uninstallReminderCB = (CheckBox)findViewById(R.id.uninstall_reminder_image);
        RelativeLayout chargingMonitorItem = (RelativeLayout)findViewById(R.id.setting_charging_boost);
        chargingMonitorCB = (CheckBox)findViewById(R.id.charging_boost_checkbox_image);
        
        monitoringItem.setOnClickListener(this);
        updateText.setOnClickListener(this);
        licenseText.setOnClickListener(this);
        monitoringCB.setOnClickListener(this);
        scanNoticeItem.setOnClickListener(this);
        scanNoticeCB.setOnClickListener(this);
        uninstallReminderItem.setOnClickListener(this);
        uninstallReminderCB.setOnClickListener(this);
        chargingMonitorItem.setOnClickListener(this);
        chargingMonitorCB.setOnClickListener(this);
        rateText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        
        monitoringEnabed = pref.getBoolean("enabled", true);
        monitoringCB.setChecked(monitoringEnabed);
        
        if(monitoringEnabed){
            monitoringCB.setChecked(true);
            monitoringText.setText(R.string.scan_real_time_protection);
        }else{
            monitoringCB.setChecked(false);
            monitoringText.setText(R.string.scan_real_time_protection);
        }
        
        // Each remaining toggle takes its state from AdChannelResolver rather than from pref.
        scanNoticeEnabed = AdChannelResolver.isScanNoticeEnabled(mContext);
        scanNoticeCB.setChecked(scanNoticeEnabed);
        uninstallReminderCB.setChecked(AdChannelResolver.isUninstallReminderEnabled(mContext));
        chargingMonitorCB.setChecked(AdChannelResolver.isChargingBoostEnabled(mContext));
    }   
    
    /**
     * open update page.
     * @param pkgName package to open in the market
     */
    private void openUpdatePage(String pkgName){
        // VIP users get an extra campaign parameter appended to the referrer, which is passed
        // already URL-encoded to PackageUtils2.openMarket.
        String referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton";
        if (AdDataHelper.isVipUser(mContext)) {
            referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton%26utm_campaign%3DVIP_1m";
        }
        
        PackageUtils2.openMarket(mContext, pkgName, referrer);
    }
    
    private void onMonitoringClicked(){
        toggleMonitoring();
    }
    
    /**
     * open the market page to rate the app.
     * @param pkgName package to open in the market
     */
    private void openRatePage(String pkgName){
        // Same referrer rule as openUpdatePage, so both links are tracked alike.
        String referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton";
        if (AdDataHelper.isVipUser(mContext)) {
            referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton%26utm_campaign%3DVIP_1m";
        }
        PackageUtils2.openMarket(mContext, pkgName, referrer);
    }
    
    /**
     * toggle monitoring state
     */
    private void toggleMonitoring() {
        // Flips the in-memory flag and checkbox first; the stored value is then flipped separately
        // from its own current value.
        monitoringEnabed = !monitoringEnabed;
        if(monitoringEnabed){
            monitoringCB.setChecked(true);
            monitoringText.setText(R.string.scan_real_time_protection);
        }else{
            monitoringCB.setChecked(false);
            monitoringText.setText(R.string.scan_real_time_protection);
        }
        
        // Reads the stored value (default true) instead of the flag: on, it is written off and
        // AtfMainService stopped; off, it is written on and the service started, and commit writes
        // synchronously before the service call.
        if (pref.getBoolean("enabled", true)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("enabled", false);
            editor.commit();
            stopService(new Intent(this, AtfMainService.class));
        } else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("enabled", true);
            editor.commit();
            startService(new Intent(this, AtfMainService.class));
        }
    }

    @Override
    public void onClick(View v) {
        // Row and checkbox ids share cases, so either view drives the same toggle.
        switch (v.getId()) {
            case R.id.setting_update:
            // goto update page
            openUpdatePage("com.telromex.antivirus");
            break;
            case R.id.setting_monitoring:
            case R.id.monitoring_image:
            onMonitoringClicked();
            // Sets the checkbox from the flag after the toggle, whichever of the two views was
            // tapped.
            monitoringCB.setChecked(monitoringEnabed);
            break;
            case R.id.setting_rate:
                // goto rate page
            openRatePage("com.telromex.antivirus");
            break;
            case R.id.setting_license:
            startActivity(new Intent(this, AtfAboutActivity.class));
            break;
            case R.id.setting_feedback:
                AdDataHelper.openFeedback(this);
                break;
            case R.id.scan_notice_image:
            case R.id.setting_scan_notice:
        {
            // toggle scan notice
            if(AdChannelResolver.isScanNoticeEnabled(mContext)){
                        AdChannelResolver.setScanNoticeEnabled(mContext, false);
                scanNoticeCB.setChecked(false);
                com.jallaren.antivirus.analytics.EventTracker.trackEvent("Setting Click", 
                        "Scan Notice", "Close", null);
                AtfNavigator.disableScanNotice(mContext);
            }else{
                        AdChannelResolver.setScanNoticeEnabled(mContext, true);
                scanNoticeCB.setChecked(true);
                com.jallaren.antivirus.analytics.EventTracker.trackEvent("Setting Click", 
                        "Scan Notice", "Open", null);
                AtfNavigator.enableScanNotice(mContext);
            }
        }
                break;
            case R.id.uninstall_reminder_image:
            case R.id.setting_uninstall_reminder:
            {
            // toggle uninstall reminder
                if (AdChannelResolver.isUninstallReminderEnabled(mContext)) {
                    AdChannelResolver.setUninstallReminderEnabled(mContext, false);
                uninstallReminderCB.setChecked(false);
                com.jallaren.antivirus.analytics.EventTracker.trackEvent("Setting Click", 
                        "Uninstall Reminder", "Close", null);
            }else{
                AdChannelResolver.setUninstallReminderEnabled(mContext, true);
                uninstallReminderCB.setChecked(true);
                com.jallaren.antivirus.analytics.EventTracker.trackEvent("Setting Click", 
                        "Uninstall Reminder", "Open", null);
            }
        }
                break;
            case R.id.charging_boost_checkbox_image:
            case R.id.setting_charging_boost: 
        {
            // Charging boost also sends AtfMainService a command intent, 12 when turning it off
            // and 11 when turning it on.
            if (AdChannelResolver.isChargingBoostEnabled(mContext)) {
                AdChannelResolver.setChargingBoostEnabled(mContext, false);
                chargingMonitorCB.setChecked(false);
                startService(AtfMainService.createCommandIntent(mContext, 12));
                com.jallaren.antivirus.analytics.EventTracker.trackEvent("Setting Click", 
                        "Charging boost", "Close", null);
            } else {
                AdChannelResolver.setChargingBoostEnabled(mContext, true);
                chargingMonitorCB.setChecked(true);
                startService(AtfMainService.createCommandIntent(mContext, 11));
                com.jallaren.antivirus.analytics.EventTracker.trackEvent("Setting Click", 
                        "Charging boost", "Open", null);
            }
            break;
            }
            default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atf_settings);
        // Opened before initViews, which reads the monitoring flag from it.
        pref = getSharedPreferences("av_free", Context.MODE_PRIVATE);
        TextView titleText = (TextView) findViewById(R.id.activity_name);
        titleText.setText(R.string.label_setting);
        findViewById(R.id.activity_title).setBackgroundColor(getResources().getColor(R.color.nq_6a4da8));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the charging-boost checkbox from AdChannelResolver on each resume, so a change
        // made while this screen was hidden is shown.
        if (null != chargingMonitorCB) {
            if (AdChannelResolver.isChargingBoostEnabled(mContext)) {
                chargingMonitorCB.setChecked(true);
            } else {
                chargingMonitorCB.setChecked(false);
            }
        }
    }  
}
