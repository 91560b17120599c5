/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  MoPubNative, the native ad loader. A
 * request fills only with the ad handed to StubAds.MOPUB (a static ad), else fails with
 * NETWORK_NO_FILL.
 */
package com.mopub.nativeads;

import android.content.Context;

import stubs.ads.StubAds;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; MoPub renders native ads through registered renderers.
     */
    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    public void makeRequest(RequestParameters parameters) {
        StubAds.request(StubAds.MOPUB, ad -> {
            if (listener != null) {
                listener.onNativeLoad(new NativeAd(new StaticNativeAd(ad)));
            }
        }, () -> {
            if (listener != null) {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
