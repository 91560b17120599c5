/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  AdIconView; it shows the ad's
 * placeholder icon.
 */
package com.facebook.ads;

import android.content.Context;

public class AdIconView extends MediaView {
    public AdIconView(Context context) {
        super(context);
    }
}
