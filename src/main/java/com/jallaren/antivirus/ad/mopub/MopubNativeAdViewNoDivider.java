/*
 * The same MoPub native ad view as its parent, with the same layout and with isHasDivider fixed to
 * false, so the ad is added with no divider lines around it.
 */
package com.jallaren.antivirus.ad.mopub;

import android.content.Context;

import com.telromex.antivirus.R;

public class MopubNativeAdViewNoDivider extends MopubNativeAdViewMore {

    public MopubNativeAdViewNoDivider(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{R.layout.ad_nqad_mopub_native};
    }

    @Override
    public boolean isHasDivider() {
        return false;
    }
}
