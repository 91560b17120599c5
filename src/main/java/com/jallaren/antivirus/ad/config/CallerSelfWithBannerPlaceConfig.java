/*
 * Strategy for the caller place: it reports id 34, lists request classes under AM, XP and FB, and
 * gives each of those keys a caller-specific layout. AdConfigManager.addPlaceConfig registers an
 * instance. Unlike the other config classes shown, this one is public.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.AdStrategy;
import com.library.ad.strategy.request.xp.XpNativeBaseRequest;
import com.jallaren.antivirus.ad.admob.AdMobBannerAdRequest;
import com.jallaren.antivirus.ad.admob.AdMobNativeAdViewCaller;
import com.jallaren.antivirus.ad.admob.AdmobNativeRequest;
import com.jallaren.antivirus.ad.facebook.BaseFacebookNativeRequest;
import com.jallaren.antivirus.ad.facebook.FacebookNativeAdCallerView;
import com.jallaren.antivirus.ad.xp.XpNativeAdCallerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话界面的广告
 */
public class CallerSelfWithBannerPlaceConfig extends AdStrategy {
    @Override
    protected String placeId() {
        // Returns the XP-series value 34, not PLACE_ID_CALLER_SELF_BANNER (22).
        return AdConfigManager.PLACE_ID_CALLER_SELF_BANNER_XP;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        Map<String, Map<Integer, Class<? extends AdRequest2>>> result = new HashMap<>();
        // Has no MP entry, unlike the Baike and More configs. The only entries are AM in slots 2
        // and 1, XP and FB.
        inflatedRequestConfigMap(result, "AM", 2, AdMobBannerAdRequest.class);
        inflatedRequestConfigMap(result, "AM", 1, AdmobNativeRequest.class);
        inflatedRequestConfigMap(result, "XP", 1, XpNativeBaseRequest.class);
        inflatedRequestConfigMap(result, "FB", 1, BaseFacebookNativeRequest.class);
        return result;
    }

    @Override
    protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
        Map<String, Class<? extends AdLayout>> viewClass = new HashMap<>();
        // Three entries, one for each request key. A missing key here would leave that network
        // without a layout at this place.
        viewClass.put("FB", FacebookNativeAdCallerView.class);
        viewClass.put("AM", AdMobNativeAdViewCaller.class);
        viewClass.put("XP", XpNativeAdCallerView.class);

        return viewClass;
    }
}
