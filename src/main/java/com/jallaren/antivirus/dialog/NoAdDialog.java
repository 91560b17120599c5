package com.jallaren.antivirus.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallaren.antivirus.analytics.EventTracker;
import com.telromex.antivirus.R;

/**
 * Tells how ads are removed; opened from the main screen (from 1) and the menu (from 2).
 */
public class NoAdDialog extends AlertDialog {

	/**
	 * Every constructor call sends the "Remove Ads Show" event with the caller's from value,
	 * whether or not show() follows.
	 */
	public NoAdDialog(Activity activity, int from) {
		super(activity);
		setTitle(R.string.atf_no_ad_title);
		setMessage(activity.getString(R.string.atf_no_ad_message));
		// With a null listener the OK button only dismisses the dialog.
		setButton(BUTTON_POSITIVE, activity.getString(R.string.atf_ok), (DialogInterface.OnClickListener) null);
		EventTracker.trackEvent("Remove Ads", "Remove Ads Show", String.valueOf(from), null);
	}
}
