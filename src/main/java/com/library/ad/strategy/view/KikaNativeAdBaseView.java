package com.library.ad.strategy.view;

import com.library.ad.core.AdLayout;
import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;

public abstract class KikaNativeAdBaseView extends AdLayout<NativeAd> implements NativeAdListener.NativeAdClickedListener {

    protected KikaNativeAdBaseView() {
        super(null, null);
    }

}
