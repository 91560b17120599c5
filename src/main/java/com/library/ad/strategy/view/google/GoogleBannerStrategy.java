package com.library.ad.strategy.view.google;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.library.ad.core.BaseAdResult;
import com.library.ad.log.DeviceInfo;
import com.library.ad.strategy.base.BannerStrategy;

/**
 * Places a Google AdView into a container: it wraps the view's listener so SDK events feed this
 * strategy's callbacks, moves the view into the container, resumes it and records an impression.
 * Attaching and detaching the view are reported as show and close.
 */
public class GoogleBannerStrategy extends BannerStrategy<AdView> implements View.OnAttachStateChangeListener {
    public GoogleBannerStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    protected boolean bindAd(ViewGroup container, AdView adView) {
        // A view bound before carries a wrapper already; the listener inside it is wrapped instead,
        // so wrappers don't nest and this binding's callback gets the events.
        AdListener listener = adView.getAdListener();
        if (listener instanceof AdListenerWrapper) {
            listener = DeviceInfo.getFieldValue(listener, AdListener.class);
        }
        adView.setAdListener(new AdListenerWrapper(this, listener, adInfo, eventListener));

        // A view may have only one parent and addView throws if it already has one, so the view is
        // taken out of this container and of any other parent first.
        container.removeView(adView);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Added before addView so that attaching to a window triggers onShow.
        adView.addOnAttachStateChangeListener(this);
        container.addView(adView);
        adView.resume();
        recordImpression();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (eventListener != null) {
            eventListener.onShow(adInfo, 0);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (eventListener != null) {
            // Removed on detach so this strategy reports close once; a new bind adds it again.
            view.removeOnAttachStateChangeListener(this);
            eventListener.onClose(adInfo, 0);
        }
    }
}
