/*
 * Every method returns without doing anything, so callers can record and dispatch through the same
 * interface whether or not analytics is present.
 */
package com.ixtetec.xp.adaptor;

import android.content.Context;

import com.ixtetec.xp.common.model.AnalyticsInfo;

/**
 * if gms not in classpath. use empty implements
 *
 */
public class GaEmpty implements GaAdaptor {

	GaEmpty() {
	}

	@Override
	public void recordEvent(Context context, AnalyticsInfo info) {

	}

	@Override
	public void dispatchEvent(Context context) {

	}

	@Override
	public void recordAndDispatchEvent(Context context, AnalyticsInfo info) {

	}

}
