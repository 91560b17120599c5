/*
 * Fetches campaigns for a given list of campaign ids through one shared task and writes the
 * returned list to the campaign database. getCustomListTask registers the listener and returns
 * null without running when the id list is null or empty. Otherwise it stores the ids on the
 * shared instance and runs it when asked. On success the list is saved with updateCustomList, the
 * completion time is recorded, and every listener gets the success and finish events. Failure
 * sends the fail and finish events only.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.task.SdkBaseTask;
import com.ixtetec.common.task.Task;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.protocol.GetCustomListProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class SdkGetCustomListTask extends SdkBaseTask {

	private List<String> campaignIds;
	private static Task getCustomTask; //单例任务
	private static List<Task.SpecificTaskListener> listeners = new ArrayList<Task.SpecificTaskListener>();

	protected SdkGetCustomListTask(Context context, ArrayList<Object> observers, int type) {
		super(context, observers, type);
	}

	public static synchronized TimerTask getCustomListTask(Context context, boolean run, List<String> campaignIds, Task.SpecificTaskListener listener) {
		if (listener != null) {
			// No duplicate check, so a listener passed twice is notified twice; it is also added
			// when the call then returns null.
			listeners.add(listener);
		}

		if (campaignIds == null || campaignIds.size() == 0) {
			return null;
		}

		SdkContext.setContext(context);

		if (getCustomTask == null) {
			LogUtil.d("create GetCustomList task");
			getCustomTask = new SdkGetCustomListTask(context, null, 3);
		}

		((SdkGetCustomListTask) getCustomTask).campaignIds = campaignIds;

		// campaignIds was just replaced on the shared instance, and getProtocol reads it when the
		// request is built, so the latest call's ids are the ones sent.
		if (run) {
			LogUtil.d("run task");
			getCustomTask.run();
		}

		return getCustomTask;
	}

	@Override
	protected Protocol getProtocol(Bundle options) {
		return new GetCustomListProtocol(mContext, mObserver, options, campaignIds);
	}

	@Override
	protected void onFailure(Bundle result) {
		LogUtil.i("Get custom campaign failure");
		super.onFailure(result);
		notifyListeners4SuccessEventOrFailEvent(false, listeners);
		notifyListeners4FinishEvent(listeners);
	}

	@Override
	protected void onSuccess(Bundle result) {
		super.onSuccess(result);
		LogUtil.i("Get custom campaign success");
		CampaignList campaignList = (CampaignList) result.getSerializable("campaignListItems");

		// An empty or missing list skips the database but still counts as success below.
		if (campaignList == null || campaignList.size() == 0) {
			LogUtil.i("campaign list is null");
		} else {
			// 更新数据库
			try {
				CampaignDBAdapter db = new CampaignDBAdapter(mContext);
				db.updateCustomList(campaignList);
			} catch (Exception e) {
				// Database errors are only logged; the time is still saved and listeners are still
				// told of success.
				LogUtil.w(e);
			}
		}

		// Saved on every success, including an empty list.
		SdkPreferences.getInstance(mContext).setLong("00005", System.currentTimeMillis());

		notifyListeners4SuccessEventOrFailEvent(true, listeners);
		notifyListeners4FinishEvent(listeners);
	}
}
