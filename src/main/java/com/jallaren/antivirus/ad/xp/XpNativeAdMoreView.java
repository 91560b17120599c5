/*
 * XP native ad using the shared ad_nqad_xp_normal layout. All binding comes from
 * BaseXpNativeAdView.
 */
package com.jallaren.antivirus.ad.xp;

import android.content.Context;

import com.telromex.antivirus.R;

public class XpNativeAdMoreView extends BaseXpNativeAdView {
    public XpNativeAdMoreView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_nqad_xp_normal;
    }
}
