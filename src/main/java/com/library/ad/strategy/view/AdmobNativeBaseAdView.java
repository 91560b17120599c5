/*
 * Base layout for AdMob native ads, typed on a pair of an app-install ad and a content ad so that
 * one layout holds both kinds. It registers under the "AM" tag and takes XML attributes.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.library.ad.core.AdLayout;

public abstract class AdmobNativeBaseAdView extends AdLayout<Pair<NativeAppInstallAd, NativeContentAd>> {

    public AdmobNativeBaseAdView(Context context, AttributeSet attrs) {
        super(context, "AM", attrs);
    }

}
