package com.ixtetec.xp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixtetec.xp.impl.NativeSdkImpl;
import com.ixtetec.xp.model.NativeAd;

import java.util.List;
import java.util.Map;

public class NativeSdk {

	@Deprecated
	public static void requestNativeAd(Context context, String[] placementIds,
			AdsCallback callback, boolean asyn) {
		NativeSdkImpl.requestNativeAds(context, placementIds, callback, asyn);
	}

	/**
	 * This is a synchronous request with no callback. The results are read back through the cache
	 * getters below.
	 */
	public static void syncNativeAds(Context context, String[] placementIds) {
		NativeSdkImpl.requestNativeAds(context, placementIds, null, false);
	}

	@Deprecated
	public static void requestCachedNativeAd(Context context,
			String[] placementIds, AdsCallback callback) {
		NativeSdkImpl.requestCachedNativeAds(context, placementIds, callback);
	}

	public static List<NativeAd> getAllNativeAdInCache(Context context,
			String placementId) {
		List<NativeAd> list = NativeSdkImpl.requestCachedNativeAds(context,
				placementId);
		return list;
	}
	
	/**
	 * This returns the first cached ad for the placement. It returns null when the cache gives
	 * null or an empty list.
	 */
	public static NativeAd getOneNativeAdInCache(Context context,
			String placementId) {
		List<NativeAd> list = NativeSdkImpl.requestCachedNativeAds(context,
				placementId);
		if (list == null || list.size() == 0)
			return null;
		return list.get(0);
	}

	public static void registerViewForInteraction(View view, NativeAd nativeAd) {
		NativeSdkImpl.registerViewForInteraction(view, nativeAd);
	}

	/**
	 * Records a show of the ad, for views that display it without registerViewForInteraction.
	 */
	public static void onAdShow(Context context, NativeAd nativeAd) {
		NativeSdkImpl.onAdShow(context, nativeAd);
	}

	public static void downloadAndDisplayImage(NativeAd.Image image,
			ImageView imageView) {
		NativeSdkImpl.downloadAndDisplayImage(image, imageView);
	}

	@Deprecated
	public static void requestPopupAds(Context context) {
		NativeSdkImpl.requestPopupAds(context);
	}

	/**
	 * Popups are shown through displayNativeAd. requestPopupAds is the deprecated entry point.
	 */
	public static void displayPopupAds(Context context) {
		NativeSdkImpl.displayNativeAd(context);
	}

	public interface AdsCallback {
		/**
		 * if request Native Ads successfully, you can get them at first to
		 * its display
		 * 
		 * @param nativeAdsMap
		 *            the key is the placementID and the value is the nativeAd
		 * @see com.ixtetec.xp.model.NativeAd
		 */
		void onSuccess(Map<String, List<NativeAd>> nativeAdsMap);

		/**
		 * if request NativeAd failed
		 */
		void onFailure();
	}
}
