/*
 * XP native ad for the caller screen. It uses the caller layout and gives the call-to-action its
 * own caller_xp_btn_bg background.
 */
package com.jallaren.antivirus.ad.xp;

import android.content.Context;

import com.telromex.antivirus.R;

public class XpNativeAdCallerView extends BaseXpNativeAdView {
    public XpNativeAdCallerView(Context context) {
        super(context);
    }

    @Override
    public int buttonBgId() {
        // Replaces the call-to-action background with the caller drawable.
        return R.drawable.caller_xp_btn_bg;
    }

    @Override
    protected int getViewId() {
        return R.layout.caller_advancedadmob_view;
    }
}
