/*
 * Strategy for the second-result native place, id 36. Its request classes per network key and
 * slot, and its one layout per key, are the same as in the first and third result native configs.
 * AdConfigManager.addPlaceConfig registers an instance, so the returned id is what sets this place
 * apart.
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

/**
 * 新用户第二次信息流广告
 */
class NewUserSecondResultNativePlaceConfig extends AdStrategy {
    @Override
    protected String placeId() {
        // Reports the XP-series id 36, not PLACE_ID_NEW_USER_SECOND_RESULT_NATIVE (14).
        return AdConfigManager.PLACE_ID_NEW_USER_SECOND_RESULT_NATIVE_XP;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        // A new HashMap on each call. Its key order owes nothing to the order of the
        // inflatedRequestConfigMap calls below.
        Map<String, Map<Integer, Class<? extends AdRequest2>>> map = new HashMap<>();
        inflatedRequestConfigMap(map, "MP", 1, MoPubNativeBaseRequest.class);
        // AM is entered twice under different slots: 2 for the banner request and 1 for
        // AdMobUnifiedNativeBaseRequest, the library class used here instead of the app's
        // AdmobNativeRequest.
        inflatedRequestConfigMap(map, "AM", 2, AdMobBannerAdRequest.class);
        inflatedRequestConfigMap(map, "AM", 1, AdMobUnifiedNativeBaseRequest.class);
        inflatedRequestConfigMap(map, "XP", 1, XpNativeBaseRequest.class);
        inflatedRequestConfigMap(map, "FB", 1, BaseFacebookNativeRequest.class);
        return map;
    }

    @Override
    protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
        Map<String, Class<? extends AdLayout>> map = new HashMap<>();
        // Four keys, matching the request map one for one. Each network that can load here
        // therefore has a scan-first style layout.
        map.put("AM", AdMobNativeAdScanFirstView.class);
        map.put("FB", FacebookNativeAdAppScanView.class);
        map.put("MP", MopubNativeAdViewScanFirst.class);
        map.put("XP", XpNativeAdAppScanFirstThreeView.class);

        return map;
    }
}
