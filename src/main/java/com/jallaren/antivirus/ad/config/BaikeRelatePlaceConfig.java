/*
 * Gives the ad strategy for the place whose id placeId returns: a request class per network key
 * and integer slot, and one AdLayout class per key. AdConfigManager.addPlaceConfig registers an
 * instance. The request and layout classes are the same as in BaikeDetailPlaceConfig; only the
 * place id differs.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;
import com.library.ad.strategy.request.mopub.MoPubNativeBaseRequest;
import com.library.ad.strategy.request.xp.XpNativeBaseRequest;
import com.jallaren.antivirus.ad.admob.AdMobBannerAdRequest;
import com.jallaren.antivirus.ad.admob.AdMobNativeAdViewMore;
import com.jallaren.antivirus.ad.admob.AdmobNativeRequest;
import com.jallaren.antivirus.ad.facebook.BaseFacebookNativeRequest;
import com.jallaren.antivirus.ad.facebook.FacebookNativeAdView;
import com.jallaren.antivirus.ad.mopub.MopubNativeAdViewNoDivider;
import com.jallaren.antivirus.ad.xp.XpNativeAdAppScanNotFirstThreeView;

import java.util.HashMap;
import java.util.Map;

class BaikeRelatePlaceConfig extends AdStrategy {
    @Override
    protected String placeId() {
        // Reports the XP-series id 42, not PLACE_ID_BAIKE_RELATE (12).
        return AdConfigManager.PLACE_ID_BAIKE_RELATE_XP;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        // A new HashMap each call, built only by the calls below; their order fixes no key order
        // in the HashMap.
        Map<String, Map<Integer, Class<? extends AdRequest2>>> result = new HashMap<>();
        // The AM key is filled twice under different slots, 2 for the banner request and 1 for the
        // native request, so neither call replaces the other.
        inflatedRequestConfigMap(result, "AM", 2, AdMobBannerAdRequest.class);
        inflatedRequestConfigMap(result, "AM", 1, AdmobNativeRequest.class);
        inflatedRequestConfigMap(result, "MP", 1, MoPubNativeBaseRequest.class);
        inflatedRequestConfigMap(result, "XP", 1, XpNativeBaseRequest.class);
        inflatedRequestConfigMap(result, "FB", 1, BaseFacebookNativeRequest.class);
        return result;
    }

    @Override
    protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
        Map<String, Class<? extends AdLayout>> result = new HashMap<>();
        // Same four keys as the request map. A key added to requestConfigMap without a view entry
        // here would have no layout class for this place.
        result.put("AM", AdMobNativeAdViewMore.class);
        result.put("FB", FacebookNativeAdView.class);
        result.put("MP", MopubNativeAdViewNoDivider.class);
        result.put("XP", XpNativeAdAppScanNotFirstThreeView.class);

        return result;
    }
}
