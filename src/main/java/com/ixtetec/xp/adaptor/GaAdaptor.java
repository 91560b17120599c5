/*
 * Contract for recording analytics events and flushing queued hits, with one call that does both.
 */
package com.ixtetec.xp.adaptor;

import android.content.Context;

import com.ixtetec.xp.common.model.AnalyticsInfo;

public interface GaAdaptor {
	void recordEvent(Context context, AnalyticsInfo info);

	void dispatchEvent(Context context);
	
	void recordAndDispatchEvent(Context context, AnalyticsInfo info);
}
