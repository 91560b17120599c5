/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  MediaLayout, a video ad's media view.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaLayout extends FrameLayout {
    public MediaLayout(Context context) {
        super(context);
    }
}
