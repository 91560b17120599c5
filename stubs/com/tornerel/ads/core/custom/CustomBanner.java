/*
 * Stand-in for the TorneRel ads core (com.tornerel.ads.core.custom):  CustomBanner, the base of the banner
 * adapters, sized by the line item's banner size.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.banner.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;

public abstract class CustomBanner extends CustomAd {
    private final ILineItem lineItem;

    protected CustomBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.lineItem = lineItem;
    }

    public abstract View getAdView();

    protected void resume() {
    }

    protected void pause() {
    }

    protected int getSmartBannerHeight(Context context) {
        return BannerAdSize.SMART_BANNER.getHeight(context);
    }

    protected int getWidth() {
        return lineItem.getBannerAdSize().getWidth(getContext());
    }

    protected int getHeight() {
        BannerAdSize size = lineItem.getBannerAdSize();
        return size == BannerAdSize.SMART_BANNER ? getSmartBannerHeight(getContext()) : size.getHeight(getContext());
    }
}
