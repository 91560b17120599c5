/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  utils.ScreenUtil.
 */
package com.tornerel.ads.core.api.utils;

import android.content.Context;

public class ScreenUtil {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
