/*
 * Fetches the promotion campaign list through one shared task and publishes the outcome.
 * getPromotionListTask adds each distinct listener to a static list, updates the static
 * user-active flag that getProtocol reads, and runs the task when asked. On success the load time
 * is saved and the list is written with updateCampaignListForServer. A local broadcast then
 * announces the load, the finish time is stored, and listeners get the success and finish events,
 * in that order. On failure they get the fail and finish events only.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.task.SdkBaseTask;
import com.ixtetec.common.task.Task;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.protocol.GetPromotionListProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class SdkGetPromotionListTask extends SdkBaseTask {

	private static TimerTask getCampaignTask;
	private static boolean isUserActive;
	private static List<Task.SpecificTaskListener> listeners = new ArrayList<Task.SpecificTaskListener>();

	private long loadStartTime;

	private SdkGetPromotionListTask(Context context, ArrayList<Object> observers, int type) {
		super(context, observers, type);
	}

	public static TimerTask getPromotionListTask(Context context, boolean run, Task.SpecificTaskListener listener,
			boolean isUserActive) {
		if (listener != null) {
			// indexOf compares with equals, so a listener registered twice is kept and notified
			// once.
			if (-1 == listeners.indexOf(listener)) {
				listeners.add(listener);
			}
		}

		if (getCampaignTask == null) {
			LogUtil.d("create GetPromotionListTask instance");
			getCampaignTask = new SdkGetPromotionListTask(context, null, 4);
		} else {
			LogUtil.d("use exist GetPromotionListTask instance");
		}

		SdkGetPromotionListTask.isUserActive = isUserActive;
		LogUtil.i("isUserActive:" + isUserActive);

		SdkContext.setContext(context);

		if (run) {
			getCampaignTask.run();
		}
		return getCampaignTask;
	}

	@Override
	protected Protocol getProtocol(Bundle options) {
		// Start of the duration that onSuccess stores under key 019; a start of 1000 and an end of
		// 1350 stores 350 ms.
		loadStartTime = System.currentTimeMillis();
		return new GetPromotionListProtocol(mContext, mObserver, options, isUserActive);
	}

	@Override
	protected void onFailure(Bundle result) {
		LogUtil.i("get promotion list task failure");
		super.onFailure(result);
		notifyListeners4SuccessEventOrFailEvent(false, listeners);
		notifyListeners4FinishEvent(listeners);
	}

	@Override
	protected void onSuccess(Bundle result) {
		super.onSuccess(result);

		long loadtime = System.currentTimeMillis() - loadStartTime;
		LogUtil.v("promotion task load time: " + loadtime);
		SdkPreferences.getInstance(mContext).setLong("019", loadtime);

		LogUtil.i("get promotion list task success");

		updateCampaignDB(result);
		// Sent after the database update, so receivers that read the database see the new list; it
		// is sent even when the list was empty or the update failed.
		sendSuccessBroadCast();
		saveTaskTime();
		notifyListeners4SuccessEventOrFailEvent(true, listeners);
		notifyListeners4FinishEvent(listeners);
	}

	private void sendSuccessBroadCast() {
		// LocalBroadcastManager delivers only within this process, to receivers registered with it
		// for this action.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				new Intent("com.ixtetec.xp.action.LOAD_PROMOTION_LIST_SUCCESS"));
		LogUtil.i("Send broadcast: com.ixtetec.xp.action.LOAD_PROMOTION_LIST_SUCCESS");
	}

	private void updateCampaignDB(Bundle result) {
		CampaignList campaignList = (CampaignList) result.getSerializable("campaignListItems");
		if (campaignList == null || campaignList.size() == 0) {
			LogUtil.i("campaign list is null");
		} else {
			CampaignDBAdapter db = new CampaignDBAdapter(mContext);
			try {
				db.updateCampaignListForServer(campaignList);

				// Only when the database reports that the promotion list changed is the value
				// under key 011 reset to -1; otherwise it is left as it was.
				if (db.isPromotionListUpdated()) {
					LogUtil.d("promotion campaign list updated, display priority set to -1");
					SdkPreferences.getInstance(mContext).setInt("011", -1);
				}
			} catch (Exception e) {
				// Errors are only logged, so onSuccess continues with the broadcast and the
				// listeners.
				LogUtil.w(e);
			}
		}
	}

	private void saveTaskTime() {
		// Called on every success, including an empty list, so the stored time marks the last
		// successful request rather than the last data change.
		SdkPreferences.getInstance(mContext).setLong("00006", System.currentTimeMillis());
		LogUtil.i("save task time");
	}
}
