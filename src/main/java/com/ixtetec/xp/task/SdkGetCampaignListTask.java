/*
 * Requests the featured campaign list through one static task instance and passes the outcome to
 * listeners. getCampaignListTask adds each distinct listener to a static list that nothing here
 * clears. It also records the user-active flag in a static field that getProtocol reads later, and
 * runs the task when asked. On success the autoActive value from the result is saved to
 * preferences. Both outcomes call the optional instance listener first, then send the success or
 * fail event and the finish event to every registered listener.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.task.SdkBaseTask;
import com.ixtetec.common.task.Task;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.protocol.GetCampaignListProtocol;

import java.util.ArrayList;
import java.util.List;

public class SdkGetCampaignListTask extends SdkBaseTask {

	private static SdkGetCampaignListTask getCampaignTask;
	/**
	 * Static and overwritten by every getCampaignListTask call, so the request uses the flag from
	 * the latest call made before getProtocol runs.
	 */
	private static boolean isUserActive;

	private OnCampaignListGetListener onCampaignListGetListener;
	private static List<Task.SpecificTaskListener> listeners = new ArrayList<Task.SpecificTaskListener>();

	private SdkGetCampaignListTask(Context context, ArrayList<Object> observers, int type) {
		super(context, observers, type);
	}

	public static SdkGetCampaignListTask getCampaignListTask(Context context, boolean run, Task.SpecificTaskListener listener,
			boolean isUserActive) {
		if (listener != null) {
			// indexOf compares with equals, so a listener registered twice is kept and notified
			// once.
			if (-1 == listeners.indexOf(listener)) {
				listeners.add(listener);
			}
		}
		if (getCampaignTask == null) {
			LogUtil.i("create task");
			getCampaignTask = new SdkGetCampaignListTask(context, null, 1);
		}

		SdkGetCampaignListTask.isUserActive = isUserActive;
		LogUtil.d("isUserActive:" + isUserActive);

		SdkContext.setContext(context);

		// No isRunning check is made before run() here.
		if (run) {
			LogUtil.i("run task");
			getCampaignTask.run();
		}
		return getCampaignTask;
	}

	@Override
	protected Protocol getProtocol(Bundle options) {
		// Priority 3 is put into the options bundle before the protocol is built from it.
		options.putInt("priority", 3);
		return new GetCampaignListProtocol(mContext, mObserver, options, isUserActive,
				GetCampaignListProtocol.TYPE_FEATURED_APPS);
	}

	@Override
	protected void onFailure(Bundle result) {
		LogUtil.i("get campaign failed");
		super.onFailure(result);

		if (onCampaignListGetListener != null) {
			LogUtil.i("listener: " + onCampaignListGetListener);
			onCampaignListGetListener.onGetListFailed(result);
		} else {
			LogUtil.i("campaign list task listener is null");
		}

		// Listeners stay in the list after notification, so they also receive the events of every
		// later run.
		notifyListeners4SuccessEventOrFailEvent(false, listeners);
		notifyListeners4FinishEvent(listeners);
	}

	@Override
	protected void onSuccess(Bundle result) {
		super.onSuccess(result);

		// 更新auto active属性
		String autoActive = result.getString("autoActive");
		// Written even when the result has no autoActive entry, in which case getString yields
		// null.
		SdkPreferences.getInstance(mContext).setString("017", autoActive);
		LogUtil.i("get campaign list task success");
		if (onCampaignListGetListener != null) {
			LogUtil.i("listener: " + onCampaignListGetListener);
			onCampaignListGetListener.onGetListSuccess(result);
		} else {
			LogUtil.i("campaign list task listener is null");
		}
		notifyListeners4SuccessEventOrFailEvent(true, listeners);
		notifyListeners4FinishEvent(listeners);
	}

	public void setOnCampaignListGetListener(OnCampaignListGetListener onCampaignListGetListener) {
		this.onCampaignListGetListener = onCampaignListGetListener;
	}

	public interface OnCampaignListGetListener {
		public void onGetListFailed(Bundle result);

		public void onGetListSuccess(Bundle result);
	}

}
