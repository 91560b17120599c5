/*
 * Starts AtfMainService on any broadcast it receives, using the intent built by createIntent with
 * argument 1; the incoming intent is ignored.
 */
package com.jallaren.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.atf.AtfMainService;

public class BootReceiver extends BroadcastReceiver {
	public BootReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent oriIntent) {
		Intent intent = AtfMainService.createIntent(context, 1);
		context.startService(intent);
	}
}
