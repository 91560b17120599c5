/*
 * Loads native ad campaigns for a set of placement ids, keeping one task per placement array in a
 * concurrent map until that task finishes. getTask reuses an existing task for the same array,
 * stores the user-active flag in a static field, and runs the task on request. getProtocol records
 * the start time. onSuccess saves the elapsed load time, merges the returned list into the
 * database with updateNativeAdList and gives the result, or null, to the task's listener. Both
 * outcomes remove the map entry.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.task.SdkBaseTask;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.protocol.GetNativeAPIAdProtocol;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取内嵌广告的任务
 * 
 */
public class SdkGetNativeAdListTask extends SdkBaseTask {
	private static boolean isUserActive;

	/**
	 * 正在进行的任务，以位置id数组为键
	 */
	private static final Map<String[], TimerTask> currentTasks = new ConcurrentHashMap<String[], TimerTask>();

	/**
	 * 位置id
	 */
	private String[] placementIds;
	/**
	 * 任务回调
	 */
	private TaskListener taskListener;

	/**
	 * 加载耗时统计
	 */
	private long loadStartTime;

	private SdkGetNativeAdListTask(Context context, ArrayList<Object> observers, String[] placementIds,
			TaskListener taskListener) {
		super(context, observers, 5);
		this.placementIds = placementIds;
		this.taskListener = taskListener;
	}

	public static TimerTask getTask(Context context, boolean run, boolean isUserActive, String[] placementIds,
			TaskListener taskListener) {

		// Arrays use identity for equals and hashCode, so only the same array object finds a
		// cached task; a new array holding equal ids creates another task.
		TimerTask task = currentTasks.get(placementIds);
		if (task == null) {
			LogUtil.d("create SdkGetNativeAdListTask instance");
			// The listener is fixed at creation; a later call that reuses this task keeps the
			// first listener and drops the one passed in.
			task = new SdkGetNativeAdListTask(context, null, placementIds, taskListener);
			currentTasks.put(placementIds, task);
		} else {
			LogUtil.d("use exist SdkGetNativeAdListTask instance");
		}

		SdkGetNativeAdListTask.isUserActive = isUserActive;
		LogUtil.i("isUserActive:" + isUserActive);
		SdkContext.setContext(context);

		if (run) {
			task.run();
		}
		return task;
	}

	@Override
	protected Protocol getProtocol(Bundle options) {
		// elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
		// changes.
		loadStartTime = SystemClock.elapsedRealtime();
		return new GetNativeAPIAdProtocol(mContext, mObserver, options, isUserActive, placementIds);
	}

	@Override
	protected void onFailure(Bundle result) {
		LogUtil.i("get native add list task failure");
		super.onFailure(result);
		// Removed before the listener is notified, so getTask called from onFailure with the same
		// array creates a new task.
		currentTasks.remove(placementIds);

		if (taskListener != null) {
			taskListener.onFailure();
		}
	}

	@Override
	protected void onSuccess(Bundle result) {
		super.onSuccess(result);

		long loadtime = SystemClock.elapsedRealtime() - loadStartTime;
		LogUtil.v("native ad task load time: " + loadtime);
		SdkPreferences.getInstance(mContext).setLong("021", loadtime);

		LogUtil.i("SdkGetNativeAdListTask success");
		CampaignList campaignList = (CampaignList) result.getSerializable("campaignListItems");

		if (campaignList == null || campaignList.size() == 0) {
			LogUtil.i("campaign list is null");
			// An empty list is reported to the listener as null, the same as a database failure
			// below.
			campaignList = null;
		} else {
			// 更新数据库
			CampaignDBAdapter db = new CampaignDBAdapter(mContext);
			try {
				// The listener receives the list returned by the database update, not the raw
				// server list.
				campaignList = db.updateNativeAdList(placementIds, campaignList);
			} catch (Exception e) {
				LogUtil.w(e);
				campaignList = null;
			}
		}

		// 返回处理好的结果
		if (taskListener != null) {
			LogUtil.i("invoke listener");
			// The map entry is removed only after this call, so getTask with the same array from
			// inside the listener reuses this task.
			taskListener.onSuccess(campaignList);
		} else {
			LogUtil.w("task listener is null");
		}

		// 清除正在运行的task
		currentTasks.remove(placementIds);
	}

	public interface TaskListener {
		/**
		 * 网络请求成功
		 * 
		 * @param campaignList
		 *            更新数据库后的广告列表，可能为null
		 */
		public void onSuccess(CampaignList campaignList);

		/**
		 * 失败
		 */
		public void onFailure();
	}

}
