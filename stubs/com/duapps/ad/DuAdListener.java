/* Stand-in for the DU ad SDK (com.duapps.ad): the listener of a native ad request. */
package com.duapps.ad;

public interface DuAdListener {

    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
