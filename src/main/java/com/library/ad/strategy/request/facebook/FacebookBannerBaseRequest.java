package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.AdView;
import com.library.ad.AppContextProvider;

/**
 * Facebook banner request.
 */
public class FacebookBannerBaseRequest extends FacebookBaseRequest<AdView> {

    public FacebookBannerBaseRequest(@NonNull String unitId) {
        super(unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        AdView adView = new AdView(AppContextProvider.getContext(), getUnitId());
        // The listener holds this view, so success hands over the view that loaded.
        adView.setAdListener(loadListener(adView));
        adView.loadAd();
        // True means the load started; the answer comes through the listener.
        return true;
    }
}
