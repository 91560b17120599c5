package com.library.ad.strategy.view;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.library.ad.core.AbstractAdView;

public abstract class AdMobUnifiedNativeBaseAdView extends AbstractAdView<UnifiedNativeAd> {

    protected AdMobUnifiedNativeBaseAdView() {
        super(null, null);
    }

}
