/*
 * Shows a Facebook native ad in the ad_facebook_scan layout, keeping every click hook at its
 * default of true.
 */
package com.jallaren.antivirus.ad.facebook;

import android.content.Context;

import com.telromex.antivirus.R;

public class FacebookNativeAdAppScanFullView extends BaseFacebookNativeAdView {
    public FacebookNativeAdAppScanFullView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_facebook_scan;
    }
}
