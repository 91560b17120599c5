/*
 * Downloads a file by URL, either a logo image or an HTML page, through DownloadProtocol. Running
 * tasks are kept in a static map keyed by URL, so repeat requests for the same URL reuse one task.
 * The target path defaults to the global file cache directory plus a name taken from the URL, or
 * the fixed name dialogcontent.html for the HTML type. getSDKDownloadTask creates or reuses a task
 * and caches it only when it is run. onSuccess and onFailure drop it from the map, and for the
 * logo type only they pass the reported URL to the callback.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.common.http.HttpQueue;
import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.protocol.ProtocolManager;
import com.ixtetec.common.task.SdkBaseTask;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.protocol.DownloadProtocol;
import com.ixtetec.xp.view.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class SdkGetCampaignDataTask extends SdkBaseTask {
	private String url;
	private String mFileName;
	private String mFilePath = null;
	public SDKGetLogoCallBack mCallBack;
	private int downloadType;
	public final static int DOWNLOAD_GET_LOGO_TYPE = 0;
	public final static int DOWNLOAD_GET_HTML_TYPE = 1;

	/**
	 * Not synchronized; an entry is added only after run() is called and removed when the task
	 * finishes, so a task created with run set to false is never cached.
	 */
	private static Map<String, SdkGetCampaignDataTask> mDownloadCache = new HashMap<String, SdkGetCampaignDataTask>();

	protected SdkGetCampaignDataTask(Context context, String url, String filePath, SDKGetLogoCallBack callback, int type) {
		super(context, null, 1);
		this.url = url;
		this.mFilePath = filePath;
		this.mCallBack = callback;
		this.downloadType = type;
		// Computed before the type check so the HTML type can override it; every HTML download
		// therefore writes to the same file name.
		mFileName = ImageLoader.getPicNameByUrl(url);
		if (this.downloadType == DOWNLOAD_GET_HTML_TYPE) {
			mFileName = "dialogcontent.html";
		}
		if (TextUtils.isEmpty(mFilePath)) {
			this.mFilePath = SdkContext.getGlobalFileCache(mContext).getDir() + "/" + mFileName;
		}
	}

	public static SdkGetCampaignDataTask getSDKDownloadTask(Context context, String url, boolean run, SDKGetLogoCallBack callBack, int type) {
		return getSDKDownloadTask(context, url, null, run, callBack, type);
	}

	public static SdkGetCampaignDataTask getSDKDownloadTask(Context context, String url, String filePath, boolean run, SDKGetLogoCallBack callBack, int type) {
		SdkContext.setContext(context);
		SdkGetCampaignDataTask task = mDownloadCache.get(url);

		if (task != null) {
			if (callBack != null) {
				// A newer callback replaces the earlier one, so only the latest caller of a shared
				// task is notified.
				task.setMCallBack(callBack);
			}
			if (run && (!task.isRunning())) {
				task.run();
			}
		} else {
			task = new SdkGetCampaignDataTask(context, url, filePath, callBack, type);
			if (run) {
				task.run();
				mDownloadCache.put(url, task);
			}
		}
		return task;
	}

	public void setMCallBack(SDKGetLogoCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	@Override
	protected void onRetry(Bundle result) {
		// Retries restart this same instance in place, keeping its cache entry, path and callback.
		setRunning(false);
		run();
	}

	@Override
	protected Protocol getProtocol(Bundle options) {
		options.putString("file_path", mFilePath);

		// put file url to options
		options.putString("file_url", url);

		// put file name to options
		options.putString("file_name", mFileName);
		// Passes 0 whatever downloadType is, so the protocol gets the same value for logo and HTML
		// downloads.
		options.putInt("download_type", 0);
		return new DownloadProtocol(mContext, mObserver, options);

	}

	@Override
	protected boolean invokeProtocol(Protocol protocol) {
		// With a task manager the request is queued and true is returned at once; without one, the
		// result of ProtocolManager.invoke is returned.
		if (mTaskMgr != null) {
			mTaskFuture = mTaskMgr.addTask(HttpQueue.getRunnableTask(protocol));
			return true;
		} else {
			return (ProtocolManager.invoke(protocol));
		}
	}

	@Override
	protected void onSuccess(Bundle result) {
		LogUtil.i("get logo onSuccess");
		// Removed before the callback, so a request for the same URL made inside the callback
		// creates a fresh task.
		mDownloadCache.remove(this.url);
		if (this.downloadType == DOWNLOAD_GET_LOGO_TYPE && mCallBack != null) {
			String url = "";
			if (result != null) {
				Bundle b = result.getBundle("needData");
				if (b != null) {
					// The reported URL comes from the needData bundle of the result and stays
					// empty when either bundle is missing.
					url = b.getString("file_url");
				}
			}

			
			LogUtil.d("invoke on success callback, " + url);
			mCallBack.onGetLogoSuccess(url);
		}
	}

	@Override
	protected void onFailure(Bundle result) {
		LogUtil.i("get logo onFailure");
		if (this.downloadType == DOWNLOAD_GET_LOGO_TYPE && mCallBack != null) {
			String url = "";
			if (result != null) {
				Bundle b = result.getBundle("needData");
				if (b != null) {
					url = b.getString("file_url");
				}
			}
			
			LogUtil.i("invoke failed callback, " + url);
			mCallBack.onGetLogoFailed(url);
		}
		// Removed after the callback here, unlike onSuccess, so a request made from within
		// onGetLogoFailed still finds this task in the map.
		mDownloadCache.remove(this.url);
		super.onFailure(result);
	}

	public interface SDKGetLogoCallBack {

		public void onGetLogoSuccess(String fileUrl);

		public void onGetLogoFailed(String fileUrl);

	}

}
