/*
 * Base layout for Facebook native ads, registered under the "FB" tag; subclasses must also
 * implement the SDK's AdListener callbacks.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.library.ad.core.AdLayout;

public abstract class FacebookNativeBaseAdView extends AdLayout<NativeAd> implements AdListener {

    public FacebookNativeBaseAdView(Context context, AttributeSet attrs) {
        super(context, "FB", attrs);
    }

}
