/*
 * Supplies a native ad view for the SD-card scan screen by overriding hooks of
 * BaseFacebookNativeAdView: it names R.layout.sdscan_fb_view as its layout and answers false to
 * the title, description and icon clickability checks.
 */
package com.jallaren.antivirus.ad.facebook;

import android.content.Context;
import android.util.AttributeSet;

import com.telromex.antivirus.R;

public class FacebookNativeSdCardAdView extends BaseFacebookNativeAdView {
    public FacebookNativeSdCardAdView(Context context) {
        super(context);
    }

    public FacebookNativeSdCardAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean titleViewIsClickable() {
        return false;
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
    protected int getViewId() {
        return R.layout.sdscan_fb_view;
    }
}
