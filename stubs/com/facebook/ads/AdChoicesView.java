/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  AdChoicesView, the older AdChoices
 * icon.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        // Shows nothing in this stub; Audience Network's AdChoicesView draws the AdChoices icon.
        super(context);
    }
}
