/*
 * Stand-in for the AppsFlyer SDK's main class, under the obfuscated names the code calls
 * (com.appsflyer.h: c() gives the instance; a(key, listener, context), a(context), b(flag),
 * a(flag)); which documented calls the last three are cannot be told, so the names are kept.
 * Every call succeeds and does nothing else (no network).
 */
package com.appsflyer;

import android.content.Context;

public final class h {
    private static final h INSTANCE = new h();

    public static h c() {
        return INSTANCE;
    }

    public void a(String devKey, Object conversionListener, Context context) {
    }

    public void a(Context context) {
    }

    public void a(boolean flag) {
    }

    public void b(boolean flag) {
    }
}
