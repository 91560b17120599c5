/*
 * Native ad view for the "more" page that binds through the base class unchanged and supplies its
 * own layout; AdMobNativeAdScanFirstView extends it to reuse this.
 */
package com.jallaren.antivirus.ad.admob;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telromex.antivirus.R;

public class AdMobNativeAdViewMore extends BaseAdmobAdvanceAdView {

    public AdMobNativeAdViewMore(Context context) {
        super(context);
    }

    /**
     * Delegates entirely to the base binding, so any page-specific tweaks would go after this
     * call.
     */
    @Override
    protected void onBindData(@NonNull UnifiedNativeAd unifiedNativeAd) {
        super.onBindData(unifiedNativeAd);
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_nqad_admob_content;
    }
}
