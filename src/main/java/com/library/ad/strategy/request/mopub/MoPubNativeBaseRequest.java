package com.library.ad.strategy.request.mopub;

import androidx.annotation.NonNull;

import com.library.ad.AppContextProvider;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.RequestState;
import com.library.ad.event.AdErrorCode;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;

/**
 * MoPub native ad request.
 */
public class MoPubNativeBaseRequest extends AdRequest2<NativeAd> {

    public MoPubNativeBaseRequest(@NonNull String unitId) {
        super("MP", unitId);
    }

    @Override
    protected boolean performLoad(int loadNum) {
        // The listener goes in with the constructor; makeRequest starts the load.
        new MoPubNative(AppContextProvider.getContext(), getUnitId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                requestSuccess(RequestState.NETWORK_SUCCESS, getAdResult(), createResource(nativeAd));
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // The request is failed first, then the load error event is sent.
                requestFailure(RequestState.NETWORK_FAILURE, errorCode);
                // Only NETWORK_NO_FILL reports NO_FILL; every other native code reports
                // OTHER_ERROR.
                int code = errorCode == NativeErrorCode.NETWORK_NO_FILL ? AdErrorCode.NO_FILL : AdErrorCode.OTHER_ERROR;
                AdEventBus.report(new AdEvent(getAdInfo(), 203, String.valueOf(code)));
            }
        }).makeRequest(new RequestParameters.Builder().build());
        return true;
    }
}
