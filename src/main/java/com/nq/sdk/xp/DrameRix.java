/*
 * Static entry point for the campaign SDK; initSDK must run first. It keeps the context and
 * callback, creates each database adapter once and calls process. process starts view analytics
 * and listens for locale changes. When a network is available, it uploads pending events and
 * starts the campaign and custom-campaign fetches once their update interval has passed.
 * SdkReceiver resets the campaign timestamp to 0 when this app's package is removed, which makes
 * the next check due. sdkDestroy drops the adapters and callback, after which
 * getNewListCampaignNumber reports 0 until initSDK runs again.
 */
package com.nq.sdk.xp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nq.sdk.common.task.TaskListener;
import com.nq.sdk.common.util.NetworkUtils;
import com.nq.sdk.common.receiver.LocalChangedReceiver;
import com.nq.sdk.xp.task.CustomCampaignTask;
import com.nq.sdk.xp.task.EventUploader;
import com.nq.sdk.xp.task.TaskScheduler;
import com.nq.sdk.xp.common.CampaignManager;
import com.nq.sdk.xp.common.db.AdDatabase;
import com.nq.sdk.xp.common.db.EventDBAdapter;
import com.nq.sdk.xp.common.util.AdPrefs;
import com.nq.sdk.xp.common.util.ViewAnalytics;
import com.nq.sdk.xp.view.ImageLoader;

/**
 * Campaign SDK entry point.
 */
public class DrameRix {


    private static CampaignNotifyInterface mCallBackForCampaign;

    static Context mContext;

    private static EventDBAdapter eventDBAdapter;

    private static AdDatabase campaignDBAdapter;

    /**
     * listen the campaign task.
     */
    static TaskListener mSpecificTaskListener;

    public static CampaignNotifyInterface getCampaignCallBack() {
        return mCallBackForCampaign;
    }

    /**
     * Creates the adapter lazily from mContext, so it relies on initSDK having stored a context
     * first.
     */
    public static AdDatabase getCampaignDBAdapter() {
        if (campaignDBAdapter == null) campaignDBAdapter = new AdDatabase(mContext);
        return campaignDBAdapter;
    }

    /**
     * @return new campaigns number.
     */
    public static int getNewListCampaignNumber() {
        // campaignDBAdapter is null before initSDK and after sdkDestroy; reporting 0 then avoids
        // touching the database.
        if (campaignDBAdapter == null) {
            return 0;
        }
        return campaignDBAdapter.getNewCampaignCount();
    }

    /**
     * Initializes the SDK and starts processing.
     */
    public static void initSDK(Context context, CampaignNotifyInterface callBack) {
        // A null context leaves all state untouched and starts nothing.
        if (context != null) {
            mContext = context;
            if (campaignDBAdapter == null) campaignDBAdapter = new AdDatabase(mContext);
            if (eventDBAdapter == null) eventDBAdapter = new EventDBAdapter(mContext);
            mCallBackForCampaign = callBack;
            process();
        }
    }

    /**
     * @return whether custom campaigns are enabled
     */
    public static boolean isCustomCampaignEnable(Context context) {
        return AdPrefs.isEnabled(context, AdPrefs.getKey(context));
    }


    private static void process() {
        ViewAnalytics tViewAnalytics = new ViewAnalytics(ImageLoader.getInstance(mContext));
        tViewAnalytics.start();

        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        mContext.registerReceiver(new LocalChangedReceiver(), filter);
        // Check network first. Upload events and fetch campaigns info if network
        // is available.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (NetworkUtils.isConnectedWifi(mContext)) {
                // The campaign cache is cleared only on Wi-Fi, not on other networks.
                CampaignManager.getInstance(mContext).clearCache();
            }
            // Check whether the campaign list is due for an update.
            long lastTime = CampaignManager.getInstance(mContext)
                    .getLong("00003", 0L);
            long updateInterval = CampaignManager.getInstance(mContext).getLong(
                    "005", 24L);
            // The update time interval unit is hour 
            updateInterval = updateInterval * 3600 * 1000;
            if (System.currentTimeMillis() - lastTime >= updateInterval) {
                // start upload event when connect server
                if (eventDBAdapter.hasPendingEvents()) {
                    EventUploader.upload(mContext, true, null);
                }

                // Stored in the static mSpecificTaskListener, replacing any listener left from an
                // earlier call.
                mSpecificTaskListener = new CampaignTaskListener();
                TaskScheduler.startTask(mContext, true, mSpecificTaskListener,
                        true);
                // save current network information
                NetworkUtils.saveNetworkInfo(mContext,
                        NetworkUtils.getCurrentNetwork(mContext));
            }

            // Custom campaigns keep their own timestamp but reuse the interval computed above for
            // the main list.
            lastTime = CampaignManager.getInstance(mContext).getLong(
                    "00005", 0L);
            // Check the custom campaign list update time.
            if (System.currentTimeMillis() - lastTime >= updateInterval) {
                // start custom campaignList
                CustomCampaignTask.start(mContext, true, AdPrefs.getKey(mContext), null);
            }

        }
    }

    /**
     * release resource
     */
    public static void sdkDestroy() {
        // mContext is kept, so getCampaignDBAdapter can recreate the campaign adapter after this
        // call.
        eventDBAdapter = null;
        campaignDBAdapter = null;
        mCallBackForCampaign = null;
    }
}
