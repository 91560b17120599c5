/*
 * Shows a blank activity in a new task that the static launch and close methods open and dismiss
 * from any Context. The static sActive flag is shared across the process, and it makes repeated
 * launch or close calls do nothing. close clears the flag and broadcasts CLOSE_ACTION to the
 * receiver that onCreate registered. An instance created after close has already run finishes at
 * once instead of registering.
 */
package com.elvodex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class EmptyActivity extends Activity {

	private static final String CLOSE_ACTION = "com.elvodex.CLOSE_EMPTY";
	private BroadcastReceiver closeReceiver;
	private static boolean sActive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!sActive) {
			finish();
			return;
		}
		registerCloseReceiver();
	}

	private void registerCloseReceiver() {
		if (closeReceiver == null)
			closeReceiver = new CloseReceiver(this);
		registerReceiver(closeReceiver, new IntentFilter(CLOSE_ACTION));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterCloseReceiver();
	}

	private void unregisterCloseReceiver() {
		if (closeReceiver != null)
			unregisterReceiver(closeReceiver);
	}

	/**
	 * Back is swallowed, so the back key does not leave this screen.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	public static void launch(Context context) {
		if (sActive) {
			return;
		}
		sActive = true;
		Intent intent = new Intent(context, EmptyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void close(Context context) {
		if (!sActive) {
			return;
		}
		sActive = false;
		Intent intent = new Intent(CLOSE_ACTION);
		// Limiting the broadcast to this package keeps it from reaching receivers in other apps.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
