/*
 * Maps one RequestConfig to a built-in AdRequest2, chosen by its source code and adType, and
 * passes the unit id to the chosen constructor. RequestCreator uses it as the default path when no
 * custom request class is registered. A null result means no built-in class fits, and the caller
 * has to handle that.
 */
package com.library.ad.strategy.dispatch;

import com.library.ad.core.AdRequest2;
import com.library.ad.data.bean.RequestConfig;
import com.library.ad.strategy.request.admob.AdMobBannerBaseRequest;
import com.library.ad.strategy.request.admob.AdMobInterstitialAdBaseRequest;
import com.library.ad.strategy.request.admob.AdMobNativeBaseRequest;
import com.library.ad.strategy.request.du.DuNativeAdBaseRequest;
import com.library.ad.strategy.request.facebook.FacebookBannerBaseRequest;
import com.library.ad.strategy.request.facebook.FacebookInterstitialBaseRequest;
import com.library.ad.strategy.request.facebook.FacebookNativeAdBaseRequest;
import com.library.ad.strategy.request.kika.KikaNativeAdBaseRequest;
import com.library.ad.strategy.request.mopub.MoPubBannerBaseRequest;
import com.library.ad.strategy.request.mopub.MoPubInterstitialBaseRequest;
import com.library.ad.strategy.request.mopub.MoPubNativeBaseRequest;
import com.library.ad.strategy.request.xp.XpNativeBaseRequest;

public class AdRequestFactory {

    /**
     * A switch on a String throws NullPointerException when config.source is null, so source must
     * be set. A source not listed here leaves request null.
     */
    protected static AdRequest2 createByConfig(RequestConfig config) {
        AdRequest2 request = null;
        switch (config.source) {
            case "FB":
                // For FB, AM and MP, adType 1 selects the native class and 2 the banner class.
                // Every other value, including 0 or a negative number, selects the interstitial
                // class.
                if (config.adType == 1) {
                    request = new FacebookNativeAdBaseRequest(config.unitId);
                } else if (config.adType == 2) {
                    request = new FacebookBannerBaseRequest(config.unitId);
                } else {
                    request = new FacebookInterstitialBaseRequest(config.unitId);
                }
                break;
            case "AM":
                if (config.adType == 1) {
                    request = new AdMobNativeBaseRequest(config.unitId);
                } else if (config.adType == 2) {
                    request = new AdMobBannerBaseRequest(config.unitId);
                } else {
                    request = new AdMobInterstitialAdBaseRequest(config.unitId);
                }
                break;
            case "MP":
                if (config.adType == 1) {
                    request = new MoPubNativeBaseRequest(config.unitId);
                } else if (config.adType == 2) {
                    request = new MoPubBannerBaseRequest(config.unitId);
                } else {
                    request = new MoPubInterstitialBaseRequest(config.unitId);
                }
                break;
            // XM and DU ignore adType and always build a native request.
            case "XM":
                request = new KikaNativeAdBaseRequest(config.unitId);
                break;
            case "DU":
                request = new DuNativeAdBaseRequest(config.unitId);
                break;
            case "XP":
                // XP accepts only adType 1. Any other value, for example 2, falls through with
                // request still null.
                if (config.adType == 1) {
                    request = new XpNativeBaseRequest(config.unitId);
                }
                break;
        }
        return request;
    }
}
