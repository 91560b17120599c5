/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded):  RewardedAd. The code never loads
 * one, so it is never loaded and show() does nothing.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

public class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
