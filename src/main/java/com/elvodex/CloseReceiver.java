package com.elvodex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the placeholder activity when EmptyActivity.close broadcasts its close action.
 */
class CloseReceiver extends BroadcastReceiver {

	private final Activity activity;

	CloseReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Finishes for any intent it receives; which broadcasts reach it depends on where it is
		// registered.
		activity.finish();
	}
}
