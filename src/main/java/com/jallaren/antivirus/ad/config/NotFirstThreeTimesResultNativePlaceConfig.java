/*
 * Configures native ad place "38". requestConfigMap registers request classes for the keys "MP",
 * "AM", "XP" and "FB". viewClassConfigMap names the AdLayout subclass for each of those keys.
 * Every key that has a request class here also has exactly one layout class, and "AM" carries two
 * request classes.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;
import com.library.ad.strategy.request.admob.AdMobUnifiedNativeBaseRequest;
import com.library.ad.strategy.request.mopub.MoPubNativeBaseRequest;
import com.library.ad.strategy.request.xp.XpNativeBaseRequest;
import com.jallaren.antivirus.ad.admob.AdMobBannerAdRequest;
import com.jallaren.antivirus.ad.admob.AdMobNativeAdViewMore;
import com.jallaren.antivirus.ad.facebook.BaseFacebookNativeRequest;
import com.jallaren.antivirus.ad.facebook.FacebookNativeAdAppScanFullView;
import com.jallaren.antivirus.ad.mopub.MopubNativeAdViewScanFull;
import com.jallaren.antivirus.ad.xp.XpNativeAdAppScanNotFirstThreeView;

import java.util.HashMap;
import java.util.Map;

class NotFirstThreeTimesResultNativePlaceConfig extends AdStrategy{

	@Override
	protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
		Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap = new HashMap<>();
		inflatedRequestConfigMap(requestConfigMap, "MP",1, MoPubNativeBaseRequest.class);
		inflatedRequestConfigMap(requestConfigMap, "AM",1, AdMobUnifiedNativeBaseRequest.class);
		// This is a second "AM" registration under integer 2. Going by the nested Map<Integer,
		// ...> type, the different integer keeps it beside the integer-1 native request instead of
		// overwriting it.
		inflatedRequestConfigMap(requestConfigMap, "AM",2, AdMobBannerAdRequest.class);
		inflatedRequestConfigMap(requestConfigMap, "XP",1, XpNativeBaseRequest.class);
		inflatedRequestConfigMap(requestConfigMap, "FB",1, BaseFacebookNativeRequest.class);
		return requestConfigMap;
	}

	@Override
	protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
		Map<String, Class<? extends AdLayout>> classHashMap = new HashMap<>();
		// There is one layout class per key, covering all four keys used in requestConfigMap.
		// HashMap keeps no order, so only the key strings matter here, not the order of the put
		// calls.
		classHashMap.put("AM", AdMobNativeAdViewMore.class);
		classHashMap.put("FB", FacebookNativeAdAppScanFullView.class);
		classHashMap.put("MP", MopubNativeAdViewScanFull.class);
		classHashMap.put("XP", XpNativeAdAppScanNotFirstThreeView.class);
		return classHashMap;
	}

	@Override
	protected String placeId() {
		return "38";
	}
}
