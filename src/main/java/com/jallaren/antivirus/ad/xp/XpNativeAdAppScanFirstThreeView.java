/*
 * XP native ad shown in the app scan using ad_scan_admob_content_first. All binding comes from
 * BaseXpNativeAdView.
 */
package com.jallaren.antivirus.ad.xp;

import android.content.Context;

import com.telromex.antivirus.R;

public class XpNativeAdAppScanFirstThreeView extends BaseXpNativeAdView {
    public XpNativeAdAppScanFirstThreeView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_scan_admob_content_first;
    }
}
