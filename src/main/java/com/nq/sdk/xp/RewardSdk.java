/*
 * Serves the reward-wall campaign list (campaign type 2) from the local database and tells a
 * RewardListener whether every listed app is already installed. registerListener must be called
 * first, because it stores the context and creates the database adapters that the query methods
 * use. If the stored fetch time is at least the interval old and a network is up, it refreshes
 * from the server; otherwise it answers the listener straight away from the cached list.
 * SdkReceiver reports the same install state to its subclasses after a reward app is installed.
 */
package com.nq.sdk.xp;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nq.sdk.common.util.PackageUtils;
import com.nq.sdk.common.util.NetworkUtils;
import com.nq.sdk.xp.task.EventUploader;
import com.nq.sdk.xp.task.RewardFetchTask;
import com.nq.sdk.xp.common.CampaignManager;
import com.nq.sdk.xp.common.db.AdDatabase;
import com.nq.sdk.xp.common.db.EventDBAdapter;
import com.nq.sdk.xp.common.util.LogUtil;
import com.nq.sdk.xp.listener.RewardListener;
import com.nq.sdk.xp.model.Campaign;
import com.nq.sdk.xp.model.CampaignList;

import java.util.Iterator;
import java.util.List;

public class RewardSdk {

    private static Context context;


    private static EventDBAdapter eventDBAdapter;

    private static AdDatabase campaignDBAdapter;


    /**
     * @return the reward campaign list.
     */
    public static CampaignList getAllRecommendApps() {
        // Starts empty so that a query that throws still returns an empty list. This covers a
        // query made before registerListener has created campaignDBAdapter.
        CampaignList rewardCampaignList = new CampaignList();
        try {
            rewardCampaignList = campaignDBAdapter.getCampaigns(2);
            LogUtil.log("Reward campaign list size:" + rewardCampaignList.size());
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return rewardCampaignList;

    }

    /**
     * @return reward campaigns whose packages are not installed.
     */
    public static CampaignList getAvailableApps() {
        CampaignList rewardCampaignList = getAllRecommendApps();
        try {
            List<PackageInfo> appList = PackageUtils.getInstalledPackages(context, false);
            // Entries are removed in place through the iterator, so the result is the list
            // getAllRecommendApps built, minus installed packages.
            Iterator<Campaign> campaignIterator = rewardCampaignList.iterator();

            Campaign campaign;
            while (campaignIterator.hasNext()) {
                campaign = campaignIterator.next();
                if (containsPackage(appList, campaign.getPackageName())) {
                    LogUtil.log("getAvailableApps:" + campaign.getPackageName() + " has installed");
                    campaignIterator.remove();
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return rewardCampaignList;
    }

    /**
     * @return true if we all campaigns in Reward Wall have installed.
     */
    public static boolean isInstalledAllRecommendApps() {
        boolean result;
        // An empty reward list counts as not all installed. For example, three campaigns with all
        // three packages installed give true, and with one package missing give false.
        if (getAllRecommendApps().isEmpty()) {
            result = false;
        } else {
            CampaignList availableApps = getAvailableApps();
            if (availableApps.isEmpty()) {
                result = true;
            } else {
                result = false;
            }
        }
        if (result) {
            LogUtil.log("isInstalledAllRecommendApps = true");
        } else {
            LogUtil.log("isInstalledAllRecommendApps = false");
        }
        return result;
    }

    public static void registerListener(Context context, RewardListener rewardListener) {
        RewardSdk.context = context;
        if (campaignDBAdapter == null) campaignDBAdapter = new AdDatabase(context);
        if (eventDBAdapter == null) eventDBAdapter = new EventDBAdapter(context);

        // When a fetch is due, pending events are uploaded first. The listener is then handed to
        // RewardFetchTask wrapped in RewardListenerAdapter instead of being called here.
        if (canConnectServer(context)) {
            if (eventDBAdapter.hasPendingEvents()) {
                EventUploader.upload(context, true, null);
            }
            RewardFetchTask.start(context, true, new RewardListenerAdapter(rewardListener), true);
        } else {
            rewardListener.onReceiveRecommendedAppList(isInstalledAllRecommendApps());
        }
    }

    private static boolean canConnectServer(Context context) {
        // Following code is to check Reward campaign list update time period.
        long lastTime =
                CampaignManager.getInstance(context)
                        .getLong("LAST_GET_REWARD_LIST_TIME", 0L);
        long updateInterval =
                CampaignManager.getInstance(context).getLong("005", 24L);
        // Converts hours to milliseconds, so the default 24 becomes 86,400,000 ms. The interval
        // key is the same one DrameRix reads.
        updateInterval = updateInterval * 3600 * 1000;
        boolean result =
                System.currentTimeMillis() - lastTime >= updateInterval
                        && NetworkUtils.isNetworkAvailable(context);
        return result;
    }

    /**
     * @return true if we can found the package in list.
     */
    private static boolean containsPackage(List<PackageInfo> packageInfos, String str) {
        // Null or empty inputs yield false, so a campaign without a package name is never treated
        // as installed.
        if (str == null || packageInfos == null || packageInfos.size() <= 0) {
            return false;
        }
        for (PackageInfo packageInfo : packageInfos) {
            if (str.equals(packageInfo.packageName)) {
                return true;
            }
        }

        return false;
    }
}
