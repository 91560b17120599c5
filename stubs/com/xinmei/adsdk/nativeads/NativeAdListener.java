/*
 * Stand-in for the xinmei/Kika ad SDK (com.xinmei.adsdk.nativeads): NativeAdListener, the
 * listeners of a single load, of a list load (onFailure with an error code, 1001 no fill) and of
 * ad clicks.
 */
package com.xinmei.adsdk.nativeads;

import java.util.List;

public interface NativeAdListener {
    interface RequestAdListener {
        void onSuccess(NativeAd ad);

        void onFailure(String reason, int errorCode);
    }

    interface RequestAdListListener {
        void onSuccess(List<NativeAd> ads);

        void onFailure(String reason, int errorCode);
    }

    interface NativeAdClickedListener {
    }
}
