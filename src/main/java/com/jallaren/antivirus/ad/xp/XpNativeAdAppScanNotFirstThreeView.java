/*
 * XP native ad shown in the app scan using ad_nqad_xp_normal. All binding comes from
 * BaseXpNativeAdView.
 */
package com.jallaren.antivirus.ad.xp;

import android.content.Context;

import com.telromex.antivirus.R;

public class XpNativeAdAppScanNotFirstThreeView extends BaseXpNativeAdView {
    public XpNativeAdAppScanNotFirstThreeView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_nqad_xp_normal;
    }
}
