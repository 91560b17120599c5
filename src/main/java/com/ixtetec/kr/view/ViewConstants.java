/*
 * Holds shared dialog ids, text size and colours. It also provides a process-wide converter from
 * dp to whole pixels, created from the first Context passed in.
 */
package com.ixtetec.kr.view;

import android.content.Context;

import com.ixtetec.xp.common.util.Utils;

public class ViewConstants {

    public static int ID_DIALOG_APP_ICON = 0x7D1;
    public static int ID_DIALOG_GP_ICON = 0x7D2;
    public static int SIZE_DIALOG_TEXT = 16;
    public static int COLOR_DIALOG_TITLE = 0xFFFF3F03;
    public static int COLOR_DIALOG_DESCRIPTION = 0xFF333333;
    public static int COLOR_DIALOG_CANCEL = 0xFF666666;
    public static int COLOR_DIALOG_CONFIRM = 0xFF689F38;

    private static ViewConstants mInstance = null;
    private Context mContext;
    private float unit;

    /**
     * Later calls return the first instance and ignore their own context.
     */
    public static synchronized ViewConstants instance(Context context) {
        if (mInstance == null) {
            mInstance = new ViewConstants(context);
        }
        return mInstance;
    }

    private ViewConstants(Context context) {
        mContext = context;
        unit = Utils.getDipFloat(mContext, 1f);
    }

    /**
     * Truncates toward zero: with a unit of 2.75, dp(24) gives 66 and dp(5) gives 13, not 14.
     */
    public int dp(float d) {
        return (int) (d * unit);
    }

}
