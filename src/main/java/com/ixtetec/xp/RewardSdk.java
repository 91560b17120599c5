/*
 * Static entry point that caches reward campaigns and reports whether every one of them is already
 * installed. registerListener must run first: it stores the context and lazily creates the two
 * database adapters that the other methods rely on. When the fetch cooldown has passed and the
 * network is up, it uploads pending events and starts a fresh fetch through RewardFetcher;
 * otherwise it answers the listener at once from the local campaign table. The installed check
 * subtracts installed packages from the stored campaigns and treats an empty remainder as done.
 */
package com.ixtetec.xp;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ixtetec.common.device.NetworkUtil;
import com.ixtetec.common.device.PackageQuery;
import com.ixtetec.xp.common.ConfigPrefs;
import com.ixtetec.xp.common.db.CampaignDbAdapter;
import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.task.EventUploader;
import com.ixtetec.xp.task.RewardFetcher;
import com.ixtetec.xp.listener.RewardListener;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;

import java.util.Iterator;
import java.util.List;

/**
 * 激励SDK
 * 
 * 可通过RewardSdk对激励SDK进行注册操作，并检查用户是否都安装过激励应用。</br>
 */
public class RewardSdk {

	/**
	 * Set on every registerListener call; getAvailableApps reads it when querying installed
	 * packages.
	 */
	private static Context context = null;
	/**
	 * Created once on first registration and kept afterwards; before that, getAllRecommendApps
	 * fails inside its try and returns an empty list.
	 */
	private static CampaignDbAdapter campaignDBAdapter = null;
	private static EventDbAdapter eventDBAdapter = null;

	/**
	 * 判断是否已过冷却周期且网络可用
	 */
	private static boolean canConnectServer(Context context) {
		boolean can = false;
		try {			
			long lastRewardListTime = ConfigPrefs.getInstance(context)
					.getLong("LAST_GET_REWARD_LIST_TIME", 0L);
			long delay = ConfigPrefs.getInstance(context).getLong("0050", 24L);					
			// Delay is in hours: with the default 24 the threshold is 24*3600*1000 = 86,400,000
			// ms, so a fetch 10 hours ago is not yet due.
			if ((System.currentTimeMillis() - lastRewardListTime) >= (delay*3600*1000L)) {
				can = true;
			}		
		} catch (Exception e) {		
			Logger.error(e);			
			// With a last time of 0, the time elapsed since the epoch always exceeds 24 hours, so
			// a preferences failure counts as due.
			long delay = 24L;
			long lastRewardListTime = 0L;			
			if ((System.currentTimeMillis() - lastRewardListTime) >= (delay*3600*1000L)) {
				can = true;
			}
		}	

		if (can && NetworkUtil.isConnected(context)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断安装列表中是否包含指定包名
	 * @param packageList 安装列表
	 * @param packagename 待查询包名，如com.xxx.App
	 */
	private static boolean containsPackage(List<PackageInfo> packageList, String packagename) {
		if (null == packagename || null == packageList || packageList.size() <= 0) {
			return false;
		}

		for (PackageInfo pkgInfo : packageList) {
			if (packagename.equals(pkgInfo.packageName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 返回激励应用列表
	 */
	public static CampaignList getAllRecommendApps() {
		CampaignList list = new CampaignList();

		try {
			//获取广告列表
			list = campaignDBAdapter.getCampaigns(2);
			Logger.info("Reward campaign list size:" + list.size());		
		} catch (Exception e) {
			Logger.error(e);
		}

		return list;
	}

	/**
	 * 返回待安装的激励应用列表
	 */
	public static CampaignList getAvailableApps() {
		CampaignList list = getAllRecommendApps();

		try {
			List<PackageInfo> packageInfoList = PackageQuery.getInstalledPackages(context,
					false);

			final Iterator<CampaignItem> itor = list.iterator();
			while (itor.hasNext()) {
				final CampaignItem item = itor.next();
				if (containsPackage(packageInfoList, item.getPackageName())) {
					Logger.debug("getAvailableApps:" + item.getPackageName() + " has installed");
					// Removing through the iterator avoids a ConcurrentModificationException; if
					// an exception occurs, the list keeps whatever filtering was already done.
					itor.remove();
				}
			}
		} catch (Exception e) {
			Logger.warn(e);
		}

		return list;
	}

	/**
	 * 是否安装了所有激励应用
	 */
	public static boolean isInstalledAllRecommendApps() {
		boolean result = false;

		CampaignList recommendApps = getAllRecommendApps();
		// An empty campaign table yields false, so at least one campaign is needed for a true
		// result.
		if (!recommendApps.isEmpty()) {					
			CampaignList availableList = getAvailableApps();
			if (availableList.isEmpty()) {
				result = true;
				Logger.info("isInstalledAllRecommendApps = " + result);
			} else {			
				result = false;
				Logger.info("isInstalledAllRecommendApps = " + result);			
			}
		} else {
			result = false;
			Logger.info("isInstalledAllRecommendApps = " + result);	
		}

		return result;
	}

	/**
	 * 注册激励监听器
	 */
	public static void registerListener(Context ctx, RewardListener listener) {
		context = ctx;

		if (null == campaignDBAdapter) {
			campaignDBAdapter = new CampaignDbAdapter(context);
		}

		if (null == eventDBAdapter) {
			eventDBAdapter = new EventDbAdapter(context);
		}

		if (canConnectServer(context)) { //是否达到网络延迟周期		
			if (eventDBAdapter.hasPendingEvents()) {			
				EventUploader.upload(context, true, null);
			}

			// The listener is wrapped, so its answer comes from the fetch path rather than being
			// called here.
			RewardFetcher.fetch(context, true, new RewardCallbackAdapter(listener),true);
		} else {
			//返回本地检测结果
			boolean isInstalledAllRecommendApps = isInstalledAllRecommendApps();
			// Called directly on the caller's thread with the local result.
			listener.onReceiveRecommendedAppList(isInstalledAllRecommendApps);
		}
	}
}
