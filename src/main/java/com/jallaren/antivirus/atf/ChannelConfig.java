package com.jallaren.antivirus.atf;

import android.content.Context;

/**
 * Start-up settings chosen by the channel: with the features enabled the daily scan notice is
 * scheduled, otherwise it stays off. The settings screen switches the notice through the same
 * calls.
 */
public class ChannelConfig {

	/**
	 * Start-up path when the channel turns features on; the alarm still follows the stored switch.
	 */
	public static void applyEnabledConfig(Context context) {
		enableScanNotice(context);
	}

	/**
	 * Cancels outright, whatever the stored switch says.
	 */
	public static void applyDefaultConfig(Context context) {
		disableScanNotice(context);
	}

	/**
	 * AlarmScheduler reads the scan notice switch itself and cancels the alarm when it is off.
	 */
	public static void enableScanNotice(Context context) {
		AlarmScheduler.scheduleAlarm(context);
	}

	public static void disableScanNotice(Context context) {
		AlarmScheduler.cancelAlarm(context);
	}
}
