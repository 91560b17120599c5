package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.library.ad.AppContextProvider;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.RequestState;

/**
 * AdMob banner request.
 */
public class AdMobBannerBaseRequest extends AdRequest2<AdView> {

    /**
     * Replaced by every load, so it always holds the view of the latest load.
     */
    protected AdView mAdView;
    /**
     * Takes effect only if set before performLoad.
     */
    private AdSize adSize = AdSize.BANNER;

    public AdMobBannerBaseRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    public AdMobBannerBaseRequest setAdSize(AdSize adSize) {
        this.adSize = adSize;
        return this;
    }

    @Override
    protected boolean performLoad(int loadNum) {
        // A new view per load; the listener below answers for this view.
        mAdView = new AdView(AppContextProvider.getContext());
        mAdView.setAdUnitId(getUnitId());
        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdMobBannerBaseRequest.this.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The request is failed first, then the load error event is sent.
                requestFailure(RequestState.NETWORK_FAILURE, errorCode);
                statisticsRequestFailed(errorCode);
            }
        });
        mAdView.loadAd(AdMobSupport.buildRequest(mTestDeviceIds));
        // True means the load started; the answer comes through the listener.
        return true;
    }

    /**
     * Hands over mAdView, the view of the latest load.
     */
    public void onAdLoaded() {
        requestSuccess(RequestState.NETWORK_SUCCESS, getAdResult(), createResource(mAdView));
    }

    /**
     * A subclass may override how the failure is reported.
     */
    protected void statisticsRequestFailed(int errorCode) {
        AdMobSupport.reportError(getAdInfo(), errorCode);
    }
}
