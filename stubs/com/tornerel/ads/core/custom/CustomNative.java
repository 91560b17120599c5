/*
 * Stand-in for the TorneRel ads core (com.tornerel.ads.core.custom):  CustomNative, the base of the native
 * adapters: it is ready once loaded, and renders its ad into a NativeAdLayout.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;

public abstract class CustomNative extends CustomAd {
    protected CustomNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected boolean isReady() {
        return loaded;
    }

    protected FeedType getFeedType() {
        return FeedType.UNKNOWN;
    }

    protected abstract View getAdView(NativeAdLayout adLayout);
}
