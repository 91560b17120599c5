/*
 * Strategy for the caller interstitial place, id 23. It names one request class,
 * AdmobInterstitialRequest under key AM in slot 3, and no layout classes.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;
import com.jallaren.antivirus.ad.admob.AdmobInterstitialRequest;

import java.util.HashMap;
import java.util.Map;

class CallerSelfInterstitialPlaceConfig extends AdStrategy {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_CALLER_SELF_INTERSTITIAL;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        Map<String, Map<Integer, Class<? extends AdRequest2>>> result = new HashMap<>();
        // Slot 3 is the only entry; no other network key is offered for this place.
        inflatedRequestConfigMap(result, "AM", 3, AdmobInterstitialRequest.class);
        return result;
    }

    @Override
    protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
        // Returns null rather than an empty map, so any reader of this result must allow for null.
        return null;
    }
}
