/*
 * Configures ad place "4" with a single interstitial request class, AdmobInterstitialRequest,
 * under key "AM" with integer 3. It supplies no layout classes, because viewClassConfigMap returns
 * null.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;
import com.jallaren.antivirus.ad.admob.AdmobInterstitialRequest;

import java.util.HashMap;
import java.util.Map;

class NotFirstThreeTimesResultInterstitialPlaceConfig extends AdStrategy{

	/**
	 * Builds a new HashMap on each call and lets the inherited inflatedRequestConfigMap fill it
	 * before returning it.
	 */
	@Override
	protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
		Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap = new HashMap<>();
		inflatedRequestConfigMap(requestConfigMap,"AM",3, AdmobInterstitialRequest.class);
		return requestConfigMap;
	}

	@Override
	protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
		return null;
	}

	@Override
	protected String placeId() {
		return "4";
	}
}
