/*
 * Stand-in for the TorneRel ads mediation's AdMob native adapter, which the tree lacks
 * (com.tornerel.ads.mediation.nativead.AdMobNative): the Google native base, loading with the
 * AdMob request, as AdMobBanner does for banners.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdMobNative extends BaseGoogleNative {
    public AdMobNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        mAdLoader.loadAd(GoogleAdHelper.getAdRequest());
    }
}
