/*
 * Strategy for the "more" place. It reports id 40 and maps the AM, MP, XP and FB keys to request
 * classes and to one AdLayout each. AdConfigManager.addPlaceConfig registers an instance. Its
 * requests match the Baike configs, while the FB, MP and XP layouts differ.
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
import com.jallaren.antivirus.ad.facebook.FacebookNativeAdViewWithDivider;
import com.jallaren.antivirus.ad.mopub.MopubNativeAdViewMore;
import com.jallaren.antivirus.ad.xp.XpNativeAdMoreView;

import java.util.HashMap;
import java.util.Map;

class MorePlaceConfig extends AdStrategy {
    @Override
    protected String placeId() {
        // Reports the XP-series id 40, not PLACE_ID_MORE (9).
        return AdConfigManager.PLACE_ID_MORE_XP;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        // A new HashMap per call; since it is a HashMap, the order of the calls below sets no
        // order among the network keys.
        Map<String, Map<Integer, Class<? extends AdRequest2>>> result = new HashMap<>();
        // AM is given two request classes under different slots: 2 with the banner request and 1
        // with the native request.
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
        // FB uses the divider variant here, and MP and XP use More views, where the Baike configs
        // use other classes. The keys still match the request map one for one.
        result.put("AM", AdMobNativeAdViewMore.class);
        result.put("FB", FacebookNativeAdViewWithDivider.class);
        result.put("MP", MopubNativeAdViewMore.class);
        result.put("XP", XpNativeAdMoreView.class);

        return result;
    }
}
