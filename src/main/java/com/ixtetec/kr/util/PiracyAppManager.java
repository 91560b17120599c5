/*
 * Shows a blocking dialog when the stored authentication result is not approved. Confirm calls
 * PackageUtils.downloadSelf and sets a flag on AnalyticsAgentImp. Cancel sends the user to the
 * home screen, dismisses the dialog and ends the process.
 */
package com.ixtetec.kr.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.kr.AnalyticsAgentImp;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.view.PiracyAppDialogView;

public class PiracyAppManager {
	private static Dialog dialog;

	private PiracyAppManager() {
	}

	public static void showDialog(Context context) {
		// isAuthenticateApprove reads as true until a result is stored, so no dialog appears
		// before a false result is saved.
		if (!KrUtil.isAuthenticateApprove(context)) {
			LogUtil.d("show Dialog");
			try {
				PiracyAppDialogView main = new PiracyAppDialogView(context);
				main.generatePiracyDialogView();
				main.setOnCancelListener(new OnClickCancelListener());
				main.setOnConfirmListener(new OnClickConfirmListener());
				dialog = CustomDialogBuilder.createDialog(context, main);
				// Neither the back key nor outside touches close it, leaving only its two buttons.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} catch (Exception e) {
				LogUtil.w(e);
			}
		}
	}

	static class OnClickConfirmListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			PackageUtils.downloadSelf(context);
			
			//卸载后标记
			AnalyticsAgentImp.setUninstallPiracyApp(true);
		}
	}

	static class OnClickCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Moves to the home screen before the process is killed; NEW_TASK is needed because
			// the view's context may not be an Activity.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			v.getContext().startActivity(intent);

			dialog.dismiss();

			// kill process
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
