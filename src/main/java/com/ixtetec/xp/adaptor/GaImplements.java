/*
 * Sends analytics events through Google Analytics using one tracker shared across the process.
 * getTracker builds the tracker lazily from the configured tracker id. hit2Map turns an
 * AnalyticsInfo into an event hit, recordEvent sends that hit, and dispatchEvent asks the library
 * to flush hits queued locally.
 */
package com.ixtetec.xp.adaptor;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.xp.common.model.AnalyticsInfo;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class GaImplements implements GaAdaptor {
	/**
	 * Created at most once by getTracker and reused afterwards; it stays null while no tracker id
	 * is configured.
	 */
	private static Tracker appTracker;

	GaImplements() {
	}

	private synchronized static Tracker getTracker(Context context) {
		if (appTracker == null) {
			GoogleAnalytics instance = GoogleAnalytics.getInstance(context);
			if (CommonDefine.PRINT_LOG) {
				instance.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			}
			String trackerId = Utils.getTrackerId(context);
			// With no tracker id nothing is cached, so a later call tries again once an id is
			// available.
			if (TextUtils.isEmpty(trackerId)) {
				return null;
			}
			Tracker tracker = instance.newTracker(trackerId);
			tracker.enableAdvertisingIdCollection(true);
			appTracker = tracker;
		}
		return appTracker;
	}

	@Override
	public void recordEvent(Context context, AnalyticsInfo info) {
		// Exceptions, including the one a null info raises on the log line, are logged and never
		// reach the caller.
		try {
			LogUtil.i("recordEvent:" + info.getCategory());
			Tracker tracker = getTracker(context);
			if (tracker != null) {
				tracker.send(hit2Map(info));
			}
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	@Override
	public void dispatchEvent(Context context) {
		try {
			LogUtil.i("dispatchEvent");
			GoogleAnalytics.getInstance(context).dispatchLocalHits();
		} catch (Throwable e) {
			LogUtil.w(e);
		}

	}

	@Override
	public synchronized void recordAndDispatchEvent(Context context,
			AnalyticsInfo info) {
		try {
			recordEvent(context, info);
			dispatchEvent(context);
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	private static Map<String, String> hit2Map(AnalyticsInfo info) {
		if (info == null) {
			return new HashMap<String, String>();
		}
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
		builder.setCategory(info.getCategory()).setAction(info.getAction());
		// Category and action are always set; label and value are added only when present.
		if (info.getLabel() != null) {
			builder.setLabel(info.getLabel());
		}
		if (info.getValue() != null) {
			builder.setValue(info.getValue());
		}
		return builder.build();
	}
}
