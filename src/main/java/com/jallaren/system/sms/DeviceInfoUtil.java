package com.jallaren.system.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoUtil {

	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final Uri MMS_URI = Uri.parse("content://mms");

	public static String getMostFrequentServiceCenter(Context cx) {
		String mostFrequent = "";
		Cursor cursor = querySmsServiceCenters(cx);
		// Column 1 is service_center. A service center from a received message sent by one of the
		// listed addresses takes priority.
		// A device without an SMS provider answers both queries with no cursor.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			mostFrequent = cursor.getString(1);
			cursor.close();
			return mostFrequent;
		} else if (cursor != null) {
			cursor.close();
		}
		// Fallback: counts service centers over at most 30 received messages. Ties go to whichever
		// entry the HashMap yields first, because the comparison is strict.
		HashMap<String, Integer> cnts = new HashMap<String, Integer>();
		cursor = queryServiceCenterFrequency(cx);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				String scs = cursor.getString(1);
				int cnt = cnts.containsKey(scs) ? (cnts.get(scs) + 1) : 1;
				cnts.put(scs, cnt);
			} while (cursor.moveToNext());
			int max = 0;
			for (Map.Entry<String, Integer> e : cnts.entrySet()) {
				if (e.getValue() > max) {
					mostFrequent = e.getKey();
					max = e.getValue();
				}
			}
		}
		cnts.clear();
		if (cursor != null) {
			cursor.close();
		}
		// Returns "" when neither query finds a row.
		return mostFrequent;
	}

	private static Cursor querySmsServiceCenters(Context cx) {
		String[] projection = new String[] { "distinct address",
				"service_center" };
		return cx.getContentResolver().query(
				SMS_URI,
				projection,
				"(address = '10010' or address = '10086' or address = '10000') "
						+ "and type = 1 and service_center <> ''", null,
				"address DESC limit 1");
	}

	private static Cursor queryServiceCenterFrequency(Context cx) {
		String[] projection = new String[] { "distinct address",
				"service_center" };
		return cx.getContentResolver().query(SMS_URI, projection,
				"type = 1 and service_center not null", null,
				"address DESC limit 30");
	}

}
