/*
 * Keeps timestamps and flags in SdkPreferences to gate uploads and authentication. It allows the
 * alive-user upload once per Beijing calendar day, spaces retries three hours apart and
 * authentication thirty minutes apart, and records the new-user and authentication results. Each
 * can/is method compares a stored value with the current time, and each update method writes the
 * current time.
 */
package com.ixtetec.kr.util;

import android.content.Context;
import android.text.format.Time;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.kr.common.SdkPreferences;
import com.ixtetec.kr.common.util.LogUtil;

public class KrUtil {
	private static Time utcTime = new Time("UTC");
	/**
	 * UTC+8 offset in milliseconds, used to read calendar fields in Beijing time.
	 */
	private static int EIGHT_HOURS = 28800000;

	public static boolean isAliveUserUploadToday(Context context) {
		// A missing value reads as 0, the epoch date, which is never today, so the first run
		// always uploads.
		boolean isToday = isTodayInBeijingTime(SdkPreferences.getInstance(context).getLong("00010", 0));
		LogUtil.d("is alive user uploaded today (in Beijing time) : " + isToday);
		return isToday;
	}

	public static void updateAliveUserTime(Context context) {
		LogUtil.d("update latest alive user time");
		SdkPreferences.getInstance(context).setLong("00010", System.currentTimeMillis());
	}
	
	public static boolean isNewUserUpload(Context context) {
		return SdkPreferences.getInstance(context).getBoolean("NEW_USER_SAVED_KEY", false);
	}
	public static void setNewUserStatus(Context context) {
		SdkPreferences.getInstance(context).setBoolean("NEW_USER_SAVED_KEY", true);
	}

	
	private static final long HOUR = 60 * 60 * 1000;
	public static boolean canRetryNow(Context context) { // 3小时
		long latestRetryTime = SdkPreferences.getInstance(context).getLong("00011", 0);
		// For example, with no stored time the difference is huge and retry is allowed; a retry
		// two hours ago gives false.
		return System.currentTimeMillis() - latestRetryTime > 3 * HOUR;
	}
	public static void updateRetryTime(Context context) {
		SdkPreferences.getInstance(context).setLong("00011", System.currentTimeMillis());
	}
	
	private static boolean isTodayInBeijingTime(long timeMillis) {
		// Shifting both instants by eight hours and reading the UTC fields yields Beijing dates;
		// for example, 16:30 UTC and 01:00 UTC the next day both land on the same Beijing day, so
		// the result is true.
		utcTime.set(timeMillis + EIGHT_HOURS);
		int lastYear = utcTime.year;
		int lastMonth = utcTime.month;
		int lastDay = utcTime.monthDay;

		utcTime.set(System.currentTimeMillis() + EIGHT_HOURS);
		return (lastYear == utcTime.year) && (lastMonth == utcTime.month) && (lastDay == utcTime.monthDay);
	}

	/*------------------------for authentication---------------------*/
	/**
	 * 是否已经有了认证结果
	 * 
	 * @param context
	 * @return true:已经认证过 false: 未认证过
	 */
	public static boolean isAppAuthenticated(Context context) {
		// Only the presence of the key counts, not its stored value.
		return SdkPreferences.getInstance(context).contains("00015");
	}

	public static boolean isAuthenticateApprove(Context context) {
		// Reads as approved when nothing is stored yet.
		return SdkPreferences.getInstance(context).getBoolean("00015", true);
	}

	public static void setAuthenticateApprove(Context context, boolean approve) {
		SdkPreferences.getInstance(context).setBoolean("00015", approve);
	}

	public static boolean isAuthenticateEnabled() {
		boolean isEnable;
		// Disabled only when the extra test file is enabled and its parser turns authentication
		// off.
		if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !LocalTest.getInstance().getParser().authenticateEnabled) {
			LogUtil.d("test file disable authenticate");
			isEnable = false;
		} else {
			isEnable = true;
		}
		return isEnable;
	}

	/**
	 * 是否已经超过了认证任务重试的时间
	 * 
	 * @param context
	 * @return
	 */
	public static boolean canAuthenticateNow(Context context) {
		// 1、确定时间是否超过30min
		long latestRetryTime = SdkPreferences.getInstance(context).getLong("00014", 0);
		// 1800000 ms is thirty minutes.
		boolean isValidTimeToReTry = (System.currentTimeMillis() - latestRetryTime > 1800000L);

		if (!isValidTimeToReTry) {
			LogUtil.d("Can't authenticate now, less than 1800000 ms from last task time");
		}
		return isValidTimeToReTry;
	}

	public static void updateAuthenticateTime(Context context) {
		SdkPreferences.getInstance(context).setLong("00014", System.currentTimeMillis());
	}
}
