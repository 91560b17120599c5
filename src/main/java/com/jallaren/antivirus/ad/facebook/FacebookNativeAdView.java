/*
 * Shows a Facebook native ad in ad_unit_facebook and overrides only the padding step of
 * onBindData. All click hooks keep their defaults.
 */
package com.jallaren.antivirus.ad.facebook;

import android.content.Context;
import android.view.View;

import com.telromex.antivirus.R;

public class FacebookNativeAdView extends BaseFacebookNativeAdView {
    public FacebookNativeAdView(Context context) {
        super(context);
    }

    @Override
    protected void setAdViewPadding(View adView) {
        if (adView == null){
            return;
        }
        Context context = getContext();
        if (context != null) {
            // Example: if nq_margin_8dip resolves to 32px, padding is 32 on the left and right, 8
            // on top and 0 at the bottom. Integer division truncates, so 10px would give 2 on top.
            int width = context.getResources().getDimensionPixelSize(R.dimen.nq_margin_8dip);
            adView.setPadding(width, width / 4, width, 0);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_unit_facebook;
    }
}
