/*
 * Reuses the parent's MoPub binding and rendering unchanged and swaps in ad_scan_mopub_first as
 * the layout to inflate and bind.
 */
package com.jallaren.antivirus.ad.mopub;

import android.content.Context;

import com.telromex.antivirus.R;

public class MopubNativeAdViewScanFirst extends MopubNativeAdViewMore {

    public MopubNativeAdViewScanFirst(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{R.layout.ad_scan_mopub_first};
    }
}
