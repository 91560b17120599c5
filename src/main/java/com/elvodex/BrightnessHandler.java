package com.elvodex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Closes the brightness activity once its window has applied the new brightness (message 0).
 */
class BrightnessHandler extends Handler {

	private final Activity activity;

	BrightnessHandler(Activity activity) {
		// Bound to the main looper, so finish runs on the UI thread whichever thread sends the
		// message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == 0) {
			activity.finish();
		}
	}
}
