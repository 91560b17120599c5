/*
 * Base activity that tracks whether it is alive, manages one waiting dialog and one prompt dialog,
 * and holds a request processor that dialog cancellation stops. onCreate applies a translucent
 * theme and starts an analytics session that onStop ends. onResume recolors the title bar and
 * wires the up button when the layout has them. Subclasses override the empty hooks to react to
 * network, database and dialog events.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallaren.antivirus.request.processor.BaseProcessor;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.ui.dialog.CustomDialog;
import com.jallaren.antivirus.ui.dialog.WaitingDialog;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

public class BaseActivity extends Activity {
	/**
	 * At most one waiting dialog is referenced at a time; createWaitingDialog replaces it and the
	 * cancel method clears it.
	 */
	private WaitingDialog mWaitingDialog = null;
	private WaitingDialog mProgressDialog = null;
	public WaitingDialog mInappProgressDialog = null;
	public CustomDialog mCustomDialogButton = null;
	public int mCurrentIndex = 0;
	protected Context mContext;
	protected BaseProcessor mBaseProcessor = null;	
	/**
	 * True between onCreate and onDestroy; the cancel methods do nothing outside that window.
	 */
	protected boolean isActivityExist = false;
	protected boolean isBack = false;
	protected View mGoBack ;
	
	public void cancelWaitingDialog() {
		// A dialog that exists but is not showing keeps its reference and is not dismissed here.
		if (isActivityExist && null != mWaitingDialog && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}
	
	public void cancelProgressDialog() {
		if (isActivityExist && null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Unlike the other cancel methods, this one also finishes the activity after dismissing the
	 * dialog.
	 */
	public void cacelInappWaitingDialog() {
		if (isActivityExist && null != mInappProgressDialog && mInappProgressDialog.isShowing()) {
			mInappProgressDialog.dismiss();
			mInappProgressDialog = null;
			finish();
		}
	}

	public void setWattingDialogMessage(String message) {
		if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
			mWaitingDialog.setMessage(message);
		}
	}
	
	public void createWaitingDialog(String title, String content) {
		createWaitingDialog(title ,content, true);
	}
	
	public void createWaitingDialog(String title, String content,
			boolean cancelable) {
		// A showing dialog is dismissed only while the activity is not finishing; otherwise the
		// reference is simply replaced.
		if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
			if (!isFinishing()){
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
			}
		}
		mWaitingDialog = new WaitingDialog(this);
		// The title becomes the dialog's message text.
		mWaitingDialog.setMessage(title);
		// The cancel listener is attached only for cancelable dialogs; cancelling then stops the
		// current request and shows a toast.
		if (cancelable) {
			mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelRequest();
					showToast(R.string.more_canceled);
					
				}
			});
		}
		
		mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The search key is consumed so it has no effect while waiting; every other key
				// passes through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}					
				return false;
			}
		});

		mWaitingDialog.setCancelable(cancelable);

		// The dialog is not shown on a finishing activity, where attaching a new window can fail.
		if (!isFinishing()) {
			mWaitingDialog.show();
		}
	}
	
	public void cancelRequest() {
		if (mBaseProcessor != null) {			
			mBaseProcessor.cancelRequest();
		}
	}
	
	public void showToast(int stringId) {
		Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Same as cancelRequest but also shows the cancel toast; does nothing when no processor is
	 * set.
	 */
	public void cancelProcessor() {
		if (mBaseProcessor != null) {	
			mBaseProcessor.cancelRequest();
			showToast(R.string.more_canceled);
		}
	}
	
	public void setBaseProcessor(BaseProcessor baseProcessor) {
		mBaseProcessor = baseProcessor;
	}
	

	public void onNetConnectFail(int errorId) {
		cancelWaitingDialog();
	}

	public void onNetConnectFinished(String rsp) {
		LogUtil2.log("BaseActivity", "onNetConnectFinished");
		// Calls onResume directly, which re-runs the title bar and up-button setup without a real
		// lifecycle change.
		onResume();
	}
	
	public BaseProcessor getmBaseProcessor() {
		return mBaseProcessor;
	}

	public void createPromptDialog(String title, String content,
			String buttonConfirm,View.OnClickListener confirmclick,
			String buttonCancel,View.OnClickListener cancelclick, boolean htmlFormat) {
		
		// Only a dialog that is showing is cancelled before being replaced.
		if ((null != mCustomDialogButton) && (mCustomDialogButton.isShowing())) {
			LogUtil2.log("BaseActivity", "null != mCustomDialogButton");
			mCustomDialogButton.cancel();
			mCustomDialogButton = null;
		}
		
		// A non-empty cancel label gives a two-button dialog; an empty or null label gives a
		// confirm-only dialog, and cancelclick is ignored.
		if (!TextUtils.isEmpty(buttonCancel)) {
			mCustomDialogButton = new CustomDialog(this, title, content, buttonConfirm, buttonCancel,true);
			
			mCustomDialogButton.setConfirmListener(confirmclick);

			mCustomDialogButton.setCancelListener(cancelclick);		
		} else {
			mCustomDialogButton = new CustomDialog(this, title, content, buttonConfirm);
			mCustomDialogButton.setConfirmListener(confirmclick);		
		}
		
		// For non-HTML content the button layout is hidden and the text is wrapped in black
		// markup; for example "Done" becomes "<span style=\"color: #000000\"><br />Done<br
		// /></span>".
		if (!htmlFormat) {
			mCustomDialogButton.getButtonLayout().setVisibility(View.GONE);
			mCustomDialogButton.getContentLayout().setVisibility(View.VISIBLE);
			content = "<span style=\"color: #000000\"><br />" + content
					+ "<br /></span>";
			mCustomDialogButton.setContentHtml(content);
		}

		// Cancelling the dialog, for example with the back key, reaches the overridable
		// listenerCustomDialogButtonCancel hook.
		mCustomDialogButton.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				LogUtil2.log("BaseActivity", "onCancel");
				listenerCustomDialogButtonCancel();
			}
		});
		mCustomDialogButton.show();
	}

	protected void listenerCustomDialogButtonCancel() {

	}

	DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			if (null != mBaseProcessor) {
				mBaseProcessor.cancelRequest();
			}
			// The toast is shown even when no processor is set.
			showToast(R.string.more_canceled);
		}
	};
	
	public boolean isActivityExist() {
		return isActivityExist;
	}

	public void updateAvDbSuccess() {
	}
	
	public void updateAvDbError() {
	}

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before any subclass calls setContentView, so the translucent,
		// title-less style applies to its layout.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		mContext = getApplicationContext();
		isActivityExist = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// This session is paired with EventTracker.endSession in onStop.
		EventTracker.startSession(this);
	}

	public ViewGroup getTitleBar() {
		return null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelWaitingDialog();
		isActivityExist = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	public void doClickNeeded() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The layout may lack a title bar or an up button; each is touched only when findViewById
		// finds it. Both are rebound on every resume.
		RelativeLayout rlTitle = (RelativeLayout)findViewById(R.id.title_rl);
		if(null != rlTitle){
			rlTitle.setBackgroundColor(getResources().getColor(R.color.nq_6a4da8));
		}
		mGoBack = findViewById(R.id.navi_go_up);
		if (null != mGoBack) {
			LogUtil2.log("BaseActivity", "mGoBack != null");
			mGoBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickNaviUp();
				}
			});
		}
		
	}
	
	public void onCalledByFragment() {
	}
		
	protected void onClickNaviUp() {
		LogUtil2.log("BaseActivity", "mGoBack onClick");
		// isBack is set before finish so subclasses can tell an up-button exit apart from other
		// exits.
		isBack = true;
		finish();
	}
	
	protected void onStart() {
		super.onStart();

	}

	protected void onStop() {
		super.onStop();

		EventTracker.endSession(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}	
}
