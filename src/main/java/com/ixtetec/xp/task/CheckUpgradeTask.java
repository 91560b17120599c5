/*
 * Fetches upgrade information from the server through one shared task and caches the results in
 * SdkPreferences. startTask creates that instance on first use and runs it only when it is not
 * already running; getProtocol supplies the CheckUpgradeProtocol request. On success, onSuccess
 * stores the check time, the interval converted from days to milliseconds, the latest version code
 * and both URLs, then calls the static listener. onFailure calls only the listener's failure
 * method. The listener is cleared after either callback, so setListener must be called again
 * before each check whose result is needed.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.task.SdkBaseTask;
import com.ixtetec.kr.common.SdkPreferences;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.protocol.CheckUpgradeProtocol;

import java.util.TimerTask;

public class CheckUpgradeTask extends SdkBaseTask {
	
	/**
	 * Shared by every call; holds at most one listener, and is set to null right after it is
	 * notified.
	 */
	private static onSuccessListener onSuccessListener;

	private static CheckUpgradeTask uploadEventTask;

	private CheckUpgradeTask(Context context) {
		super(context, null, 0);
	}

	/**
	 * Synchronized, so two callers cannot both create an instance; a call made while a check is
	 * running returns the same task without starting another run.
	 */
	public static synchronized TimerTask startTask(Context context) {
		SdkContext.setContext(context);
		
		if (uploadEventTask == null) {
			LogUtil.d("创建 CheckUpgradeTask task对象");
			uploadEventTask = new CheckUpgradeTask(context);
		}
		
		if (!uploadEventTask.isRunning()) {
			LogUtil.d("run task,getting version code from server");
			uploadEventTask.run();
		}
		
		return uploadEventTask;
	}
	
	
	/**
	 * 设置检查升级结果的监听器，回调一次后清空
	 * */
	public static void setListener(CheckUpgradeTask.onSuccessListener listener) {
		onSuccessListener = listener;
	}
	
	
	@Override
	protected Protocol getProtocol(Bundle bundle) {
		return new CheckUpgradeProtocol(mContext, mObserver, bundle);
	}

	@Override
	protected void onFailure(Bundle result) {
		LogUtil.i("Check upgrade failure, Do nothing");
		
		//通知监听器，失败
		if (onSuccessListener != null) {
			onSuccessListener.onFailed();
			onSuccessListener = null;
		}
	}

	@Override
	protected void onSuccess(Bundle result) {
		super.onSuccess(result);
		LogUtil.i("check upgrade success");
		
		//保存检查升级的时间戳
		SdkPreferences.getInstance(mContext).setLong("00017", System.currentTimeMillis());
		
		// 更新升级间隔时间
		int interval = result.getInt("upgradeInterval");
		// A zero or negative interval leaves the stored value unchanged; 7 days becomes
		// 7*24*60*60*1000 = 604800000 ms, and the long cast keeps larger values such as 30 days
		// (2592000000 ms) from overflowing int.
		if (interval > 0) {
			SdkPreferences.getInstance(mContext)
					.setLong("00018", ((long) interval * 24 * 60 * 60 * 1000));
			LogUtil.i("update interval :" + interval + " days");
		}

		// 更新服务端最新versionCode
		int versionCode = result.getInt("versionCode");
		LogUtil.i("get version code from server :" + versionCode);
		// getInt returns 0 when the key is absent, so a missing or zero version code keeps the
		// previously stored value.
		if (versionCode != 0) {
			LogUtil.i("update latest version code");
			SdkPreferences.getInstance(mContext).setInt("00016", versionCode);
		}		
		
		String marketUrl = result.getString("marketUrl");
		LogUtil.i("update market url:" + marketUrl);
		// Unlike the numbers, both URLs are written without a check, so whatever the result holds,
		// including null, is passed to setString.
		SdkPreferences.getInstance(mContext).setString("00019", marketUrl);	
		
		//更新apk下载地址
		String apkUrl = result.getString("apkUrl");
		LogUtil.i("update apk url:" + apkUrl);
		SdkPreferences.getInstance(mContext).setString("00020", apkUrl);
		
		
		//通知监听器，成功
		if (onSuccessListener != null) {
			onSuccessListener.onSuccess();
			onSuccessListener = null;
		}
	}

	
	
	public interface onSuccessListener {
		public void onSuccess();
		
		public void onFailed();
	}

	
}
