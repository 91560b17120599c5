/*
 * Puts a Facebook AdView into a container, swapping the ad's listener for an AdListenerWrapper
 * that still forwards to the listener it had before. Show and close are reported when the view is
 * attached to and detached from a window, not through ad callbacks. bindAd must run first, since
 * it registers this object as the view's attach listener.
 */
package com.library.ad.strategy.facebook;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.library.ad.core.BaseAdResult;
import com.library.ad.log.AdUtils;
import com.library.ad.log.DeviceInfo;
import com.library.ad.strategy.base.BannerStrategy;

public class FacebookBannerStrategy extends BannerStrategy<AdView> implements View.OnAttachStateChangeListener {
    private AdView adView;

    public FacebookBannerStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    protected boolean bindAd(final ViewGroup containerView, final AdView ad) {
        this.adView = ad;

        // Wrap the listener already set on the ad so its callbacks still fire; on a view bound
        // before, that is the listener inside its wrapper, so wrappers don't nest
        AdListener delegate = (AdListener) DeviceInfo.getFieldValue(adView, AdListener.class);
        if (delegate instanceof AdListenerWrapper) {
            delegate = DeviceInfo.getFieldValue(delegate, AdListener.class);
        }
        adView.setAdListener(new AdListenerWrapper(this, delegate, adResult.getAdInfo(), adResult.getActionListener()));

        // This removal happens before the attach listener is registered, so taking the view out of
        // this container during a rebind does not report a close.
        containerView.removeView(adView);
        adView.addOnAttachStateChangeListener(this);

        // The view may still sit in another parent, and Android's addView throws if the child
        // already has a parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        containerView.addView(adView);
        return true;
    }

    /**
     * Fires only once the container is in a window, so onShow can come after bindAd returns.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        if (eventListener != null) {
            eventListener.onShow(adInfo, 0);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        AdUtils.logInfo("onViewDetachedFromWindow:" + v);
        if (eventListener != null) {
            // Unregistered on detach, so a later re-attach reports no second show; this only
            // happens when eventListener is set.
            v.removeOnAttachStateChangeListener(this);

            eventListener.onClose(adInfo, 0);
        }
    }
}
