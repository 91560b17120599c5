/*
 * Native ad view for the caller screen; the base class does all the binding, and this subclass
 * only supplies the caller layout resource.
 */
package com.jallaren.antivirus.ad.admob;

import android.content.Context;
import android.util.AttributeSet;

import com.telromex.antivirus.R;

public class AdMobNativeAdViewCaller extends BaseAdmobAdvanceAdView {
    public AdMobNativeAdViewCaller(Context context) {
        super(context);
    }

    public AdMobNativeAdViewCaller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getViewId() {
        return R.layout.caller_advancedadmob_view;
    }
}
