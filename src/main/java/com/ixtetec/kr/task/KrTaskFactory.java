/*
 * Builds and starts upload tasks for sessions, messages and events, and stops KrService once no
 * counted task is still running. Session and retry starters raise taskCounter before each upload,
 * and onFinish lowers it and stops the service when it reaches zero. Retry starters read every
 * stored row, group the rows by command and start one task per command. Events are stored first
 * and then uploaded on the main looper five minutes after the latest logEvent call.
 */
package com.ixtetec.kr.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixtetec.common.db.SimpleDBAdapter;
import com.ixtetec.kr.KrService;
import com.ixtetec.kr.common.db.MessageDBAdapter;
import com.ixtetec.kr.common.db.SessionDBAdapter;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.model.Content;
import com.ixtetec.kr.model.Event;
import com.ixtetec.kr.model.Message;
import com.ixtetec.kr.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务管理类,对外接口
 */
public class KrTaskFactory implements KrTaskListener {

	public final static String COMMAND_NEW_USER = "1";
	public final static String COMMAND_ALIVE_USER = "2";
	public final static String COMMAND_SUBSCRIBE_USER = "3";
	public final static String COMMAND_AUTHENTICATION = "4";
	public final static String COMMAND_MESSAGE = "5";
	public final static String COMMAND_EVENT = "6";

	private static KrTaskFactory krTaskFactory;

	/**
	 * Count of running session and retry tasks; the retry starters also read it so they stop the
	 * service only when nothing is in flight.
	 */
	private AtomicInteger taskCounter;
	private Context context;

	private SessionDBAdapter sessionDBAdapter;
	private MessageDBAdapter messageDBAdapter;
	private SimpleDBAdapter<Event> eventSimpleDBAdapter;

	private Handler handler;

	private KrTaskFactory(Context context) {
		this.context = context;
		taskCounter = new AtomicInteger();

		sessionDBAdapter = new SessionDBAdapter(context);
		messageDBAdapter = new MessageDBAdapter(context);
		eventSimpleDBAdapter = new SimpleDBAdapter<Event>(context, "kr_event_table");
		
		// Bound to the main looper, so the delayed event upload runs on the main thread whichever
		// thread called logEvent.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Created lazily under the class lock; only the first caller's context is kept and later
	 * contexts are ignored.
	 */
	public synchronized static KrTaskFactory instance(Context context) {
		if (krTaskFactory == null) {
			krTaskFactory = new KrTaskFactory(context);
		}
		return krTaskFactory;
	}

	public synchronized void startTaskWithCmd(String command) {
		KrTask krTask = null;
		// For the alive-user command the end time is set to the begin time, so that session has
		// zero length.
		Session session = new Session(command); // 获取 command 及 begin,end 时间
		if (COMMAND_ALIVE_USER.equals(command)) {
			session.end = session.begin;
		}
		
		krTask = new KrSessionSimpleTask(context, this);
		// Incremented before the upload starts so that the decrement in onFinish always has a
		// matching increment.
		taskCounter.incrementAndGet();
		krTask.uploadContent(session.cmd, packageContent(session));
	}

	public synchronized void startMessageTask(ArrayList<Message> messages) {
		KrTask krTask = null;
		krTask = new KrMessageSimpleTask(context, this);
		krTask.uploadContent(COMMAND_MESSAGE, messages);
	}

	public synchronized void startSessionRetryTask() {
		KrTask krTask = null;
		// Groups all stored sessions by command; an empty table gives an empty map, which means
		// there is nothing to retry.
		Map<String, ArrayList<Content>> map = packageContent(sessionDBAdapter.queryAll());
		if (map == null || map.size() == 0) {
			LogUtil.d("no contents in database need to retry");
			// Stops the service only when no task is running, so a retry check cannot cut off an
			// upload that is still going.
			if (taskCounter.get() <= 0) {
				LogUtil.d("no task running, try stop service");
				context.stopService(new Intent(context, KrService.class));
			}
			return;
		}

		// one retry task per command
		for (String command : map.keySet()) {
			krTask = new KrSessionRetryTask(context, this);
			taskCounter.incrementAndGet();
			krTask.uploadContent(command, map.get(command));
		}
	}
	
	public synchronized void startMessageRetryTask() {
		KrTask krTask = null;
		// Same flow as the session retry, but over stored messages and using KrMessageRetryTask.
		Map<String, ArrayList<Content>> map = packageContent(messageDBAdapter.queryAll());
		if (map == null || map.size() == 0) {
			LogUtil.d("no contents in database need to retry");
			if (taskCounter.get() <= 0) {
				LogUtil.d("no task running, try stop service");
				context.stopService(new Intent(context, KrService.class));
			}
			return;
		}

		// one retry task per command
		for (String command : map.keySet()) {
			krTask = new KrMessageRetryTask(context, this);
			taskCounter.incrementAndGet();
			krTask.uploadContent(command, map.get(command));
		}
	}
	
	public synchronized void logEvent(Event event) {
		//persistent event data
		eventSimpleDBAdapter.insert(event.getContentValues());
		
		// 移除已有的定时任务
		handler.removeCallbacksAndMessages(COMMAND_EVENT);

		// 重新发起定时任务
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				KrEventAbstractTask krTask = new KrEventAbstractTask(context, KrTaskFactory.this) {
					@Override
					public void onSuccess(String command, ArrayList<? extends Content> successContents, Bundle resultToSave) {
						List<Integer> idList = new ArrayList<Integer>(successContents.size());
						for (Content content : successContents) {
							LogUtil.i("remove form db: " + content.toPrettyString());
							// Gathers the ids of the uploaded rows; failed rows stay in the table
							// for a later upload.
							idList.add(content.getId());
						}

						// remove succeed data from database
						eventSimpleDBAdapter.remove(idList);
					}

					@Override
					public void onFailure(String command, ArrayList<? extends Content> originalContents) {
					}
				};
				krTask.uploadContent();
			}
		};
		// Uses uptimeMillis because postAtTime measures time on that clock; 300000 ms is five
		// minutes of uptime, so deep sleep can stretch the delay.
		long triggerTime = SystemClock.uptimeMillis() + 300000L;
		handler.postAtTime(runnable, COMMAND_EVENT, triggerTime);
	}
	

	@Override
	public void onFinish(KrTask task) {
		// Decrements, and at zero or below stops the service.
		if (taskCounter.decrementAndGet() <= 0) {
			LogUtil.d("all task finished,try stop service.");
			context.stopService(new Intent(context, KrService.class));
		} else {
			LogUtil.d("task finish,current running task:" + taskCounter.get());
		}
	}

	private ArrayList<Content> packageContent(Content content) {
		ArrayList<Content> returnList = new ArrayList<Content>(1);
		returnList.add(content);
		return returnList;
	}

	/**
	 * Keeps the stored order within each command's list; the initial capacity of 3 is only a
	 * sizing hint.
	 */
	private Map<String, ArrayList<Content>> packageContent(List<? extends Content> originalContentList) {
		Map<String, ArrayList<Content>> returnMap = new HashMap<String, ArrayList<Content>>(3);
		for (Content content : originalContentList) {
			if (!returnMap.containsKey(content.getCommand())) {
				returnMap.put(content.getCommand(), new ArrayList<Content>());
			}
			returnMap.get(content.getCommand()).add(content);
		}
		return returnMap;
	}
}
