/*
 * Handles replies other than command 1 only by offering the scheduled notification. Dialog
 * cleanup, the finished message and reset are skipped.
 */
package com.jallaren.antivirus.request.processor;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;

/**
 * Default request processor
 * 
 */
public class DefaultProcessor extends AsyncProcessor {
	public DefaultProcessor(BaseActivity activity, Context context) {
		super(activity, context);
	}

	@Override
	protected void handleOtherResponse() {
		prepareRequest();
	}

	private void prepareRequest() {
		showNotification();
	}
}
