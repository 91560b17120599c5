package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.library.ad.AppContextProvider;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.RequestState;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;

/**
 * AdMob unified native ad request; a click on the ad reaches the place's action listener.
 */
public class AdMobUnifiedNativeBaseRequest extends AdRequest2<UnifiedNativeAd>
        implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    /**
     * Counts the clicks of this request object across its ads.
     */
    private int clickCount;

    protected AdListener mAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            requestFailure(RequestState.NETWORK_FAILURE, errorCode);
            statisticsRequestFailed(errorCode);
        }

        @Override
        public void onAdClicked() {
            // The inner listener is optional; the click goes to it with 0.
            if (getInnerAdEventListener() != null) {
                getInnerAdEventListener().onClick(getAdInfo(), 0);
            }
            // Pre-increment, so the first click reports "1", the second "2".
            AdEventBus.report(new AdEvent(getAdInfo(), 302, String.valueOf(++clickCount)));
        }
    };

    public AdMobUnifiedNativeBaseRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        // This object receives the loaded ad; mAdListener gets failures and clicks.
        new AdLoader.Builder(AppContextProvider.getContext(), getUnitId())
                .forUnifiedNativeAd(this)
                .withAdListener(mAdListener)
                .build()
                .loadAd(AdMobSupport.buildRequest(mTestDeviceIds));
        // True means the load started; the answer comes through the listeners.
        return true;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        requestSuccess(RequestState.NETWORK_SUCCESS, getAdResult(), createResource(ad));
    }

    /**
     * A subclass may override how the failure is reported.
     */
    protected void statisticsRequestFailed(int errorCode) {
        AdMobSupport.reportError(getAdInfo(), errorCode);
    }
}
