/*
 * Asks the user what to do with a crash report file whose path arrives in the file_name intent
 * extra, and finishes at once when the extra is absent. The left dialog button mails the file and
 * keeps it, while the right button or cancelling the dialog deletes it; each path then dismisses
 * the dialog and finishes. Mailing tries two compose activities in the Gmail package and falls
 * back to a plain send intent. The activity also stores its process id in preferences and tracks a
 * SoftwareCrash page view once per instance.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.UserAccountStore;
import com.jallaren.antivirus.ui.dialog.VirusDialog;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import java.io.File;

public class ErrorReportActivity extends Activity {
	private Context appContext;
	private String fileName;
	/**
	 * Guards onResume so the page view is tracked only once, even if the activity resumes again.
	 */
	private boolean reported = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appContext = getApplicationContext();
		// Store the process pid
		int pid = Process.myPid();
		LogUtil2.verbose("ErrorReportActivity", "error report pid:" + pid);
		// Kept under Pref_error_report_id through NQSPFManager.
		saveErrorReportId(appContext, pid);

		fileName = getIntent().getStringExtra("file_name");
		if (fileName != null) {
			showReportDialog();
		} else {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventTracker.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventTracker.endSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!reported) {
			reported = true;
			EventTracker.trackPage(this, "SoftwareCrash");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void deleteReportFile() {
		// File.delete signals failure by returning false, which is ignored here.
		try {
			File file = new File(fileName);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showReportDialog() {
		final VirusDialog dialog = new VirusDialog(this,
				getString(R.string.atf_name),
				getString(R.string.error_report_dialog_desc),
				getString(R.string.error_report_dialog_button),
				getString(R.string.traffic_adjust_succeed_setting_later),
				false);

		// Sending keeps the report file; only the decline and cancel paths delete it.
		dialog.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
				dialog.dismiss();
				finish();
			}
		});

		dialog.setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteReportFile();
				dialog.dismiss();
				finish();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog_i) {
				deleteReportFile();
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}

	/**
	 * Each attempt that throws, for example when the named activity is missing, falls through to
	 * the next one; sendViaMailto catches its own errors, so nothing escapes this method.
	 */
	private void sendFeedback() {
		try {
			sendViaGmail("com.google.android.gm.ComposeActivityGmail");
		} catch (Exception e1) {
			try {
				sendViaGmail("com.android.mail.compose.ComposeActivity");
			} catch (Exception e2) {
				sendViaMailto(this);
			}
		}
	}

	private void sendViaGmail(String classString) throws Exception {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// An explicit component in the Gmail package; if that class is absent, startActivity
		// throws and sendFeedback tries the next option.
		intent.setClassName("com.google.android.gm", classString);

		intent.setType("application/octet-stream");

		File file = new File(fileName);
		Uri uri = Uri.fromFile(file);

		String[] tos = { getString(R.string.atf_feedback_email_addr) };

		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// The subject is formatted from the version name, OS release, device model and the user
		// id.
		String title = getString(R.string.error_feedback_gmail_title, CommonMethod.getVersionName(appContext),
				android.os.Build.VERSION.RELEASE, android.os.Build.MODEL, UserAccountStore.getAtfUid(appContext));
		// In that build the product name text in the subject is swapped.
		if (AppBuildConfig.IS_PICOO_BUILD) {
			title = title.replace("NQ Antivirus Free", "Power Antivirus");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.error_feedback_gmail_desc));
		startActivity(intent);
	}

	private void sendViaMailto(Activity activity) {
		try {
			final Intent email = new Intent();
			email.setAction(android.content.Intent.ACTION_SEND);
			email.setData(Uri.parse("mailto:" + activity.getString(R.string.atf_feedback_email_addr)));
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getString(R.string.atf_feedback_email_addr) });
			String title = getString(R.string.error_feedback_gmail_title, CommonMethod.getVersionName(activity),
					android.os.Build.VERSION.RELEASE, android.os.Build.MODEL, UserAccountStore.getAtfUid(activity));
			if (AppBuildConfig.IS_PICOO_BUILD) {
				title = title.replace("NQ Antivirus Free", "Power Antivirus");
			}
			email.putExtra(Intent.EXTRA_SUBJECT, title);
			email.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.error_feedback_gmail_desc));
			email.setType("application/octet-stream");
			email.putExtra(
					Intent.EXTRA_STREAM,
					Uri.fromFile(new File(fileName)));
			// Unlike sendViaGmail, any failure here is only printed.
			activity.startActivity(email);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveErrorReportId(Context context, int id) {
		NQSPFManager.getInstance(context).jallaRen.putInt(
				NQSPFManager.EnumJallaRen.Pref_error_report_id, id);
	}
}
