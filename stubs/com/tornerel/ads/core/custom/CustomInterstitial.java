/*
 * Stand-in for the TorneRel ads core (com.tornerel.ads.core.custom):  CustomInterstitial, the base of the
 * interstitial adapters.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;

public abstract class CustomInterstitial extends CustomAd {
    protected CustomInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected abstract boolean isReady();

    protected abstract void show();
}
