/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  AdView, the banner view (the code
 * only hands its listener on).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void destroy() {
        removeAllViews();
    }
}
