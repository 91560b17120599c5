/*
 * Holds fixed view ids, ARGB colours and text sizes for campaign and promotion layouts, plus a
 * dp-to-pixel helper that caches its conversion factor.
 */
package com.ixtetec.xp.view;

import android.content.Context;

import com.ixtetec.xp.common.util.Utils;

public class ViewConstants {
    /**
     * Each id value is distinct, so views given these ids can be told apart within one layout.
     */
    public static final int ID_VIEW_DIVIDER = 1010;
    public static final int ID_TITLE_APP_ICON = 1001;
    public static final int ID_TITLE_DOWNLOAD_BTN = 1002;
    public static final int ID_CAMPAIGN_LIST_VIEW = 1011;
    public static final int ID_TITLE_DOWNLOAD_BTN_REL = 1003;
    public static final int ID_REWARD_DOWNLOAD_BTN = 1009;
    public static final int ID_APP_TITLE_REL_LAYOUT = 1012;
    public static final int ID_TITLE_DOWNLOAD_BTN_TEXT = 1004;
    public static final int ID_PROMOTION_TEXT = 1005;
    public static final int ID_PROMOTION_PIC_DOWNLOAD_BTN = 1006;
    public static final int ID_PROMOTION_EDITOR_CHOICE = 1007;
    public static final int ID_PROMOTION_VIEW_PIC = 1013;

    /**
     * Colours are ARGB with a full 0xFF alpha.
     */
    public static final int COLOR_PROMOTION_DOWNLOAD_TEXT = 0xFFFFFFFF;
    public static final int COLOR_PROMOTION_BTN_CLICK = 0xFF57A239;
    public static final int COLOR_PROMOTION_BTN_NORMAL = 0xFF76BB5B;
    public static final int SIZE_PROMOTION_BTN = 16;
    public static final int SIZE_PROMOTION_PIC_BTN = 14;


    public static final int COLOR_CAMPAIGN_SUB_TITLE = 0xFF949494;
    public static final int COLOR_CAMPAIGN_FEATURE_TITLE = 0xFF3C3C3C;
    public static final int COLOR_CAMPAIGN_BACKGROUND = 0xFFEEEEEE;
    public static final int COLOR_CAMPAIGN_APP_NAME = 0xFF3C3C3C;
    public static final int COLOR_CAMPAIGN_APP_DESCRIPTION = 0xFF666666;
    
    public static final int SIZE_CAMPAIGN_FEATURE_TITLE = 14;
    public static final int SIZE_CAMPAIGN_BTN = 12;
    public static final int SIZE_CAMPAIGN_APP_NAME = 16;
    public static final int SIZE_CAMPAIGN_APP_SUB_TITLE = 12;
    public static final int SIZE_CAMPAIGN_APP_DESCRIPTION = 14;

    /**
     * Pixels per dip, cached across all calls; -1 marks it as not yet computed.
     */
    private static float unit = -1f;

    /**
     * The first call's context fixes the factor. The product is truncated: with a factor of 1.5,
     * dp(ctx, 2.5) gives 3.75 and returns 3; with 3.0, dp(ctx, 16) returns 48.
     */
    public static int dp(Context context, float dip){
        if(unit == -1f){
            unit = Utils.getDipFloat(context,1f);
        }
        return (int)(dip * unit);
    }
}
