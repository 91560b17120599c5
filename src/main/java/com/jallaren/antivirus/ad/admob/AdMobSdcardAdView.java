/*
 * Native ad view for the SD-card scan screen; binding comes from the base class, and this subclass
 * only picks the layout it inflates.
 */
package com.jallaren.antivirus.ad.admob;

import android.content.Context;
import android.util.AttributeSet;

import com.telromex.antivirus.R;

public class AdMobSdcardAdView extends BaseAdmobAdvanceAdView {
    public AdMobSdcardAdView(Context context) {
        super(context);
    }

    public AdMobSdcardAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getViewId() {
        return R.layout.sdscan_advancedadmob_view;
    }
}
