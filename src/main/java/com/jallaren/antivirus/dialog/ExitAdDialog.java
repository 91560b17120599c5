package com.jallaren.antivirus.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.telromex.antivirus.R;

/**
 * Asks before leaving the main screen; a loaded exit native ad is shown inside.
 */
public class ExitAdDialog extends AlertDialog {
	static final String EXIT_NATIVE_UNIT_ID = "YOUR_EXIT_NATIVE_AD_UNIT_ID";

	public ExitAdDialog(final Activity activity) {
		super(activity);
		setMessage(activity.getString(R.string.atf_exit_message));
		// Checked only once, when the dialog is built; an ad that loads later is not shown in it.
		if (TorneRelAdLoader.isNativeAdReady(EXIT_NATIVE_UNIT_ID)) {
			FrameLayout adContainer = new FrameLayout(activity);
			// The container is attached before the ad is put into it.
			setView(adContainer);
			TorneRelAdLoader.showNativeAd(EXIT_NATIVE_UNIT_ID, adContainer);
		}
		setButton(BUTTON_POSITIVE, activity.getString(R.string.atf_exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		// A null listener still closes the dialog, leaving the activity open.
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.atf_cancel), (DialogInterface.OnClickListener) null);
	}
}
