/*
 * Decides when to show an optional or a forced update dialog by comparing the cached version code
 * under 00016 with the installed version code. The optional path also requires one day since first
 * use and one check interval since the last dialog. Either path shows nothing unless the boolean
 * under 00015 is stored true. When the cache has no higher version, CheckUpgradeTask fetches one.
 * The static dialog field is shared with the cancel listener, which dismisses the dialog that was
 * opened last.
 */
package com.ixtetec.kr.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.kr.common.SdkPreferences;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.view.DialogViewAttribute;
import com.ixtetec.kr.view.ForceVersionDialogView;
import com.ixtetec.kr.view.NewVersionDialogView;
import com.ixtetec.xp.task.CheckUpgradeTask;

/**
 * 新版本提示相关的 Dialog 管理类
 */
public class NewVersionDialogManager {

	/**
	 * 86400000 ms, one day.
	 */
	private static final long FIRST_INTERVAL = 24 * 60 * 60 * 1000; // 1天.首次使用后至少经过该时长才弹窗

	private static Dialog dialog;

	private NewVersionDialogManager() {
	}

	public static void showDialog(Context context) {
		// Records the first-use time on the first call so the one-day wait has a start.
		long firstUseTime = SdkPreferences.getInstance(context).getLong("00022", 0);
		if (firstUseTime == 0) {
			firstUseTime = System.currentTimeMillis();
			SdkPreferences.getInstance(context).setLong("00022", firstUseTime);
		}

		// Defaults to false here, so an unset flag blocks both dialogs.
		if (!SdkPreferences.getInstance(context).getBoolean("00015", false)) {
			LogUtil.d("can't sure this is valid version or not,skip new version check");
			return;
		}

		// The interval defaults to 864000000 ms, ten days, unless a value is stored under 00018.
		long check_interval = SdkPreferences.getInstance(context).getLong("00018",
				864000000L);
		if (SdkPreferences.getInstance(context).contains("00016")) {
			if (SdkPreferences.getInstance(context).getInt("00016", 0) > PackageUtils.getVersionCode(context)) {

				LogUtil.d("version code in cache > current version code");
				long lastDialogDisplayTime = SdkPreferences.getInstance(context).getLong("00021", 0);
				LogUtil.d("lastDialog time: " + lastDialogDisplayTime);
				LogUtil.d("firstUseTime time: " + firstUseTime);
				long currentTime = System.currentTimeMillis();
				LogUtil.d("currentTime: " + currentTime);
				// For example, first use on day 0, no earlier dialog and a ten-day interval: on
				// day 2 both conditions hold and the dialog opens. The cached version is then
				// deleted, so the dialog cannot reappear until a later check stores a higher
				// version.
				if (currentTime > firstUseTime + FIRST_INTERVAL && currentTime > lastDialogDisplayTime + check_interval) {
					openDialog(context);
					SdkPreferences.getInstance(context).setLong("00021", System.currentTimeMillis());
					deleteVersionInCache(context);
				} else {
					LogUtil.d("open dialog ? not now.");
				}
			} else {
				// remove old version code in cache
				deleteVersionInCache(context);
			}
		} else {
			LogUtil.d("no version code in cache");
		}
		
		long lastCheckTime = SdkPreferences.getInstance(context).getLong("00017", 0);
		// This server check runs on its own timer, whether or not a dialog was shown.
		if (System.currentTimeMillis() > lastCheckTime + check_interval) {
			CheckUpgradeTask.startTask(context);
		} else {
			LogUtil.d("check version code from server ? not now.");
		}

	}
	
	
	/**
	 * Uses the same first-use and 00015 gating as showDialog but no time limits; when no higher
	 * cached version exists, it fetches one and tries again after the check succeeds.
	 */
	public static void showForceDialog(final Context context, final DialogViewAttribute dialogViewAttribute) {
		long firstUseTime = SdkPreferences.getInstance(context).getLong("00022", 0);
		if (firstUseTime == 0) {
			firstUseTime = System.currentTimeMillis();
			SdkPreferences.getInstance(context).setLong("00022", firstUseTime);
		}
		
		if (!SdkPreferences.getInstance(context).getBoolean("00015", false)) {
			LogUtil.d("can't sure this is valid version or not,skip new version check");
			return;
		}
		
		if (!tryOpenForceDialog(context,dialogViewAttribute)) {
			LogUtil.d("no version code in cache");
			startWithListener(context,dialogViewAttribute);
		}
	}
	
	private static void startWithListener(final Context context, final DialogViewAttribute dialogViewAttribute) {
		CheckUpgradeTask.startTask(context);
		CheckUpgradeTask.setListener(new CheckUpgradeTask.onSuccessListener() {

			@Override
			public void onSuccess() {
				LogUtil.d("version check success");
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						tryOpenForceDialog(context,dialogViewAttribute);
					}
				});
				
			}
			
			@Override
			public void onFailed() {
				
			}
		});

	}
	
	/**
	 * Returns true only when a cached version exists and is above the installed one. The cache is
	 * not cleared here, so every call opens the forced dialog while the installed version stays
	 * lower.
	 */
	private static boolean tryOpenForceDialog(final Context context, final DialogViewAttribute dialogViewAttribute) {
		if (SdkPreferences.getInstance(context).contains("00016")) {
			if (SdkPreferences.getInstance(context).getInt("00016", 0) > PackageUtils.getVersionCode(context)) {
				openForceDialog(context,dialogViewAttribute);
				SdkPreferences.getInstance(context).setLong("00021", System.currentTimeMillis());
				return true;
			}
		} else {
			LogUtil.d("no version code in cache");
			return false;
		}
		return false;
	}

	static void openDialog(Context context) {
		LogUtil.d("show new version Dialog");
		// Failures while building or showing the view are logged instead of thrown.
		try {
			NewVersionDialogView main = new NewVersionDialogView(context);
			main.generateView();
			main.setOnCancelListener(new OnClickCancelListener());
			main.setOnConfirmListener(new OnClickConfirmListener());
			dialog = CustomDialogBuilder.createDialog(context, main);
			dialog.show();
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}
	
	static void openForceDialog(Context context, DialogViewAttribute dialogViewAttribute) {
		LogUtil.d("show new version Dialog");
		try {
			ForceVersionDialogView main = new ForceVersionDialogView(context,dialogViewAttribute);
			main.generateView();
			main.setOnConfirmListener(new OnClickConfirmListener());
			main.setOnExitListener(new OnClickEixtListener());
			dialog = CustomDialogBuilder.createDialog(context, main);
			// Outside touches are ignored, and the back or search key exits the process, so the
			// user can only confirm or exit.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if((keyCode == KeyEvent.KEYCODE_SEARCH)||(keyCode == KeyEvent.KEYCODE_BACK)){
						System.exit(0);
						return true;
					}
					return false;
				}
			});
			dialog.show();
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	static class OnClickConfirmListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			// The store link built from the package name is the default; stored values under 00019
			// and 00020 override it for the Play path and the browser path.
			String selfActivateUrl = "market://details?id=" + context.getPackageName();
			String params1 = SdkPreferences.getInstance(context).getString("00019", selfActivateUrl);
			String params4 = SdkPreferences.getInstance(context).getString("00020", selfActivateUrl);

			if (PackageUtils.isGpInstalled(context)) {
				PackageUtils.downloadAppThroughGP(context, params1);
			} else {
				PackageUtils.openBrowserWithUrl(context, params4);
			}
		}
	}

	static class OnClickCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dismisses whichever dialog was opened last, since the static field is overwritten on
			// each open.
			dialog.dismiss();
		}
	}
	
	static class OnClickEixtListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			System.exit(0);
		}
		
	}


	static void deleteVersionInCache(Context context) {
		LogUtil.d("delete version code in cache");
		SdkPreferences.getInstance(context).remove("00016");
	}
}
