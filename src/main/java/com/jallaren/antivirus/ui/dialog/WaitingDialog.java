package com.jallaren.antivirus.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog with a message, shown while a request runs.
 */
public class WaitingDialog extends ProgressDialog {

	public WaitingDialog(Context context) {
		super(context);
		// Indeterminate shows a spinner with no numbers or bar.
		setIndeterminate(true);
	}
}
