/*
 * Reacts to package install and removal broadcasts for other apps. It returns early on first run,
 * and when the device is in the EU region while the guide still has to be shown. If the "enabled"
 * flag in the av_free preferences is false, an install is handed to AtfMainService as command 10
 * and nothing else runs. Otherwise it first schedules or cancels the scan reminder alarm to match
 * the scan-notice switch. It then queues installs to ATFRealTimeWorkService, and for true removals
 * it may notify AtfMainService with command 9 and drop the package from the charging-boost list.
 */
package com.jallaren.antivirus.atf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;

public class GeneralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppPreferences.isFirstRun(context)) {
            return;
        }

        if (CommonMethod.isEuRegion(context) && AppPreferences.isShowGuide(context)) {
            LogUtil2.info("GDPR", "install and uninstall 欧盟国家并且需要授权,返回,不继续处理");
            return;
        }

        LogUtil2.debug("test", "App is installed GeneralReceiver--->" + intent.getAction());
        SharedPreferences mainPreferences = context.getSharedPreferences("av_free", Context.MODE_PRIVATE);
        // The key is unset until something writes it, so it defaults to true and sends broadcasts
        // down the full path below.
        boolean isFirstRun = mainPreferences.getBoolean("enabled", true);

        // Only installs take the short path; removals fall through even when the flag is false.
        if (!isFirstRun && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            handlePackageAdded(context, intent);
            return;
        }

        // Every broadcast that gets this far brings the scan alarm into line with the current
        // switch, removals included.
        if (FeaturePreferences.isScanNoticeSwitch(context)) {
            AlarmScheduler.scheduleAlarm(context);
        } else {
            AlarmScheduler.cancelAlarm(context);
        }

        // A broadcast without data makes getData return null, and the resulting exception is
        // caught and printed below.
        try {
            String packagename = intent.getData().getSchemeSpecificPart();
            // EXTRA_REPLACING is true when a removal is part of an update; such removals skip the
            // removal branch.
            boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            LogUtil2.info("AtfMainService", "isReplace = " + isReplace);

            // The app's own package is ignored, so its own updates trigger no install or removal
            // handling.
            if (packagename.equalsIgnoreCase("com.telromex.antivirus")) {
                return;
            }
            Intent intents = new Intent();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                //on install
                if(packagename.equals("com.nqmobile.battery")){
                    // For one specific package, an install within one hour of the stored click
                    // time (3,600,000 ms, measured either way because of abs) is tracked. The
                    // stamp is then reset to 0, so a later install is not counted again.
                    long lastTime = NQSPFManager.getInstance(context).jallaRen.getLong(NQSPFManager.EnumJallaRen.batteryOnClick, 0);
                    if(Math.abs(System.currentTimeMillis() - lastTime) <= 60 * 60 * 1000){
                        EventTracker.trackEvent("Battery Saver","Battery Saver Install from ATF",null,null);
                        NQSPFManager.getInstance(context).jallaRen.setLong(NQSPFManager.EnumJallaRen.batteryOnClick, 0);
                    }
                }
                intents.setClass(context, ATFRealTimeWorkService.class);
                intents.putExtra("packageName", packagename);
                // Install work is queued as job work with id 1025 rather than started as a
                // service.
                CommonMethod.enqueueJobWork(ATFRealTimeWorkService.class,context,1025, intents);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !isReplace) {
                if (FeaturePreferences.isUninstallRemindSwitch(context)) {
                    intents.setClass(context, AtfMainService.class);
                    intents.putExtra("command", 9);
                    intents.putExtra("packageName", packagename);
                    CommonMethod.startServiceCompat(context,intents);
                }
                // Removed packages from this list, or the other build's package under the matching
                // build flag, are taken off the charging-boost list.
                if(packagename.equalsIgnoreCase("com.nqmobile.battery") || packagename.equalsIgnoreCase("com.calretra.coolermaster")) {
                    CommonMethod.removeChargingBoostPackage(context,packagename);
                }
                if(AppBuildConfig.IS_TELROMEX_BUILD && packagename.equalsIgnoreCase("com.picoo.antivirus")) {
                    CommonMethod.removeChargingBoostPackage(context,packagename);
                }
                if(AppBuildConfig.IS_PICOO_BUILD && packagename.equalsIgnoreCase("com.telromex.antivirus")) {
                    CommonMethod.removeChargingBoostPackage(context,packagename);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Install path used when the "enabled" flag is false. It forwards the package name to
     * AtfMainService with command 10, again skipping the app's own package.
     */
    private void handlePackageAdded(Context context, Intent intent) {
        try {
            String packagename = intent.getData().getSchemeSpecificPart();
            if (packagename.equalsIgnoreCase("com.telromex.antivirus")) {
                return;
            }
            Intent intents = new Intent();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                intents.setClass(context, AtfMainService.class);
                intents.putExtra("command", 10);
                intents.putExtra("packageName", packagename);
                CommonMethod.startServiceCompat(context,intents);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
