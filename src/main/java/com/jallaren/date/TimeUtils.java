/*
 * Converts between epoch milliseconds and calendar fields in the device's default time zone, and
 * builds date strings from the current time or a given Calendar. Day comparisons read fields
 * through getCalendarField, which builds a fresh Calendar on each call, so no state is shared
 * between calls.
 */
package com.jallaren.date;

import android.text.format.DateUtils;

import java.util.Calendar;

public class TimeUtils {
	public static String currentDateTime() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int second = calendar.get(Calendar.SECOND);
		// MONTH is zero-based, so one is added, and no field is zero-padded: month index 2, day 5
		// at 9:07:03 ends in "-3-5 9:7:3".
		return String.valueOf(year) + "-" + (month + 1) + "-" + date + " "
				+ hour + ":" + minute + ":" + second;
	}

	/** Formats the calendar as yyyyMMddHHmm. */
	public static String formatCompact(Calendar calendar) {

		// Month
		int iMonth = 1 + calendar.get(Calendar.MONTH);
		String sMonth = "";
		if (iMonth >= 10) {
			sMonth = sMonth + iMonth;
		} else {
			sMonth = "0" + iMonth;
		}

		// Day
		int iDay = calendar.get(Calendar.DAY_OF_MONTH);
		String sDay = "";
		if (iDay >= 10) {
			sDay = sDay + iDay;
		} else {
			sDay = "0" + iDay;
		}

		int iHour = calendar.get(Calendar.HOUR_OF_DAY);
		String sHour = "";
		if (iHour < 10) {
			sHour = "0" + iHour;
		} else {
			sHour = "" + iHour;
		}

		int iMinute = calendar.get(Calendar.MINUTE);
		String sMinute = "";
		if (iMinute < 10) {
			sMinute = "0" + iMinute;
		} else {
			sMinute = "" + iMinute;
		}

		int iYear = calendar.get(Calendar.YEAR);

		// iYear is an int but every later operand is a String, so the + operators join text rather
		// than add. Only the year is left unpadded: month 3, day 5 at 9:07 ends in "03050907".
		return iYear + sMonth + sDay + sHour + sMinute;
	}

	public static long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	public static int daysSince(long period) {
		// Integer division truncates toward zero, so 47 hours ago counts as 1 day, and a period up
		// to a day in the future gives 0.
		return (int) ((currentTimeMillis() - period) / DateUtils.DAY_IN_MILLIS);
	}

	public static boolean isSameDay(long time) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		now.setTimeInMillis(time);

		// Year, month and day are compared separately in the local zone, so two times 1 ms apart
		// across midnight are different days.
		return getCalendarField(System.currentTimeMillis(), java.util.Calendar.YEAR) == getCalendarField(time, java.util.Calendar.YEAR)
				&& currentMonth() == monthOf(time)
				&& currentDayOfMonth() == dayOfMonth(time);
	}

	public static int currentDayOfMonth() {
		return getCalendarField(System.currentTimeMillis(),
				java.util.Calendar.DAY_OF_MONTH);
	}

	public static int currentMonth() {
		return getCalendarField(System.currentTimeMillis(),
				java.util.Calendar.MONTH);
	}

	public static int dayOfMonth(long time) {
		return getCalendarField(time, java.util.Calendar.DAY_OF_MONTH);
	}

	public static int monthOf(long time) {
		return getCalendarField(time, java.util.Calendar.MONTH);
	}

	/**
	 * A new Calendar is made on each call, so callers never share a mutable instance.
	 */
	private static int getCalendarField(long time, int field) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		now.setTimeInMillis(time);
		return now.get(field);
	}
}
