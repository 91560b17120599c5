/*
 * Configures interstitial place "20" with two request classes, both under integer 3.
 * AdmobInterstitialRequest is registered under "AM" and the library's
 * FacebookInterstitialBaseRequest under "FB". viewClassConfigMap returns null, so no layout
 * classes are supplied.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;
import com.library.ad.strategy.request.facebook.FacebookInterstitialBaseRequest;
import com.jallaren.antivirus.ad.admob.AdmobInterstitialRequest;

import java.util.HashMap;
import java.util.Map;

class StartPageInterstitialPlaceConfig extends AdStrategy{

	@Override
	protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
		Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap = new HashMap<>();
		inflatedRequestConfigMap(requestConfigMap,"AM",3, AdmobInterstitialRequest.class);
		// This uses a different string key from the line above, so both registrations stay in the
		// map side by side.
		inflatedRequestConfigMap(requestConfigMap,"FB",3, FacebookInterstitialBaseRequest.class);
		return requestConfigMap;
	}

	@Override
	protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
		return null;
	}

	@Override
	protected String placeId() {
		return "20";
	}
}
