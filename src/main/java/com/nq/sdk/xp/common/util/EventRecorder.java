/*
 * Records ad show and click events for the campaign currently stored in AdPrefs and then starts an
 * upload. Each dispatch method reports to Analytics and writes a row through EventDBAdapter. A
 * click also stores a ClickInfo through ClickDBAdapter before uploadEvents is called. Both
 * adapters are static and created lazily with the first context passed in, so all later calls
 * share them.
 */
package com.nq.sdk.xp.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.nq.sdk.CommonDefine;
import com.nq.sdk.common.test.TestConfigManager;
import com.nq.sdk.xp.analytics.Analytics;
import com.nq.sdk.xp.task.EventUploader;
import com.nq.sdk.xp.common.db.ClickDBAdapter;
import com.nq.sdk.xp.common.db.EventDBAdapter;
import com.nq.sdk.xp.common.event.AnalyticsEvent;
import com.nq.sdk.xp.model.ClickInfo;

/**
 * Event statistics recorder, saves the event into local store for upload
 * 
 */
public class EventRecorder {

    /**
     * Created on the first click only; plain null checks with no locking guard both adapters.
     */
    private static ClickDBAdapter clickStore;

    private static EventDBAdapter recordCache;

    private static EventDBAdapter getRecordCache(Context context) {

        if (recordCache == null) {
            recordCache = new EventDBAdapter(context);
        }

        return recordCache;
    }

    private static void uploadEvents(Context context) {

        LogUtil.log("Execute upload event task");

        EventUploader.upload(context, true, null);

    }

    /**
     * Click
     * 
     * @param context
     */
    public static void dispatchClickEvent(Context context) {

        String campaignId = AdPrefs.getCampaignId(context);

        String appName = AdPrefs.getAppName(context);

        // The test config package name is used when the test switch is on and the name is
        // non-empty, else the stored recommended package name; this runs outside the try block, so
        // its exceptions reach the caller.
        String extraTestPackageName = CommonDefine.ENABLE_EXTRA_TEST_FILE
                && !TextUtils
                        .isEmpty(TestConfigManager.getInstance().getConfig().extraTestPackageName) ? TestConfigManager
                .getInstance().getConfig().extraTestPackageName : SharedPrefs.getString(context,
                "xp_recommend_app_package_name");

        try {

            // Without a campaign id nothing is tracked, stored or uploaded.
            if (!TextUtils.isEmpty(campaignId)) {
                Analytics.getInstance().trackEvent(context,
                        new AnalyticsEvent("Ad Clicks", "Customized Ad Clicks", appName, null));
                // Same call as in dispatchShowEvent except that the third argument is 1 here and 0
                // there.
                getRecordCache(context).recordEvent(campaignId,
                        3, 1, 0, appName,
                        AppUtils.getAppId(context));

                ClickInfo clickInfo = new ClickInfo();
                clickInfo.setCampaignId(campaignId);
                clickInfo.setCampaignType("3");
                clickInfo.setClickTime(System.currentTimeMillis());
                clickInfo.setPackageName(extraTestPackageName);
                clickInfo.setAppName(appName);

                if (clickStore == null) {
                    clickStore = new ClickDBAdapter(context);
                }

                clickStore.insert(clickInfo);

                // The upload starts only after both stores are written; an exception in any
                // earlier step is caught below and skips the upload.
                uploadEvents(context);
            }
        } catch (Exception e) {
            LogUtil.log("dispatch click event exception happens", e);
        }

    }

    /**
     * Show
     * 
     * @param context
     */
    public static void dispatchShowEvent(Context context) {

        String campaignId = AdPrefs.getCampaignId(context);
        String appName = AdPrefs.getAppName(context);

        try {
            if (!TextUtils.isEmpty(campaignId)) {
                Analytics.getInstance().trackEvent(
                        context,
                        new AnalyticsEvent("Ad Impressions", "Customized Ad Show", appName, Long
                                .valueOf(1L)));
                getRecordCache(context).recordEvent(campaignId,
                        3, 0, 0, appName,
                        AppUtils.getAppId(context));

                uploadEvents(context);
            }
        } catch (Exception e) {
            LogUtil.log("dispatch show event exception happens", e);
        }

    }
}
