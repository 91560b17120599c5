package com.library.ad.strategy.view;

import com.duapps.ad.DuNativeAd;
import com.library.ad.core.AbstractAdView;

public abstract class DuNativeBaseAdView extends AbstractAdView<DuNativeAd> {

    protected DuNativeBaseAdView() {
        super(null, null);
    }

}
