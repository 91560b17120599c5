/*
 * Declares place "16" with neither request classes nor layout classes. Both config methods return
 * null, and only placeId returns a value.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;

import java.util.Map;

class WiFiResultInterstitialPlaceConfig extends AdStrategy{

	@Override
	protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
		return null;
	}

	@Override
	protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
		return null;
	}

	@Override
	protected String placeId() {
		return "16";
	}
}
