/*
 * Configures native place "43" with the same request registrations as places "38" and "39": one
 * class each for "MP", "XP" and "FB", and two for "AM". These are paired with its own layout
 * classes for those four keys.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;
import com.library.ad.strategy.request.admob.AdMobUnifiedNativeBaseRequest;
import com.library.ad.strategy.request.mopub.MoPubNativeBaseRequest;
import com.library.ad.strategy.request.xp.XpNativeBaseRequest;
import com.jallaren.antivirus.ad.admob.AdMobBannerAdRequest;
import com.jallaren.antivirus.ad.admob.AdMobNativeAdScanFirstView;
import com.jallaren.antivirus.ad.facebook.BaseFacebookNativeRequest;
import com.jallaren.antivirus.ad.facebook.FacebookNativeAdAppScanView;
import com.jallaren.antivirus.ad.mopub.MopubNativeAdViewScanFirst;
import com.jallaren.antivirus.ad.xp.XpNativeAdAppScanFirstThreeView;

import java.util.HashMap;
import java.util.Map;

class WifiPlaceConfig extends AdStrategy{

	@Override
	protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
		Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap = new HashMap<>();
		inflatedRequestConfigMap(requestConfigMap, "MP", 1, MoPubNativeBaseRequest.class);
		inflatedRequestConfigMap(requestConfigMap, "AM", 1, AdMobUnifiedNativeBaseRequest.class);
		// Integer 2 keeps this banner request apart from the integer-1 "AM" native request. Going
		// by the nested map type, it does not replace that request.
		inflatedRequestConfigMap(requestConfigMap, "AM", 2, AdMobBannerAdRequest.class);
		inflatedRequestConfigMap(requestConfigMap, "XP", 1, XpNativeBaseRequest.class);
		inflatedRequestConfigMap(requestConfigMap, "FB", 1, BaseFacebookNativeRequest.class);
		return requestConfigMap;
	}

	@Override
	protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
		Map<String, Class<? extends AdLayout>> classHashMap = new HashMap<>();
		// FacebookNativeAdAppScanView turns off title, description and icon clicks. That leaves
		// only the cover-image container and the call-to-action registered as clickable for "FB"
		// ads at this place.
		classHashMap.put("FB", FacebookNativeAdAppScanView.class);
		classHashMap.put("AM", AdMobNativeAdScanFirstView.class);
		classHashMap.put("MP", MopubNativeAdViewScanFirst.class);
		classHashMap.put("XP", XpNativeAdAppScanFirstThreeView.class);
		return classHashMap;
	}

	@Override
	protected String placeId() {
		return "43";
	}
}
