/*
 * Base layout for DU native ads; it passes null for both superclass arguments.
 */
package com.library.ad.strategy.view;

import com.duapps.ad.DuNativeAd;
import com.library.ad.core.AdLayout;

public abstract class DuNativeBaseAdView extends AdLayout<DuNativeAd> {

    protected DuNativeBaseAdView() {
        super(null, null);
    }

}
