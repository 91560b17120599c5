/*
 * Picks the analytics adaptor once per process. The first instance() call tries to load the
 * Tracker class by name and caches the real adaptor or, if loading fails, the no-op one.
 */
package com.ixtetec.xp.adaptor;

import com.ixtetec.xp.common.util.LogUtil;

public class GaFactory {
	public static final String TRACKER_CLASS = "com.google.android.gms.analytics.Tracker";
	private static GaAdaptor gaAdaptor;

	public static synchronized GaAdaptor instance() {
		if (gaAdaptor == null) {
			try {
				Class.forName(TRACKER_CLASS);
				gaAdaptor = new GaImplements();
				LogUtil.i("google analytics active");
			} catch (ClassNotFoundException e) {
				LogUtil.i(TRACKER_CLASS
						+ " not found in class path,google analytics disabled");
				gaAdaptor = new GaEmpty();
			}
		}
		return gaAdaptor;
	}
}
