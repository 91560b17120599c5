package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.NativeAd;
import com.library.ad.AppContextProvider;

/**
 * Facebook native ad request.
 */
public class FacebookNativeAdBaseRequest extends FacebookBaseRequest<NativeAd> {

    public FacebookNativeAdBaseRequest(@NonNull String unitId) {
        super(unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        NativeAd nativeAd = new NativeAd(AppContextProvider.getContext(), getUnitId());
        // The listener is set before loadAd, so the load answer is not missed; success hands over
        // this ad.
        nativeAd.setAdListener(loadListener(nativeAd));
        nativeAd.loadAd();
        return true;
    }
}
