/*
 * Process-wide holder for a Context; getContext returns null until setContext has been called.
 */
package com.ixtetec.kr.common.util;

import android.content.Context;

public class SdkContext {

    private static Context sContext;

    public synchronized static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
