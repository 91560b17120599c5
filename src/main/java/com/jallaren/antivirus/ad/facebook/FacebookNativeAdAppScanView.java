/*
 * Shows a Facebook native ad in ad_scan_fb_first with title, description and icon clicks turned
 * off. Only the cover-image container and the call-to-action are registered as clickable.
 */
package com.jallaren.antivirus.ad.facebook;

import android.content.Context;

import com.telromex.antivirus.R;

public class FacebookNativeAdAppScanView extends BaseFacebookNativeAdView {
    public FacebookNativeAdAppScanView(Context context) {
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
        return R.layout.ad_scan_fb_first;
    }
}
