/*
 * Base layout for XM native ads, built from a context alone under the "XM" tag; subclasses must
 * handle ad-click callbacks.
 */
package com.library.ad.strategy.view;

import android.content.Context;

import com.library.ad.core.AdLayout;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;

public abstract class KikaNativeAdBaseView extends AdLayout<NativeAd> implements NativeAdListener.NativeAdClickedListener {

    protected KikaNativeAdBaseView(Context context) {
        super(context, "XM");
    }

}
