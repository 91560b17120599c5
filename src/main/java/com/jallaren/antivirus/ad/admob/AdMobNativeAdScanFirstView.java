/*
 * Native ad view that keeps all the AdMobNativeAdViewMore behaviour and only swaps in the
 * scan-first layout resource.
 */
package com.jallaren.antivirus.ad.admob;

import android.content.Context;

import com.telromex.antivirus.R;

public class AdMobNativeAdScanFirstView extends AdMobNativeAdViewMore {

    public AdMobNativeAdScanFirstView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_scan_admob_content_first;
    }
}
