/*
 * Configures interstitial place "24" with one AdmobInterstitialRequest under "AM" and integer 3,
 * and no layout classes. This is the same request setup as place "4".
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;
import com.jallaren.antivirus.ad.admob.AdmobInterstitialRequest;

import java.util.HashMap;
import java.util.Map;

class SwipeInterstitialPlaceConfig extends AdStrategy{

	/**
	 * Each call creates and returns its own map, so no map instance is shared between calls.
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
		return "24";
	}
}
