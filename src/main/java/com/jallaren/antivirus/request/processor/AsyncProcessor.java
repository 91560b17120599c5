/*
 * Runs each request command on a new worker thread instead of the caller's thread, and shows the
 * waiting dialog before the request is built. start2 starts the thread, and the thread runs the
 * inherited command sequence. That sequence calls onSuccess first, which calls the onPrepare hook
 * and then posts the dialog to the UI thread.
 */
package com.jallaren.antivirus.request.processor;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.telromex.antivirus.R;

public class AsyncProcessor extends BaseProcessor {
	public AsyncProcessor(BaseActivity activity, Context context) {
		super(activity, context);
	}
	
	@Override
	public void start2(final int cmd, final boolean background, final int retry) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runStart(cmd, background, retry);
			}
		});
		
		thread.start();
	}
	
	/**
	 * Reaches BaseProcessor.start2 from the worker thread, because the anonymous Runnable cannot
	 * call super directly.
	 */
	private void runStart(int cmd, boolean background, int retry) {
		super.start2(cmd, background, retry);
	}

	@Override
	protected void onSuccess(final int cmd) {
		onPrepare(cmd);
		
		// Show waiting dialog
		if (!isBackground && activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showWaitDialog(cmd);
				}
			});
		}
	}

	protected void showWaitDialog(int cmd) {
		// firstShow starts true, so the first call creates the dialog. If a subclass has cleared
		// it, this call only sets it back to true and the next call shows the dialog.
		if (firstShow) {
			activity.createWaitingDialog(
					context.getString(R.string.more_text_process_wait),
					context.getString(R.string.atf_name));
		} else {
			firstShow = true;
		}
	}

	protected void onPrepare(int cmd) {}
}
