/*
 * Serves native and popup ads from a local campaign database, refreshing it from a server at most
 * once per configured interval. Requests check the interval, the network and which placements
 * already hold unexpired campaigns, and only the rest are fetched from the server. After a fetch,
 * or in place of one, the cached campaigns are filtered and grouped by placement before the
 * callback receives them. Lazily created static DB adapters, a main-looper Handler and an image
 * loader are shared by all calls. Show and click reports update the stored campaign, queue an
 * event row, start an upload and send an analytics event.
 */
package com.ixtetec.xp.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixtetec.common.util.MobileInfoUtils;
import com.ixtetec.xp.NativeSdk;
import com.ixtetec.xp.activity.PopupAdActivity;
import com.ixtetec.xp.adaptor.GaFactory;
import com.ixtetec.xp.common.SdkExecutorService;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.db.ClickDBAdapter;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.model.AnalyticsInfo;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.PublisherPlacementIds;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.task.SdkGetNativeAdListTask;
import com.ixtetec.xp.task.SdkUploadEventTask;
import com.ixtetec.xp.view.util.NativeAdViewBinder;
import com.ixtetec.xp.view.util.NativeImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeSdkImpl {

	/**
	 * Created on first use by the synchronized getter below; every later call reuses the same
	 * instance, whatever Context it passes.
	 */
	private static EventDBAdapter eventDBAdapter;
	private static CampaignDBAdapter campaignDBAdapter;
	private static ClickDBAdapter clickDBAdapter;
	private static NativeImageLoader nativeImageLoader;
	/**
	 * Intent extra key under which displayNativeAd passes the chosen CampaignItem to
	 * PopupAdActivity.
	 */
	public static String EXTRA_POPUP_ADS = "extra_popup";

	private static synchronized EventDBAdapter getEventDBAdapter(Context context) {
		if (null == eventDBAdapter) {
			// Built on the application context, so the cached adapter holds no Activity even when
			// one is passed in.
			eventDBAdapter = new EventDBAdapter(context.getApplicationContext());
		}
		return eventDBAdapter;
	}

	private static synchronized CampaignDBAdapter getCampaignDBAdapter(Context context) {
		if (null == campaignDBAdapter) {
			campaignDBAdapter = new CampaignDBAdapter(context);
		}
		return campaignDBAdapter;
	}

	private static synchronized ClickDBAdapter getClickDBAdapter(Context context) {
		if (null == clickDBAdapter) {
			clickDBAdapter = new ClickDBAdapter(context);
		}
		return clickDBAdapter;
	}

	private static Handler handler;

	/**
	 * Bound to the main looper, so work posted through it runs on the UI thread; the image loader
	 * and view binder share this one instance.
	 */
	private static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	private static synchronized NativeImageLoader getNativeImageLoader(Context context) {
		if (nativeImageLoader == null) {
			nativeImageLoader = new NativeImageLoader(context, getHandler());
		}
		return nativeImageLoader;
	}

	/**
	 * forceReq skips only the request-interval check; a missing network still sends the call to
	 * the DB path.
	 */
	public static void requestNativeAds(final Context context, final String[] placementIds,
			final NativeSdk.AdsCallback callback, boolean forceReq) {
		requestNativeAdsInternal(context, placementIds, callback, forceReq);
	}

	public static void requestCachedNativeAds(Context context, final String[] placementIds,
			final NativeSdk.AdsCallback callback) {
		// With no context the callback still hears back, through onFailure, before the method
		// returns.
		if (null == context) {
			invokeOnFailure(callback);
			LogUtil.w("context is null, return");
			return;
		}
		// Only the application context is handed to the background query, so the caller's Activity
		// is not held by it.
		final Context appContext = context.getApplicationContext();
		LogUtil.i("invoke requestCachedNativeAds, try to get ads from db");
		queryCachedAds(placementIds, callback, appContext);
	}

	/**
	 * Synchronous variant that reads the DB on the calling thread and filters for a single
	 * placement. It returns null for a null context or a query error, and an empty list when
	 * offline.
	 */
	public static List<NativeAd> requestCachedNativeAds(Context context, String placementId) {
		if (null == context) {
			LogUtil.w("context is null, return");
			return null;
		}
		if (!MobileInfoUtils.hasActiveNetwork(context)) {
			LogUtil.i("no network now, return empty list");
			return new ArrayList<NativeAd>(0);
		}
		LogUtil.i("invoke requestCachedNativeAds, try to get ads from db");
		CampaignList campaignList;
		try {
			// Reads campaigns of type 5, ordered by display_order descending, so the first ad of
			// each placement is the one with the highest display_order.
			campaignList = getCampaignDBAdapter(context).queryCampaignByType(5, "display_order desc");
			return campaignItems2NativeAdsFilterInvalid(context, campaignList, new String[] { placementId });

		} catch (Exception e) {
			LogUtil.w(e);
		}
		return null;
	}

	public static void registerViewForInteraction(final View adView, final NativeAd nativeAd) {
		if (null == nativeAd) {
			return;
		}
		// An ad already flagged as displayed is not bound again.
		if (nativeAd.displayed) {
			return;
		}
		SdkExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				// The binder is built on an executor thread but receives the main-thread Handler,
				// so it can post its view work back to the UI thread.
				NativeAdViewBinder binder = new NativeAdViewBinder(adView, nativeAd, getHandler());
				binder.bind();
			}
		});

	}

	public static void downloadAndDisplayImage(NativeAd.Image image, ImageView imageView) {
		try {
			// Any failure, including an ImageView with no context, is logged and leaves the view
			// untouched.
			NativeImageLoader loader = getNativeImageLoader(imageView.getContext().getApplicationContext());
			loader.loadPicture(image, imageView);
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	public static void requestPopupAds(Context context) {
		if (null == context) {
			LogUtil.w("context is null, return");
			return;
		}
		final Context appContext = context.getApplicationContext();
		final String popupPlacementId = PublisherPlacementIds.getPlacementId(appContext.getApplicationContext());
		if (TextUtils.isEmpty(popupPlacementId)) {
			LogUtil.w("get publisher placementId failed, return");
			return;
		}
		// Gated by its own per-placement stored time, read by canRequestPopupAdNow, apart from the
		// general interval check in requestNativeAdsInternal.
		if (!canRequestPopupAdNow(appContext, popupPlacementId)) {
			LogUtil.w("can't request popup ad now, return");
			return;
		}
		// Goes through the three-argument overload, so forceRequest is false and the normal
		// interval gate still applies.
		requestNativeAdsInternal(appContext, new String[] { popupPlacementId }, new NativeSdk.AdsCallback() {

			@Override
			public void onSuccess(Map<String, List<NativeAd>> map) {
				if (null == map || map.size() <= 0) {
					return;
				}
				List<NativeAd> ads = map.get(popupPlacementId);
				if (null == ads || ads.size() <= 0) {
					return;
				}
				NativeAd ad = ads.get(0);
				NativeImageLoader loader = getNativeImageLoader(appContext);
				String image = ad.getScreenPicture();
				// Only the first ad's screen picture is loaded, with no target view and -1 for
				// both sizes, so nothing is displayed from this callback.
				loader.loadPicture(image, -1, -1, null);
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/**
	 * Returns false both when the interval has not passed and when reading the preferences throws.
	 * For example, with the stored minutes at their default of 120 the wait is 120 × 60 × 1000 =
	 * 7,200,000 ms.
	 */
	private static boolean canRequestPopupAdNow(Context context, String placementId) {
		try {
			long lastTaskTime = SdkPreferences.getInstance(context).getLong(
					SdkPreferences.getNativeTaskTimeKey(placementId), 0L);
			long needInterval = SdkPreferences.getInstance(context).getLong("10010", 120L) * 60L * 1000L;
			if (System.currentTimeMillis() - lastTaskTime > needInterval) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.w(e);
		}
		return false;
	}

	public static void displayNativeAd(Context context) {
		if (null == context) {
			LogUtil.w("context is null");
			return;
		}
		if (!MobileInfoUtils.hasActiveNetwork(context)) {
			LogUtil.i("no network now, return empty list");
			return;
		}
		// A weak reference keeps the background task from holding the caller alive; if it has been
		// cleared, the intent falls back to the application context.
		final WeakReference<Context> contextRef = new WeakReference<Context>(context);
		final Context appContext = context.getApplicationContext();
		final String placementId = PublisherPlacementIds.getPlacementId(appContext);
		LogUtil.d("popup placementId:" + placementId);
		if (TextUtils.isEmpty(placementId)) {
			LogUtil.w("can't get placementId, return");
			return;
		}
		SdkExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					CampaignList campaignList = getCampaignDBAdapter(appContext).queryCampaignByType(5,
							"display_order desc");
					// Uses the same filter as the native path, so the popup never picks an ad that
					// is expired, out of shows, or for an installed package.
					CampaignList validCampaignList = filterInvalidAds(appContext, campaignList,
							new String[] { placementId });
					if (validCampaignList.size() > 0) {
						CampaignItem campaignItem = validCampaignList.get(0);
						// Looks for the screen picture file derived from its URL; a null bitmap
						// means it is not on disk yet.
						Bitmap screenBitmap = Utils.getScreenWidthBitmap(appContext, NativeImageLoader
								.getPicturePathNameByUrl(appContext, campaignItem.getScreenPic()));
						if (null == screenBitmap) {
							LogUtil.i("no popup screen picture loaded, return");
							NativeImageLoader loader = getNativeImageLoader(appContext);
							// Starts loading the picture and gives up for now, so a later call can
							// find the bitmap and show the popup.
							loader.loadPicture(campaignItem.getScreenPic(), -1, -1, null);
							return;
						}
						Intent intent = new Intent(contextRef.get(), PopupAdActivity.class);
						intent.putExtra(EXTRA_POPUP_ADS, campaignItem);
						// The bitmap goes to the activity through a static field rather than
						// through the Intent.
						PopupAdActivity.screenBitmap = screenBitmap;
						if (null != contextRef.get() && (contextRef.get() instanceof Activity)) {
							// 如果传进来的是activity，起在一起
							contextRef.get().startActivity(intent);
						} else {
							// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
							// activity on Android.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							appContext.startActivity(intent);
						}
					} else {
						LogUtil.i("no popup ads now");
					}

				} catch (Exception e) {
					LogUtil.w(e);
				}
			}
		});
	}

	// 1. 从DB取广告，并过滤
	// 2. 转为map并返回
	private static void queryCachedAds(final String[] placementIds, final NativeSdk.AdsCallback callback,
			final Context context) {
		// With no callback the DB is not read at all, because the result would have no receiver.
		if (null != callback) {
			LogUtil.i("query from DB");
			SdkExecutorService.submit(new Runnable() {

				@Override
				public void run() {
					CampaignList campaignList;
					List<NativeAd> ads;
					try {
						// Reads every type-5 campaign and leaves placement matching to the filter
						// step.
						campaignList = getCampaignDBAdapter(context).queryCampaignByType(5, "display_order desc");
						ads = NativeSdkImpl.campaignItems2NativeAdsFilterInvalid(context, campaignList, placementIds);

					} catch (Exception e) {
						LogUtil.w(e);
						invokeOnFailure(callback);
						return;
					}
					// Reached only when the query succeeds; the callback runs from the submitted
					// task rather than on the caller's thread.
					invokeOnSuccess(callback, adsListToMap(ads));
				}
			});
		} else {
			LogUtil.i("listener is null");
		}
	}

	/**
	 * Groups ads by placement id and keeps their order. For example, ads for A, B, A give {A: [a1,
	 * a2], B: [b1]}. Requested placements with no valid ad get no key, and a null list gives an
	 * empty map.
	 */
	private static Map<String, List<NativeAd>> adsListToMap(List<NativeAd> ads) {
		Map<String, List<NativeAd>> map = new HashMap<String, List<NativeAd>>();
		if (null != ads) {
			for (NativeAd nativeAd : ads) {
				if (!map.containsKey(nativeAd.getPlacementId())) {
					map.put(nativeAd.getPlacementId(), new ArrayList<NativeAd>());
				}
				map.get(nativeAd.getPlacementId()).add(nativeAd);
			}
		}
		return map;

	}

	private static void requestNativeAdsInternal(final Context context, final String[] placementIds,
			final NativeSdk.AdsCallback callback) {
		requestNativeAdsInternal(context, placementIds, callback, false);
	}

	private static void requestNativeAdsInternal(final Context context, final String[] placementIds,
			final NativeSdk.AdsCallback callback, boolean forceRequest) {
		if (null == context) {
			invokeOnFailure(callback);
			LogUtil.w("context is null, return");
			return;
		}
		final Context appContext = context.getApplicationContext();
		// The interval check comes first, so inside the interval even a connected device answers
		// from the DB unless forceRequest is set.
		if (!canRequestNow(appContext) && !forceRequest) {
			LogUtil.i("can't request server now, query from DB");
			queryCachedAds(placementIds, callback, appContext);
			return;
		}
		if (!MobileInfoUtils.hasActiveNetwork(appContext)) {
			LogUtil.i("no network now, query from DB");
			queryCachedAds(placementIds, callback, appContext);
			return;
		}
		// 计算出placementIds中没有缓存，需要从服务器获取的部分
		String[] needReqPlacementIds = filterPlacementId(appContext, placementIds);
		// Every requested placement already has an unexpired campaign, so the server is skipped
		// and the cache is returned.
		if (needReqPlacementIds.length == 0) {
			LogUtil.i("no placements need query from server");
			queryCachedAds(placementIds, callback, appContext);
			return;
		}
		LogUtil.i("try to get form server,placementIds:" + Arrays.toString(needReqPlacementIds));
		// 更新任务时间
		saveTaskTime(appContext);

		SdkGetNativeAdListTask.getTask(appContext, true, true, needReqPlacementIds,
				new SdkGetNativeAdListTask.TaskListener() {

					@Override
					public void onSuccess(CampaignList campaignList) {
						if (null != callback) {
							LogUtil.d("invoke onSuccess");
							// 从DB取
							queryCachedAds(placementIds, callback, appContext);
						} else {
							LogUtil.i("onSuccess, listener is null");
						}
					}

					@Override
					public void onFailure() {
						// 回调fail
						invokeOnFailure(callback);
					}
				});
		// 有待上报的事件时上报
		SdkExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				// Runs alongside each server request and starts an upload only when the event DB
				// reports pending events.
				boolean needUnloadEvents = getEventDBAdapter(appContext).needUnloadEvents();
				if (needUnloadEvents) {
					SdkUploadEventTask.getUploadEventTask(appContext, true, null);
				}
			}
		});

	}

	/**
	 * Returns the requested ids that lack an unexpired campaign. For example, requesting {A, B}
	 * while only A has an unexpired row gives {B}. An empty table, or no unexpired rows at all,
	 * returns the input array itself.
	 */
	private static String[] filterPlacementId(Context context, String[] placementIds) {
		List<String> needReqIds = new ArrayList<String>();
		if (null == context) {
			LogUtil.w("context is null, return");
			return needReqIds.toArray(new String[0]);
		}
		CampaignList campaignList = getCampaignDBAdapter(context).queryCampaignByType(5);
		if (null == campaignList || campaignList.size() == 0) {
			return placementIds;
		}
		List<String> notExpiredPlacements = getPlacementNotExpired(campaignList);
		if (notExpiredPlacements.size() == 0) {
			return placementIds;
		}
		for (String placementId : placementIds) {
			if (!notExpiredPlacements.contains(placementId)) {
				needReqIds.add(placementId);
			}
		}
		return needReqIds.toArray(new String[0]);
	}

	private static List<String> getPlacementNotExpired(CampaignList campaignList) {
		List<String> list = new ArrayList<String>();
		for (CampaignItem item : campaignList) {
			// A campaign still counts as unexpired when getExpiredAt equals the current time,
			// because the comparison is >=.
			if (null != item && item.getExpiredAt() >= System.currentTimeMillis()) {
				list.add(item.getPlacementId());
			}
		}
		return list;
	}

	private static void saveTaskTime(Context context) {
		// Key "00008" is the same key canRequestNow reads, which ties the interval check to this
		// write.
		SdkPreferences.getInstance(context).setLong("00008", System.currentTimeMillis());
		LogUtil.i("update native task time");
	}

	private static boolean canRequestNow(Context context) {
		try {
			long lastTaskTime = SdkPreferences.getInstance(context).getLong("00008", 0L);
			// The stored value is multiplied by 60 × 1000, so it is treated as minutes, with 120
			// as the default.
			long needInterval = SdkPreferences.getInstance(context).getLong("10005", 120L) * 60L * 1000L;
			// Starts at 0 when never saved, so the first request is always allowed.
			if (System.currentTimeMillis() - lastTaskTime > needInterval) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.w(e);
		}
		return false;

	}

	public static void onAdShow(final Context context, NativeAd ad) {
		if (null == ad) {
			return;
		}
		LogUtil.i("record and upload show: " + ad.getTitle());
		// Read before the background task runs, so the decremented count is already in memory when
		// the campaign row is updated.
		int promotionTime = ad.campaign().getPromotionTime();
		final CampaignItem campaign = ad.campaign();
		// -1 表示不限展示次数
		if (promotionTime != -1 && promotionTime > 0) {
			// A count of 3 becomes 2. A count of -1 (unlimited) or 0 is left unchanged, and
			// filterInvalidAds then hides the 0.
			promotionTime = promotionTime - 1;
			LogUtil.i("update display count: " + promotionTime);
			campaign.setPromotionTime(promotionTime);
		}
		SdkExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					campaign.setDisplay(true);
					// Event type 0 marks a show; onAdClick records type 1.
					recordEvent2DB(context, campaign, 0);
					getCampaignDBAdapter(context).updateCampaignByPlacementId(campaign);
					SdkUploadEventTask.getUploadEventTask(context, true, null);
				} catch (Exception e) {
					LogUtil.w(e);
				}
			}
		});
		// The analytics event is sent on the calling thread, apart from the DB work, and its
		// failure is only logged.
		try {
			AnalyticsInfo event = new AnalyticsInfo("Ad Impressions", "Implanted Ad Show",
					AnalyticsInfo.getNativeLabel(campaign.getAppAlias(), campaign.getPlacementName()), null);
			GaFactory.instance().recordAndDispatchEvent(context, event);
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	public static void onAdClick(final Context context, NativeAd ad) {
		if (null == ad) {
			return;
		}
		LogUtil.i("record and upload click: " + ad.getTitle());

		final CampaignItem campaign = ad.campaign();
		SdkExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// The click flag and time are written to the campaign row, and a separate copy
					// is inserted through the click adapter before the event row.
					campaign.setClick(1);
					campaign.setClickTime(System.currentTimeMillis());
					getCampaignDBAdapter(context).updateCampaignByPlacementId(campaign);
					getClickDBAdapter(context).insert(campaign);
					recordEvent2DB(context, campaign, 1);
					SdkUploadEventTask.getUploadEventTask(context, true, null);
				} catch (Exception e) {
					LogUtil.w(e);
				}
			}
		});
		try {
			// send GA
			AnalyticsInfo event = new AnalyticsInfo("Ad Clicks", "Implanted Ad Clicks",
					AnalyticsInfo.getNativeLabel(campaign.getAppAlias(), campaign.getPlacementName()), null);
			GaFactory.instance().recordAndDispatchEvent(context, event);
		} catch (Exception e) {
			LogUtil.w(e);
		}

	}

	private static void recordEvent2DB(Context context, CampaignItem campaign, int type) {
		// The fourth argument is always 0 here, and the host app id comes from the context rather
		// than from the campaign.
		getEventDBAdapter(context).insertEvent(campaign.getCampaignId(), campaign.getCampaignType(), type, 0,
				campaign.getAppName(), Utils.getAppId(context), campaign.getImpressionUrl(),
				campaign.getExpandParameter(), campaign.getPlacementId());
	}

	public static List<NativeAd> campaignItems2NativeAdsFilterInvalid(Context context, CampaignList campaignList,
			String[] placementIds) {
		CampaignList validCampaignList = filterInvalidAds(context, campaignList, placementIds);
		return campaignListToNativeAds(validCampaignList);
	}

	/**
	 * The checks run in order, and the first one that fails drops the item. An item is dropped if
	 * its placement was not requested, if its show count is 0 or below (except -1, which means
	 * unlimited), if it is already expired, or if its package is installed. A null list gives an
	 * empty list.
	 */
	public static CampaignList filterInvalidAds(Context context, CampaignList campaignList, String[] placementIds) {
		CampaignList validCampaignList = new CampaignList();
		// 过滤掉发布者未请求的广告
		// 过滤已展示过规定次数的广告
		// 过滤过期的广告
		// 过滤掉已经安装的应用
		if (null != campaignList) {
			for (CampaignItem item : campaignList) {
				if (!stringInArray(item.getPlacementId(), placementIds)) {
					continue;
				}
				if (item.getPromotionTime() <= 0 && item.getPromotionTime() != -1) {
					LogUtil.i("ad " + item.getAppName() + " display time now is 0, hide");
					continue;
				}
				// Uses a strict < comparison, matching getPlacementNotExpired, so a campaign
				// expiring exactly now still counts as valid.
				if (item.getExpiredAt() < System.currentTimeMillis()) {
					LogUtil.i("ad " + item.getAppName() + " is expired, hide");
					continue;
				}
				if (Utils.isApkAvailable(context, item.getPkgName())) {
					LogUtil.i("ad " + item.getAppName() + " is installed, hide");
					continue;
				}
				// 显示次数未用完，没过期，没安装
				validCampaignList.add(item);
			}
		}
		return validCampaignList;
	}

	public static List<NativeAd> campaignListToNativeAds(CampaignList campaignList) {
		if (null != campaignList) {
			// Keeps the input order, so a list sorted by display_order descending stays in that
			// order.
			List<NativeAd> ads = new ArrayList<NativeAd>(campaignList.size());
			for (CampaignItem item : campaignList) {
				NativeAd nad = new NativeAd(item);
				ads.add(nad);
			}
			return ads;
		}
		return new ArrayList<NativeAd>(0);
	}

	private static boolean stringInArray(String inputString, String[] array) {
		// A null id, a null array or an empty array matches nothing, so every item is filtered out
		// in those cases.
		if (null == inputString || null == array || array.length == 0) {
			return false;
		}
		for (String item : array) {
			if (inputString.equals(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exceptions thrown by the callback are caught and logged, so they never reach the executor
	 * task or the caller.
	 */
	private static void invokeOnFailure(NativeSdk.AdsCallback callback) {
		if (callback != null) {
			try {
				LogUtil.i("invoke callback onFailure");
				callback.onFailure();
			} catch (Exception e) {
				LogUtil.w("invoke callback exception");
				LogUtil.w(e);
			}

		}
	}

	/**
	 * Same guard as invokeOnFailure: a null callback is skipped, and exceptions thrown inside
	 * onSuccess are logged and not rethrown.
	 */
	private static void invokeOnSuccess(NativeSdk.AdsCallback callback, Map<String, List<NativeAd>> map) {
		if (null != callback) {
			try {
				LogUtil.i("invoke callback onSuccess");
				callback.onSuccess(map);
			} catch (Exception e) {
				LogUtil.w(e);
			}

		}
	}
}
