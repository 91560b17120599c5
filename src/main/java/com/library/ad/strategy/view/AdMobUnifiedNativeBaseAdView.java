/*
 * Base layout for AdMob unified native ads; it passes null for both superclass arguments.
 */
package com.library.ad.strategy.view;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.library.ad.core.AdLayout;

public abstract class AdMobUnifiedNativeBaseAdView extends AdLayout<UnifiedNativeAd> {

    protected AdMobUnifiedNativeBaseAdView() {
        super(null, null);
    }

}
