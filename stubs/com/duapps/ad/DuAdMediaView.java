/* Stand-in for the DU ad SDK (com.duapps.ad): the view that shows a native ad's media. */
package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;
import com.facebook.ads.MediaView;

import stubs.ads.StubAds;

public class DuAdMediaView extends RelativeLayout {
    private ImageView iconView;

    public DuAdMediaView(Context context) {
        super(context);
    }

    public DuAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing plays here: the media is the ad's title. */
    public void setAutoPlay(boolean autoPlay) {
    }

    /** The view that shows the ad's icon. */
    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    /**
     * Shows a Facebook-filled ad's cover in a Facebook MediaView; other ads show their title in
     * place of their media.
     */
    public void setNativeAd(NativeAd ad) {
        removeAllViews();
        if (ad != null) {
            if (ad.getRealData() instanceof com.facebook.ads.NativeAd) {
                MediaView media = new MediaView(getContext());
                media.setNativeAd((com.facebook.ads.NativeAd) ad.getRealData());
                addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                TextView media = new TextView(getContext());
                media.setText(ad.getTitle());
                addView(media);
            }
            if (iconView != null) {
                iconView.setImageDrawable(StubAds.imageFor(ad.getIconUrl()));
            }
        }
    }
}
