/*
 * Stand-in for the Facebook SDK's core class, under the obfuscated name the code calls
 * (com.facebook.f); which documented call a(Context) is cannot be told, so the name is kept.
 * Initialising succeeds and does nothing else.
 */
package com.facebook;

import android.content.Context;

public final class f {
    public static void a(Context context) {
    }
}
