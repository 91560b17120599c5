package com.library.ad.strategy.request.mopub;

import androidx.annotation.NonNull;

import com.library.ad.AppContextProvider;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.RequestState;
import com.library.ad.event.AdErrorCode;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * MoPub banner request.
 */
public class MoPubBannerBaseRequest extends AdRequest2<MoPubView> {

    public MoPubBannerBaseRequest(@NonNull String unitId) {
        super("MP", unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        final MoPubView moPubView = new MoPubView(AppContextProvider.getContext());
        moPubView.setAdUnitId(getUnitId());
        // Without auto refresh the view loads only when performLoad asks, one answer per request.
        moPubView.setAutorefreshEnabled(false);
        moPubView.setBannerAdListener(new DefaultBannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // Hands over the captured view.
                requestSuccess(RequestState.NETWORK_SUCCESS, getAdResult(), createResource(moPubView));
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // The request is failed first, then the load error event is sent.
                requestFailure(RequestState.NETWORK_FAILURE, errorCode);
                // Only NO_FILL is kept apart; every other MoPub code, network errors included,
                // reports OTHER_ERROR.
                int code = errorCode == MoPubErrorCode.NO_FILL ? AdErrorCode.NO_FILL : AdErrorCode.OTHER_ERROR;
                AdEventBus.report(new AdEvent(getAdInfo(), 203, String.valueOf(code)));
            }
        });
        moPubView.loadAd();
        return true;
    }
}
