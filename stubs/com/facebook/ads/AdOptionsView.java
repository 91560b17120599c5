/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  AdOptionsView, the ad's options
 * (AdChoices) icon.
 */
package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.api.AdComponentView;

public class AdOptionsView extends AdComponentView {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        // Empty in this stub; Audience Network's AdOptionsView shows the ad options icon.
        super(context);
    }
}
