/*
 * Picks the concrete strategy for an ad result from its platform code, with one method for
 * interstitials and one for banners; both map the same three codes, FB, AM and MP, to that
 * platform's strategy class.
 */
package com.library.ad.strategy.base;

import com.library.ad.core.BaseAdResult;
import com.library.ad.strategy.facebook.FacebookBannerStrategy;
import com.library.ad.strategy.facebook.FacebookInterstitialStrategy;
import com.library.ad.strategy.view.google.GoogleBannerStrategy;
import com.library.ad.strategy.view.google.GoogleInterstitialStrategy;
import com.library.ad.strategy.mopub.MoPubBannerStrategy;
import com.library.ad.strategy.mopub.MoPubInterstitialStrategy;

public class AdStrategyFactory {

    public static InterstitialStrategy createInterstitialStrategy(BaseAdResult adResult) {
        InterstitialStrategy adStrategy = null;
        // Switching on a String calls equals on it, so a null platform throws
        // NullPointerException; an unknown code falls through to default and the method returns
        // null, which callers have to check.
        switch (adResult.getPlatform()) {
            case "FB":
                adStrategy = new FacebookInterstitialStrategy(adResult);
                break;
            case "AM":
                adStrategy = new GoogleInterstitialStrategy(adResult);
                break;
            case "MP":
                adStrategy = new MoPubInterstitialStrategy(adResult);
                break;
            default:
                break;
        }
        return adStrategy;
    }

    public static BannerStrategy createBannerStrategy(BaseAdResult adResult) {
        BannerStrategy adStrategy = null;
        // Same codes as the interstitial factory; anything other than FB, AM or MP leaves the
        // strategy null.
        switch (adResult.getPlatform()) {
            case "FB":
                adStrategy = new FacebookBannerStrategy(adResult);
                break;
            case "AM":
                adStrategy = new GoogleBannerStrategy(adResult);
                break;
            case "MP":
                adStrategy = new MoPubBannerStrategy(adResult);
                break;
            default:
                break;
        }
        return adStrategy;
    }
}
