/*
 * Arms a repeating daily RTC_WAKEUP broadcast to MyAlarmReceiver, or cancels it when the scan
 * notice switch is off. scheduleAlarm stores a first-init time once, then measures the time since
 * the stored scan start time, falling back to the first-init time when none is stored. When that
 * gap reaches the threshold, it also sends the broadcast immediately before arming the alarm.
 */
package com.jallaren.antivirus.atf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;

public class AlarmScheduler {
	public static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public static void cancelAlarm(Context context) {
		AlarmManager alarmManager = getAlarmManager(context);
		Intent alarmIntent = new Intent(context, MyAlarmReceiver.class);
		// Uses the same intent, request code 0 and flags as scheduleAlarm, so the PendingIntent
		// matches the armed alarm and cancel removes it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		alarmManager.cancel(pendingIntent);
	}

	public static void scheduleAlarm(Context context) {
		long currentTimeMillis = System.currentTimeMillis();
		if (FeaturePreferences.getFirstInitTime(context) == 0) {
			FeaturePreferences.setFirstInitTime(context, currentTimeMillis);
		}
		if (!FeaturePreferences.isScanNoticeSwitch(context)) {
			cancelAlarm(context);
			return;
		}
		Intent intent = new Intent(context, MyAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		LogUtil2.debug("test", "Time end---------------------");
		long timeMillis = System.currentTimeMillis();
		AlarmManager alarmManager = getAlarmManager(context);
		long scanStartTime = FeaturePreferences.getLongConfig(context, NQSPFManager.EnumIMConfig.scanstartTime);
		if (scanStartTime == 0) scanStartTime = FeaturePreferences.getFirstInitTime(context);
		long diff = currentTimeMillis - scanStartTime;
		// Five days, or two when this is the first scan in this version or no scan start is
		// stored. For example, a scan started three days ago triggers the immediate broadcast only
		// under the two-day rule.
		long threshold = 1000 * 60 * 60 * 24 * 5;
		if (FeaturePreferences.isFirstScanInThisVersion(context) || FeaturePreferences.getLongConfig(context, NQSPFManager.EnumIMConfig.scanstartTime) == 0) {
			threshold = 1000 * 60 * 60 * 24 * 2;
		}
		if (diff < threshold) {
			// 86400000 ms is one day; both branches arm the same daily alarm, starting now.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, 86400000, pendingIntent);
		} else {
			context.sendBroadcast(new Intent(context, MyAlarmReceiver.class));
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, 86400000, pendingIntent);
		}
	}
}
