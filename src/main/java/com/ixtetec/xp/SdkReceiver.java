/*
 * Reacts to package install, package removal and connectivity broadcasts, and subclasses supply
 * onInstallRecommendApp. Install or removal clears PackageUtils' cached package list. An install
 * of a package with stored click records turns each record into a queued install event and an
 * analytics hit, starts SdkService to upload events, deletes the records, and may launch the app
 * when a campaign id matches a stored pattern. Removal of the host app's own package zeroes two
 * stored times, so DrameRix's interval check passes on its next run.
 */
package com.ixtetec.xp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.xp.adaptor.GaFactory;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.ClickDBAdapter;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.model.AnalyticsInfo;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.ClickInfo;

import java.util.List;

public abstract class SdkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 安装和卸载应用清空已安装列表缓存
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
				|| intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// The cache is cleared on both install and removal, ahead of the action-specific
			// handling below.
			PackageUtils.mPkgInfos = null;
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The scheme-specific part of a package URI is the bare package name:
			// "package:com.example.app" gives "com.example.app".
			String installedPackage = intent.getData()
					.getSchemeSpecificPart();
			LogUtil.i("package install: " + installedPackage);
			onPackageAdd(context, installedPackage);
		} else if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			String pulisherId = Utils.getAppId(context);
			if (TextUtils.isEmpty(pulisherId)) {
				return;
			}
		}else if(intent.getAction().equals(
				Intent.ACTION_PACKAGE_REMOVED)){
			String removedPackage =intent.getData().getSchemeSpecificPart();
			// Only the host app's own package triggers the reset. Android also sends
			// PACKAGE_REMOVED while replacing an app during an update, which is the case the log
			// message names.
			if(removedPackage!=null&&removedPackage.equals(context.getPackageName())){
				LogUtil.i("app update,reset connect server time");
				// With "00006" at 0, DrameRix.process sees the whole epoch time as elapsed and
				// starts its upload and fetch on the next initSDK.
				SdkPreferences.getInstance(context).setLong("00006", 0);
				SdkPreferences.getInstance(context).setLong("LAST_GET_REWARD_LIST_TIME", 0);
			}
		}
	}

	/** 安装类广告的点击上报 */
	private void onPackageAdd(Context context, String packageName) {

		// 判断安装是已经有点击行为的
		try {
			// 加载缓存里的参数
			ClickDBAdapter clickDBAdapter = new ClickDBAdapter(context);
			// Both adapters are built per broadcast from the receiver's context, not taken from
			// DrameRix's static fields, so this handling does not rely on initSDK.
			EventDBAdapter eventDBAdapter = new EventDBAdapter(context);
			// 自动打开应用的规则
			String regex = SdkPreferences.getInstance(context).getString(
					"017", "");

			LogUtil.i("auto active regex: " + regex);

			// An empty list means no click was stored for this package, and the method then has no
			// effect.
			List<ClickInfo> clickInfos = clickDBAdapter.get(packageName);

			// 大于0，说明展示过，也执行过点击行为
			if (clickInfos.size() > 0) {
				boolean canActive = false;

				// Every stored click yields its own event and analytics hit, so clicks on two
				// campaigns for the same app record two installs.
				for (ClickInfo clickInfo : clickInfos) {
					// 发送安装事件
					eventDBAdapter.insertEvent(clickInfo.getCampaignId(),
							clickInfo.getCampaignType(),
							2, 0,
							clickInfo.getAppName(), Utils.getAppId(context),
							clickInfo.getImpressionUrl(),
							clickInfo.getExpandParameter(),
							clickInfo.getPlacementId());

					// 直接上报Google Analytics
					String action = AnalyticsInfo.getInstallActionByCampaignType(clickInfo.getRealCampaignType());
					// Type 5 labels the hit with the app alias and placement name, and other types
					// use the app name.
					if (clickInfo.getRealCampaignType() == 5) {
						GaFactory
								.instance()
								.recordEvent( context,
										new AnalyticsInfo(
												"Ad install",
												action,
												AnalyticsInfo.getNativeLabel(
														clickInfo.getAppAlias(),
														clickInfo.getPlacementName()), null ));
					} else {
						GaFactory
								.instance()
								.recordEvent( context,
										new AnalyticsInfo(
												"Ad install",
												action, clickInfo
														.getAppName(),
												null ) );
					}
					
					// 按规则判断是否自动打开应用
					if (!canActive && !TextUtils.isEmpty(regex)) {
						// Once one campaign id matches, canActive stays true and later ids are not
						// tested. An empty pattern never allows a launch.
						canActive = clickInfo.getCampaignId()
								.matches(regex);
					}
					
				}
				
				// 启动服务上传事件
				context.startService(SdkService.getIntent(context,
						SdkService.COMMAND_UPLOADEVENT_TASK));
				// An exception anywhere above skips the removal below, so the click records stay
				// stored for the next install broadcast of the package.
				GaFactory.instance().dispatchEvent(context);
				// 如果安装过，就删掉点击信息
				clickDBAdapter.remove(packageName);

				// 自动打开应用
				if (canActive)
				{
					PackageUtils.startApp(context, packageName);
					LogUtil.i("auto active app: " + packageName);
				}
				else{
					LogUtil.i("auto active app isn't allowed");
				}
				
			}

		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	/** 是否安装推荐的应用 */
	public abstract void onInstallRecommendApp(boolean timeoutedOrInstalled);
}
