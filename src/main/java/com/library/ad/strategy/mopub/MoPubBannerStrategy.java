/*
 * Puts a MoPubView into a container and reports show and close through window attach and detach,
 * plus clicks through a banner listener. A detach is final here: it unregisters the listener,
 * reports close and destroys the view.
 */
package com.library.ad.strategy.mopub;

import android.view.View;
import android.view.ViewGroup;

import com.library.ad.core.BaseAdResult;
import com.library.ad.strategy.base.BannerStrategy;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerStrategy extends BannerStrategy<MoPubView> implements View.OnAttachStateChangeListener {
    private MoPubView mopubView;

    public MoPubBannerStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    protected boolean bindAd(final ViewGroup containerView, final MoPubView ad) {
        mopubView = ad;
        // Registered before addView, so if the container is already in a window the attach caused
        // by adding reports onShow.
        mopubView.addOnAttachStateChangeListener(this);
        // Only the click callback is overridden; the other banner events keep the default empty
        // handlers.
        mopubView.setBannerAdListener(new DefaultBannerAdListener() {
            @Override
            public void onBannerClicked(MoPubView banner) {
                if (eventListener != null) {
                    eventListener.onClick(adInfo, 0);
                }
            }
        });
        containerView.addView(mopubView);

        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (mopubView != null) {
            eventListener.onShow(adInfo, 0);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (mopubView != null) {
            // Removed before destroy, so tearing down the view raises no further attach events for
            // this object.
            mopubView.removeOnAttachStateChangeListener(this);

            eventListener.onClose(adInfo, 0);

            // The banner is unusable after this, so showing again needs a fresh MoPubView bound
            // through bindAd.
            mopubView.destroy();
        }
    }
}
