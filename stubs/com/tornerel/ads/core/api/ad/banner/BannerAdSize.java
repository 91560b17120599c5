/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.banner.BannerAdSize, a banner
 * size in dp (SMART_BANNER: the screen's width, 50dp high).
 */
package com.tornerel.ads.core.api.ad.banner;

import android.content.Context;

import com.tornerel.ads.core.api.utils.ScreenUtil;

public enum BannerAdSize {
    BANNER_320_50(320, 50), BANNER_320_100(320, 100), BANNER_300_250(300, 250),
    BANNER_468_60(468, 60), BANNER_728_90(728, 90), SMART_BANNER(-1, 50);

    private final int widthDp;
    private final int heightDp;

    BannerAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidth(Context context) {
        return widthDp < 0 ? context.getResources().getDisplayMetrics().widthPixels
                : ScreenUtil.dp2px(context, widthDp);
    }

    public int getHeight(Context context) {
        return ScreenUtil.dp2px(context, heightDp);
    }
}
