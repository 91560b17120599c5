package com.library.ad.strategy.request.mopub;

import androidx.annotation.NonNull;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.RequestState;
import com.library.ad.event.AdErrorCode;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub interstitial request. The library has no Activity, so it loads a MoPubInterstitialImpl.
 */
public class MoPubInterstitialBaseRequest extends AdRequest2<MoPubInterstitial> {

    public MoPubInterstitialBaseRequest(@NonNull String unitId) {
        super("MP", unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        // Built from the unit id alone.
        final MoPubInterstitial interstitial = new MoPubInterstitialImpl(getUnitId());
        // The listener is set before load, so the load answer is not missed.
        interstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial loaded) {
                // Hands over the captured interstitial.
                requestSuccess(RequestState.NETWORK_SUCCESS, getAdResult(), createResource(interstitial));
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial failed, MoPubErrorCode errorCode) {
                // The request is failed first, then the load error event is sent.
                requestFailure(RequestState.NETWORK_FAILURE, errorCode);
                // Only NO_FILL is kept apart; every other MoPub code reports OTHER_ERROR.
                int code = errorCode == MoPubErrorCode.NO_FILL ? AdErrorCode.NO_FILL : AdErrorCode.OTHER_ERROR;
                AdEventBus.report(new AdEvent(getAdInfo(), 203, String.valueOf(code)));
            }
        });
        interstitial.load();
        return true;
    }
}
