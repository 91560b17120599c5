/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats):  MediaView; the native ad view shows
 * the ad's placeholder image in it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
