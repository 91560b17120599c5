/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  NativeAdLayout, the frame of a
 * native ad view.
 */
package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.api.AdComponentView;

public class NativeAdLayout extends AdComponentView {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
