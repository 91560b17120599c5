/*
 * Stand-in for Facebook Audience Network (com.facebook.ads.internal.dynamicloading):
 * DynamicLoaderFactory. The stand-in loads no SDK code at run time, so it is always in fallback
 * mode and ad views behave as plain frames.
 */
package com.facebook.ads.internal.dynamicloading;

public class DynamicLoaderFactory {
    public static boolean isFallbackMode() {
        return true;
    }
}
