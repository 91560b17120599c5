package com.jallaren.antivirus.ad.admob;

import androidx.annotation.NonNull;

import com.library.ad.strategy.request.admob.AdMobInterstitialAdBaseRequest;

/**
 * The AdMob interstitial request the app's places register.
 */
public class AdmobInterstitialRequest extends AdMobInterstitialAdBaseRequest {

    /**
     * unitId is passed unchanged to the base request.
     */
    public AdmobInterstitialRequest(@NonNull String unitId) {
        super(unitId);
    }
}
