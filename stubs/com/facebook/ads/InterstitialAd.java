/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  InterstitialAd (the code only
 * hands its listener on and shows it; nothing loads one, so show() shows nothing).
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
