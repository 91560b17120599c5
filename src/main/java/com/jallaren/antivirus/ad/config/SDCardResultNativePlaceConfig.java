/*
 * Configures native ad place "39" with the same five request registrations as place "38": one each
 * for "MP", "XP" and "FB", and two for "AM" under integers 1 and 2. It pairs those four keys with
 * its own layout classes, so only the layouts and the place id differ from "38".
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;
import com.library.ad.strategy.request.admob.AdMobUnifiedNativeBaseRequest;
import com.library.ad.strategy.request.mopub.MoPubNativeBaseRequest;
import com.library.ad.strategy.request.xp.XpNativeBaseRequest;
import com.jallaren.antivirus.ad.admob.AdMobBannerAdRequest;
import com.jallaren.antivirus.ad.admob.AdMobSdcardAdView;
import com.jallaren.antivirus.ad.facebook.BaseFacebookNativeRequest;
import com.jallaren.antivirus.ad.facebook.FacebookNativeSdCardAdView;
import com.jallaren.antivirus.ad.mopub.MopubNativeAdViewSdcard;
import com.jallaren.antivirus.ad.xp.XpNativeAdSDCardView;

import java.util.HashMap;
import java.util.Map;

class SDCardResultNativePlaceConfig extends AdStrategy{

	@Override
	protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
		Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap = new HashMap<>();
		inflatedRequestConfigMap(requestConfigMap, "MP",1, MoPubNativeBaseRequest.class);
		inflatedRequestConfigMap(requestConfigMap, "AM",1, AdMobUnifiedNativeBaseRequest.class);
		// The integer 2 sets this apart from the "AM" native request above. Per the nested map
		// type, both classes stay registered under "AM".
		inflatedRequestConfigMap(requestConfigMap, "AM",2, AdMobBannerAdRequest.class);
		inflatedRequestConfigMap(requestConfigMap, "XP",1, XpNativeBaseRequest.class);
		inflatedRequestConfigMap(requestConfigMap, "FB",1, BaseFacebookNativeRequest.class);
		return requestConfigMap;
	}

	@Override
	protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
		Map<String, Class<? extends AdLayout>> classHashMap = new HashMap<>();
		// Each string key used in requestConfigMap gets one AdLayout class here. A key with no
		// entry would have no layout in this map, so the two methods must stay in step.
		classHashMap.put("FB", FacebookNativeSdCardAdView.class);
		classHashMap.put("AM", AdMobSdcardAdView.class);
		classHashMap.put("MP", MopubNativeAdViewSdcard.class);
		classHashMap.put("XP", XpNativeAdSDCardView.class);
		return classHashMap;
	}



	@Override
	protected String placeId() {
		return "39";
	}
}
