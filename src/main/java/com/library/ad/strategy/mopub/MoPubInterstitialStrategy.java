/*
 * Shows a MoPub interstitial, reporting shown, clicked and dismissed to eventListener when it is
 * set. It records an impression on show and destroys the interstitial on dismissal. showAd
 * installs the listener and then calls show, and the listener keeps its callbacks in that order.
 */
package com.library.ad.strategy.mopub;

import com.library.ad.core.BaseAdResult;
import com.library.ad.strategy.base.InterstitialStrategy;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialStrategy extends InterstitialStrategy<MoPubInterstitial> {
    private MoPubInterstitial mopubInterstitial;

    public MoPubInterstitialStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    protected boolean showAd(MoPubInterstitial interstitial) {
        mopubInterstitial = interstitial;
        // The listener must be in place before show() is called at the end, or the shown callback
        // would be missed.
        mopubInterstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                if (eventListener != null) {
                    eventListener.onShow(adInfo, 0);
                }

                // Recorded even when no eventListener is set.
                recordImpression();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                if (eventListener != null) {
                    eventListener.onClick(adInfo, 0);
                }
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                if (eventListener != null) {
                    eventListener.onClose(adInfo, 0);
                }

                if (mopubInterstitial != null) {
                    // Destroyed after the close is reported, so this interstitial object cannot be
                    // shown again.
                    mopubInterstitial.destroy();
                }
            }
        });
        mopubInterstitial.show();

        return true;
    }
}
