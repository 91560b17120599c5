/*
 * Strategy for the exit interstitial place, id 7. Both map methods return null, so the registered
 * strategy carries only its place id.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;

import java.util.Map;

class ExitInterstitialPlaceConfig extends AdStrategy {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_EXIT_INTERSTITIAL;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        // null here and from viewClassConfigMap: this place names no request class and no layout.
        return null;
    }

    @Override
    protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
        return null;
    }
}
