/*
 * Strategy for the first-result native place, id 35. It maps MP, AM, XP and FB to request classes,
 * with AM split into slots 2 and 1, and gives each key one AdLayout.
 * AdConfigManager.addPlaceConfig registers an instance. The second and third result native configs
 * use the same classes under different ids.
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
 * 新用户第一次扫描结果页信息流广告
 */
class NewUserFirstResultNativePlaceConfig extends AdStrategy {
    @Override
    protected String placeId() {
        // Reports the XP-series id 35, not PLACE_ID_NEW_USER_FIRST_RESULT_NATIVE (5).
        return AdConfigManager.PLACE_ID_NEW_USER_FIRST_RESULT_NATIVE_XP;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {

        // A new HashMap per call, built only by the calls that follow.
        Map<String, Map<Integer, Class<? extends AdRequest2>>> result = new HashMap<>();
        // MP is written first, but in a HashMap the order of these calls fixes no iteration order,
        // so moving this line changes no key order.
        inflatedRequestConfigMap(result, "MP", 1, MoPubNativeBaseRequest.class);
        inflatedRequestConfigMap(result, "AM", 2, AdMobBannerAdRequest.class);
        // AM slot 1 uses the library's AdMobUnifiedNativeBaseRequest, where the Baike, More and
        // caller configs use the app's AdmobNativeRequest. Slot 2 keeps the banner request, so the
        // two AM entries do not collide.
        inflatedRequestConfigMap(result, "AM", 1, AdMobUnifiedNativeBaseRequest.class);
        inflatedRequestConfigMap(result, "XP", 1, XpNativeBaseRequest.class);
        inflatedRequestConfigMap(result, "FB", 1, BaseFacebookNativeRequest.class);
        return result;
    }

    @Override
    protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
        Map<String, Class<? extends AdLayout>> result = new HashMap<>();
        // Scan-first layouts for all four request keys, so no network key is left without a view
        // class.
        result.put("AM", AdMobNativeAdScanFirstView.class);
        result.put("FB", FacebookNativeAdAppScanView.class);
        result.put("MP", MopubNativeAdViewScanFirst.class);
        result.put("XP", XpNativeAdAppScanFirstThreeView.class);

        return result;
    }
}
