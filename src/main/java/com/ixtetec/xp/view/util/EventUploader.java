/*
 * Records impressions and clicks of campaign items into local event, click and campaign tables,
 * and counts impressions per type in memory. A click also records a show, sends a click analytics
 * event and calls uploadAll. uploadAll starts the upload task and flushes the impression counts as
 * analytics events. The isUploaded flag is cleared by each new event and set by uploadAll, so
 * repeated uploads with no new events do nothing.
 */
package com.ixtetec.xp.view.util;

import android.content.Context;
import android.util.SparseIntArray;

import com.ixtetec.xp.adaptor.GaFactory;
import com.ixtetec.xp.common.SdkExecutorService;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.db.ClickDBAdapter;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.model.AnalyticsInfo;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.task.SdkUploadEventTask;

public class EventUploader {

    private static EventUploader instance;
    private Context mContext;
    private EventDBAdapter mEventDBAdapter;
    private CampaignDBAdapter mCampaignDBAdapter;
    private ClickDBAdapter mClickDBAdapter;
	/**
	 * Keys are the caller's type codes; values are impressions counted since the last flush in
	 * uploadAll.
	 */
	private SparseIntArray mShowedAppsCount;		// type, count
	private boolean isUploaded;

    public EventUploader(Context context) {
        mContext = context;
        mEventDBAdapter = new EventDBAdapter(mContext);
        mClickDBAdapter = new ClickDBAdapter(mContext);
        mCampaignDBAdapter = new CampaignDBAdapter(mContext);
        mShowedAppsCount = new SparseIntArray();
    }


    public static EventUploader getInstance(Context context) {
        // A new instance replaces the held one when the context is a different object, and it
        // starts with empty counts.
        if (instance == null || context != instance.mContext)
            instance = new EventUploader(context);
        return instance;
    }

    public void recordShowEvent(CampaignItem campaignItem) {
    	recordShowEvent(campaignItem, 0, false);
    }

    public void recordShowEvent(CampaignItem campaignItem, int type, boolean save2db) {
        if (campaignItem == null)
            return;

        // An item already marked as displayed is skipped, so each item is counted and stored once
        // until its display flag is reset.
        if (campaignItem.isDisplay())
            return;

        LogUtil.i("Record show event: " + campaignItem.getAppName());

        isUploaded = false;

        // SparseIntArray.get returns 0 for a missing key, so the first show of a type stores 1.
        mShowedAppsCount.put(type, mShowedAppsCount.get(type) + 1);

        // The flag and count are set before the database writes, so an item whose insert fails is
        // still not recorded again.
        campaignItem.setDisplay(true);
        
        try {
            // The show record passes 0 as the third argument where the click record passes 1.
            mEventDBAdapter.insertEvent(campaignItem.getCampaignId(), campaignItem.getCampaignType(), 0, 0, campaignItem.getAppName(), Utils.getAppId(mContext), campaignItem.getImpressionUrl(),
                    campaignItem.getExpandParameter(),campaignItem.getPlacementId());

            if (save2db)
                mCampaignDBAdapter.updateCampaign(campaignItem);

        } catch (Exception ex) {
            LogUtil.d(ex);
        }
    }

    public void recordClickEvent(CampaignItem campaignItem) {
    	recordClickEvent(campaignItem, 0);
    }

    public void recordClickEvent(CampaignItem campaignItem, int type) {
        if (campaignItem == null)
            return;
        isUploaded = false;

        LogUtil.i("record click event: " + campaignItem.getAppName());

        // A click on an item not yet shown first records its impression, always without saving the
        // campaign row.
        recordShowEvent(campaignItem, type, false);
        
        try {
            campaignItem.setClick(1);
            campaignItem.setClickTime(System.currentTimeMillis());
            mClickDBAdapter.insert(campaignItem);
            // Only items whose getPromotion is 1 get their campaign row updated with the click.
            if (campaignItem.getPromotion() == 1)
                mCampaignDBAdapter.updateCampaign(campaignItem);
            mEventDBAdapter.insertEvent(campaignItem.getCampaignId(), campaignItem.getCampaignType(), 1, 0, campaignItem.getAppName(), Utils.getAppId(mContext),
                    campaignItem.getImpressionUrl(), campaignItem.getExpandParameter(), campaignItem.getPlacementId());


            GaFactory.instance().recordEvent(mContext, getClickAnalyticsInfoByType(type, campaignItem));
        } catch (Exception ex) {
            LogUtil.d(ex);
        }
        // Runs even when a database write threw, since that exception was caught above.
        uploadAll(mContext);
    }

    /**
     * Types 0 and 4 and any unlisted type share the feature-app label. Type 5 names the item by
     * alias and placement name instead of app name.
     */
    private AnalyticsInfo getClickAnalyticsInfoByType(int type, CampaignItem campaignItem) {
		switch (type) {
		case 5:
			return new AnalyticsInfo("Ad Clicks", "Implanted Ad Clicks", campaignItem.getAppAlias() + " | " + campaignItem.getPlacementName(), null);
		case 0:
		case 4:
			return new AnalyticsInfo("Ad Clicks", "Feature App Ad Click", campaignItem.getAppName(), null);
		case 3:
			return new AnalyticsInfo("Ad Clicks", "Customized Ad Clicks", campaignItem.getAppName(), null);
		case 2:
			return new AnalyticsInfo("Ad Clicks", "Rewards Wall Ad Click", campaignItem.getAppName(), null);
		}
		return new AnalyticsInfo("Ad Clicks", "Feature App Ad Click", campaignItem.getAppName(), null);
	}

	public void uploadAll(Context context) {
    	LogUtil.i("isUploaded:" + isUploaded);
    	// Does nothing when no event was recorded since the last call.
    	if ( ! isUploaded) {
    		isUploaded = true;
    		SdkExecutorService.submit(new Runnable() {
    			public void run() {
    				try {
    					LogUtil.i("Execute upload event task");
    					// The task is built with mContext, while the analytics calls below use the
    					// context passed in.
    					SdkUploadEventTask.getUploadEventTask(mContext, true, null);
    		        } catch (Exception ex) {
                        LogUtil.w(ex);
                    }
    			}
    		});
    		try {
		    	// Each of types 0, 4, 2 and 3 is sent as one event carrying its count as the value
		    	// and is then reset to 0. Types 0 and 4 share a label but go out as separate
		    	// events. Counts of other types stay in the array.
		    	if (mShowedAppsCount.get(0) > 0) {
		    		GaFactory.instance().recordEvent(context, new AnalyticsInfo("Ad Impressions", "Feature App Ad Show", null, (long) mShowedAppsCount.get(0)));
		    		mShowedAppsCount.put(0, 0);
		    	}
		    	if (mShowedAppsCount.get(4) > 0) {
		    		GaFactory.instance().recordEvent(context, new AnalyticsInfo("Ad Impressions", "Feature App Ad Show", null, (long) mShowedAppsCount.get(4)));
		    		mShowedAppsCount.put(4, 0);
		    	}
		    	if (mShowedAppsCount.get(2) > 0) {
		    		GaFactory.instance().recordEvent(context, new AnalyticsInfo("Ad Impressions", "Rewards Wall Ad Show", null, (long) mShowedAppsCount.get(2)));
		    		mShowedAppsCount.put(2, 0);
		    	}
		    	if (mShowedAppsCount.get(3) > 0) {
		    		GaFactory.instance().recordEvent(context, new AnalyticsInfo("Ad Impressions", "Customized Ad Show", null, (long) mShowedAppsCount.get(3)));
		    		mShowedAppsCount.put(3, 0);
		    	}
		    	// Dispatch is called even when no count was sent.
		    	GaFactory.instance().dispatchEvent(context);
		    } catch (Throwable t) {
                LogUtil.w(t);
            }
    	}
	}
}
