package com.library.ad.strategy.request.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.RequestState;
import com.library.ad.event.AdErrorCode;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;

/**
 * What the Facebook requests share: the listener their ad's load answers through, and the
 * load error event (203).
 */
public abstract class FacebookBaseRequest<AdData extends Ad> extends AdRequest2<AdData> {

    /**
     * Package-private: only the Facebook requests here extend it.
     */
    FacebookBaseRequest(String unitId) {
        super("FB", unitId);
    }

    /**
     * Listens to the load of ad (any Facebook ad type takes it).
     */
    InterstitialAdListener loadListener(final AdData ad) {
        // InterstitialAdListener extends AdListener, so banner, native and interstitial ads all
        // take it; only the load answers act.
        return new InterstitialAdListener() {
            @Override
            public void onError(Ad failed, AdError adError) {
                // The message text is the failure reason.
                requestFailure(RequestState.NETWORK_FAILURE, adError.getErrorMessage());
                reportError(adError);
            }

            @Override
            public void onAdLoaded(Ad loaded) {
                // Hands over the captured ad, not the callback's argument.
                requestSuccess(RequestState.NETWORK_SUCCESS, getAdResult(), createResource(ad));
            }

            @Override
            public void onAdClicked(Ad clicked) {
            }

            @Override
            public void onInterstitialDisplayed(Ad shown) {
            }

            @Override
            public void onInterstitialDismissed(Ad closed) {
            }
        };
    }

    protected void reportError(AdError adError) {
        int code;
        // Facebook codes other than network and no fill all report OTHER_ERROR.
        switch (adError.getErrorCode()) {
            case AdError.NETWORK_ERROR_CODE:
                code = AdErrorCode.NETWORK_ERROR;
                break;
            case AdError.NO_FILL_ERROR_CODE:
                code = AdErrorCode.NO_FILL;
                break;
            default:
                code = AdErrorCode.OTHER_ERROR;
                break;
        }
        AdEventBus.report(new AdEvent(getAdInfo(), 203, String.valueOf(code)));
    }
}
