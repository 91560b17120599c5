package com.calsalin.weather.floatdisplay;

import android.content.Context;

import com.calsalin.weather.base.SharedPrefsUtils;

/**
 * Switch of the weather SDK's floating search window.
 */
public class FloatDisplayController {

    /**
     * Only stores the flag; nothing is shown or hidden by this call.
     */
    public static void setFloatSerachWindowIsShow(Context context, boolean show) {
        SharedPrefsUtils.setFloatSearchWindowShow(context, show);
    }
}
