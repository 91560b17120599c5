/*
 * Shows a Facebook native ad in ad_unit_facebook_more with title, description and icon not
 * clickable. hasDivider keeps its false default, so addDivider is not applied.
 */
package com.jallaren.antivirus.ad.facebook;

import android.content.Context;

import com.telromex.antivirus.R;

public class FacebookNativeAdViewWithDivider extends BaseFacebookNativeAdView {

    public FacebookNativeAdViewWithDivider(Context context) {
        super(context);
    }

    @Override
    protected boolean descriptionViewIsClickable() {
        return false;
    }

    @Override
    protected boolean iconViewIsClickable() {
        return false;
    }

    @Override
    protected boolean titleViewIsClickable() {
        return false;
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_unit_facebook_more;
    }

}
