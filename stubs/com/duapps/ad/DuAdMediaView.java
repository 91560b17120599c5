/* Stand-in for the DU ad SDK (com.duapps.ad): the view that shows a native ad's media. */
package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;

public class DuAdMediaView extends RelativeLayout {

    public DuAdMediaView(Context context) {
        super(context);
    }

    public DuAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing plays here: the media is the ad's title. */
    public void setAutoPlay(boolean autoPlay) {
    }

    /** Shows the ad's title in place of its media. */
    public void setNativeAd(NativeAd ad) {
        removeAllViews();
        if (ad != null) {
            TextView media = new TextView(getContext());
            media.setText(ad.getTitle());
            addView(media);
        }
    }
}
