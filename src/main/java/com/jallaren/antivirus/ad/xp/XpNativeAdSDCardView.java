/*
 * XP native ad for the SD card scan. It uses its own layout and gives the call-to-action the
 * sdcard_xp_btn_bg background.
 */
package com.jallaren.antivirus.ad.xp;

import android.content.Context;

import com.telromex.antivirus.R;

public class XpNativeAdSDCardView extends BaseXpNativeAdView {
    public XpNativeAdSDCardView(Context context) {
        super(context);
    }

    @Override
    public int buttonBgId() {
        return R.drawable.sdcard_xp_btn_bg;
    }

    @Override
    protected int getViewId() {
        return R.layout.sdscan_advancedadmob_view;
    }
}
