/*
 * Callback contract for interstitial ad events, one method per event; InMobiAdManager forwards
 * events from its SDK listener to whichever implementation was passed to setAdEventListener.
 */
package com.jallaren.antivirus.ad.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

public interface InMobiAdEventListener {
    void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial);

    void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus);

    void onAdDisplayed(InMobiInterstitial ad);

    void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial);

    void onAdDismissed(InMobiInterstitial inMobiInterstitial);

    void onAdClicked(InMobiInterstitial inMobiInterstitial);
}
