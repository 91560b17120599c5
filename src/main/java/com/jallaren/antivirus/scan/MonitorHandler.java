/*
 * Turns real-time package monitoring on and off through one static SWIManager, with a static
 * running flag so repeated start or stop commands do nothing. Commands arrive either as an int or
 * as an Intent extra. Command codes other than start and stop fall through to default and are
 * ignored.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

public class MonitorHandler {

	/**
	 * 监控命令集合
	 */
	public static final String COMMAND_PARAMETER = "MonitorCommand";
	public static final int COMMAND_START = 1;
	public static final int COMMAND_STOP = 2;
	public static final int COMMAND_MONITOR_STOREAPP = 3;
	public static final int COMMAND_DOWNLOAD_COMPLETE = 4;

	private static SWIManager mSwiManager = null;
	private static Boolean mIsRuning = false;

	public static void handleRealTimeMonitorCommand(Context context, int cmdId, boolean bComparedSameAPP) {
		switch (cmdId) {
		case COMMAND_START:
			if (!mIsRuning) {
				mIsRuning = true;
				startMonitor(context, bComparedSameAPP);
			}
			break;
		case COMMAND_STOP:
			if (mIsRuning) {
				mIsRuning = false;
				stopMonitor(context);
			}
			break;
		default:
			break;
		}
	}

	public static void handleRealTimeMonitorCommand(Context context, Intent data) {
		// A missing extra counts as COMMAND_START, and the same-app comparison flag is always
		// false on this path.
		int nCmd = data.getIntExtra(COMMAND_PARAMETER, MonitorHandler.COMMAND_START);
		handleRealTimeMonitorCommand(context, nCmd, false);
	}

	private static void startMonitor(Context context, boolean isWindows) {
		// start monitor only scan in real time
		mSwiManager = new SWIManager((ContextWrapper) context, context);
		mSwiManager.registerPackageReceiver();
	}

	private static void stopMonitor(Context context) {
		// Reached only after a start, so the manager created there is the one unregistered.
		mSwiManager.unregisterPackageReceiver();
		mSwiManager = null;
	}
}
