package com.jallaren.antivirus.ad;

import com.facebook.ads.NativeAd;

import java.util.List;

/**
 * Delivers a list of loaded native ads, or a bare failure with no reason.
 */
public interface FaceBookAdLoadListener {
    /*
         * when ad load success callback.
         */
    void onFaceBookAdLoadSuccess(List<NativeAd> adList);
    /*
     * when ad load fail callback.
     */
    void onFaceBookAdLoadFail();
}
