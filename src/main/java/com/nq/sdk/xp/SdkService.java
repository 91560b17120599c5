/*
 * Background service that runs apk download and event upload tasks on request and stops itself
 * once they have reported back. Callers start it with getIntent and a command code. onStartCommand
 * counts each request and starts the matching task with this service as its TaskListener.
 * onTaskFinish decrements the count and calls stopSelf when it reaches zero or below.
 */
package com.nq.sdk.xp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nq.sdk.common.task.TaskListener;
import com.nq.sdk.xp.task.DownloadApkTask;
import com.nq.sdk.xp.task.EventUploader;
import com.nq.sdk.xp.common.util.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkService extends Service implements TaskListener {

	public static final String COMMAND = "command";
	public static final int COMMAND_DOWNLOADAPK_TASK = 0;
	public static final int COMMAND_UPLOADEVENT_TASK = 1;
	public static final int COMMAND_NONE = 2;

	/**
	 * Holds the application context set in onCreate, which is passed to the tasks.
	 */
	public static Context mContext;

	private AtomicInteger taskCounter;

	/**
	 * Create intent for service by task type.
	 * 
	 * @return intent for service.
	 */
	public static Intent getIntent(Context context, int type) {
		Intent intent = new Intent(context, SdkService.class);
		intent.putExtra(COMMAND, type);
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mContext = getApplicationContext();
		taskCounter = new AtomicInteger();
		super.onCreate();
	}

	@Override
	public void onInitializeTaskFail() {

	}

	public synchronized void onInitializeTaskStart() {
		taskCounter.incrementAndGet();
	}

	@Override
	public void onInitializeTaskSuccess() {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = START_STICKY;
		// A null intent, as delivered when a sticky service is restarted, skips all counting and
		// keeps START_STICKY.
		if (intent != null) {
			taskCounter.incrementAndGet();
			switch (intent.getIntExtra(COMMAND, COMMAND_NONE)) {
			case COMMAND_DOWNLOADAPK_TASK:
				LogUtil.log("service COMMAND_DOWNLOADAPK_TASK, taskCount: "
						+ taskCounter.get());
				DownloadApkTask.getInstance(mContext).execute(this);
				break;
			case COMMAND_UPLOADEVENT_TASK:
				LogUtil.log("service COMMAND_UPLOADEVENT_TASK, taskCount: "
						+ taskCounter.get());
				EventUploader.upload(mContext, true, this);
				break;
			}
			result = super.onStartCommand(intent, flags, startId);
		}
		return result;
	}

	@Override
	public synchronized void onTaskFinish() {
		// For example, two commands raise the count to 2; the first finish leaves 1, and the
		// second reaches 0 and stops the service.
		if (taskCounter.decrementAndGet() <= 0) {
			stopSelf();
		}
		LogUtil.log("SdkService onTaskFinish taskcount==" + taskCounter.get());
	}

}
