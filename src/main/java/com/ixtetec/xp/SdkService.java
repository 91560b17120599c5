package com.ixtetec.xp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixtetec.common.task.Task;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.task.SdkUploadEventTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 1.负责SdkReceiver的事件触发上报 <br/>
 * 2.通过创建增加该服务的计数器<br/>
 * 3.{@link #COMMAND_UPLOADEVENT_TASK}
 * ,命令值为1时触发上报动作<br/>
 * 
 */
public class SdkService extends Service implements Task.SpecificTaskListener {
	
	@Override
	public IBinder onBind(Intent intent) {
		// This is a started service only; binding returns no interface.
		return null;
	}

	public static final String COMMAND = "command";
	public static final int COMMAND_DOWNLOADAPK_TASK = 0;
	public static final int COMMAND_UPLOADEVENT_TASK = 1;
	public static final int COMMAND_NONE = 2;
	private AtomicInteger taskCounter;
	/**
	 * Kept static so upload tasks get the application context set in onCreate.
	 */
	public static Context mContext = null;

	@Override
	public void onCreate() {
		mContext = getApplicationContext();
		taskCounter = new AtomicInteger();// 向上计数
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system delivers a null intent when it restarts a sticky service. It is ignored and
		// not counted.
		if (intent == null)
			return START_STICKY;
		// Every start is counted, whatever the command. onTaskFinish decrements the count and
		// stops the service once it reaches zero or below; a command with no task finishes at once.
		taskCounter.incrementAndGet();
		// 事件的定时发送
		int command = intent.getIntExtra(COMMAND, COMMAND_NONE);
		if (COMMAND_UPLOADEVENT_TASK == command) {
			LogUtil.i("service COMMAND_UPLOADEVENT_TASK, taskCount: "
					+ taskCounter.get());
			SdkUploadEventTask.getUploadEventTask(mContext, true, this);
		} else {
			onTaskFinish();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 创建服务intent
	 * 
	 * @param context
	 *            Context context
	 * @param command
	 *            int command<br/>
	 *            <b>
	 *            {@link #COMMAND_DOWNLOADAPK_TASK}
	 *            <br/>
	 *            {@link #COMMAND_UPLOADEVENT_TASK}
	 *            <br/>
	 *            </b>
	 * @return Intent
	 */
	public static Intent getIntent(Context context, int command) {
		Intent nIntent = new Intent(context, SdkService.class);
		nIntent.putExtra(COMMAND, command);
		return nIntent;
	}

	@Override
	public synchronized void onInitializeTaskStart() {
		// The start command that runs the task has counted it already.
	}

	@Override
	public void onInitializeTaskSuccess() {

	}

	@Override
	public void onInitializeTaskFail() {

	}

	@Override
	public synchronized void onTaskFinish() {
		if (taskCounter.decrementAndGet() <= 0) {
			stopSelf();
		}
		LogUtil.i("SdkService onTaskFinish taskcount=="+taskCounter.get());
	}

}
