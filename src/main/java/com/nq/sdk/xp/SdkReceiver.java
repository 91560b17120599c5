/*
 * Reacts to package installs and removals and to connectivity changes for cross-promotion and
 * reward campaigns; subclasses only supply onInstallRecommendApp. Any package change first drops
 * PackageUtils' cached installed-package list, so later checks such as RewardSdk.getAvailableApps
 * read a fresh one. An install turns the stored clicks for that package into install events and
 * analytics, starts the event-upload service, installs pending apks and informs DownloadManager. A
 * connectivity change starts the apk download service when a channel is set. Removing this app's
 * own package resets the campaign and reward fetch times so the next checks are due.
 */
package com.nq.sdk.xp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.nq.sdk.common.util.PackageUtils;
import com.nq.sdk.xp.analytics.AnalyticsManager;
import com.nq.sdk.xp.task.DownloadManager;
import com.nq.sdk.xp.common.CampaignManager;
import com.nq.sdk.xp.common.db.ClickDBAdapter;
import com.nq.sdk.xp.common.db.EventDBAdapter;
import com.nq.sdk.xp.common.event.AnalyticsEvent;
import com.nq.sdk.xp.common.util.ApkUtils;
import com.nq.sdk.xp.common.util.AppUtils;
import com.nq.sdk.xp.common.util.LogUtil;
import com.nq.sdk.xp.model.ClickInfo;

import java.util.List;

/**
 * cross promotion and reward
 */
public abstract class SdkReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // clear the cached app list
            PackageUtils.installedPackages = null;
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Get installed apk name
            String packageName = intent.getData().getSchemeSpecificPart();

            onPackageAdd(context, packageName);
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            // if we do not have any channel, we will return.
            if (TextUtils.isEmpty(AppUtils.getChannel(context))) {
                // Without a channel, neither the download service nor the download check runs.
                return;
            }
            // start the apk download task
            context.startService(SdkService.getIntent(context, SdkService.COMMAND_DOWNLOADAPK_TASK));
            // check apk to downloads
            DownloadManager.checkDownloads(context);
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // reset connect server time
            String packageName = intent.getData().getSchemeSpecificPart();
            String myPackageName = context.getPackageName();
            if (packageName != null && packageName.equals(myPackageName)) {
                LogUtil.log("app update,reset connect server time");
                // Setting both timestamps to 0 makes the elapsed time exceed any interval, so
                // DrameRix.process and RewardSdk.registerListener fetch on their next run.
                CampaignManager.getInstance(context).putLong("00003",
                        0L);
                CampaignManager.getInstance(context).putLong("LAST_GET_REWARD_LIST_TIME", 0L);
            }
        }
    }

    /**
     * Records install events for clicked campaigns, installs pending apks and
     * notifies the download module.
     */
    private void onPackageAdd(Context context, String packageName) {
        try {
            ClickDBAdapter clickDBAdapter = new ClickDBAdapter(context);
            EventDBAdapter eventDBAdapter = new EventDBAdapter(context);

            List<ClickInfo> clickInfoList = clickDBAdapter.getClicks(packageName);

            boolean refreshRward = false;
            // This block runs only when at least one click was stored for the installed package;
            // otherwise only the pending-apk and download steps below run.
            if (clickInfoList.size() > 0) {
                for (ClickInfo clickInfo : clickInfoList) {
                    eventDBAdapter.insertEvent(clickInfo.getCampaignId(), Integer.valueOf(clickInfo
                            .getCampaignType()), 2, 0,
                            clickInfo.getAppName(), AppUtils.getChannel(context));
                    // Campaign types other than 0, 2, 3 and 4 are sent to analytics with an empty
                    // label.
                    String campaignTypeInfo = "";
                    if (3 == Integer.valueOf(clickInfo
                            .getCampaignType())) {
                        campaignTypeInfo = "Customized Ad install";
                    } else if (0 == Integer.valueOf(clickInfo
                            .getCampaignType())) {
                        campaignTypeInfo = "Feature App Ad install";
                    } else if (2 == Integer.valueOf(clickInfo.getCampaignType())) {
                        campaignTypeInfo = "Rewards Wall Ad install";
                    } else if (4 == Integer.valueOf(clickInfo
                            .getCampaignType())) {
                        campaignTypeInfo = "Acme Family App Ad install";
                    }
                    AnalyticsManager.getInstance().eventAll(context, new AnalyticsEvent(
                            "Ad install", campaignTypeInfo, clickInfo.getAppName(),
                            null));

                    // A reward-wall install (type 2) sets the flag, so the subclass is notified
                    // once after the loop rather than once per click.
                    if (2 == Integer.valueOf(clickInfo.getCampaignType())) {
                        refreshRward = true;
                    }
                }
                if (refreshRward) {
                    LogUtil.log(("SdkReceiver.onInstallRecommendApp"));
                    // The argument is true only when the reward list is non-empty and every listed
                    // app is installed.
                    onInstallRecommendApp(RewardSdk.isInstalledAllRecommendApps());
                }
                context.startService(SdkService.getIntent(context, SdkService.COMMAND_UPLOADEVENT_TASK));
                AnalyticsManager.getInstance().refreshEventID(context);
                // Clicks are removed only after their events are recorded, so a later reinstall of
                // the same package without new clicks records no install events.
                clickDBAdapter.removeClicks(packageName);
            }
            /*
             * If we found a pending apk, we should install it.
             */
            String localPath = null;
            // Pops pending paths until none remain, and empty paths are skipped without
            // installing. clearPending is then called for the package as well.
            while ((localPath = ApkUtils.popPendingPath(packageName, context)) != null) {
                if (!TextUtils.isEmpty(localPath)) {
                    AppUtils.installPackage(localPath);
                }
            }
            ApkUtils.clearPending(context, packageName);

            /*
             * notify the download module to move task.
             */
            DownloadManager.getInstance(context, packageName).onPackageInstalled(packageName);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Receives whether every reward-wall app is installed. It runs inside onPackageAdd's try
     * block, so an exception thrown here is printed and skips the remaining pending-apk and
     * download steps.
     */
    public abstract void onInstallRecommendApp(boolean empty);
}
