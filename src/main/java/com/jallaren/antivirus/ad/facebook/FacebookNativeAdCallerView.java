/*
 * Shows a Facebook native ad in mycaller_ad_layout with all base-class defaults unchanged.
 */
package com.jallaren.antivirus.ad.facebook;

import android.content.Context;

import com.telromex.antivirus.R;

public class FacebookNativeAdCallerView extends BaseFacebookNativeAdView {
    public FacebookNativeAdCallerView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.mycaller_ad_layout;
    }
}
