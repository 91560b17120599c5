/*
 * Stand-in for the TorneRel ads mediation (com.tornerel.ads.mediation.nativead.mediaview): 
 * InlineCarouselCardMediaView, the AppLovin ad's media: its image (handed ads have no video).
 */
package com.tornerel.ads.mediation.nativead.mediaview;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

public class InlineCarouselCardMediaView extends FrameLayout {
    private AppLovinNativeAd ad;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(InlineCarouselCardState state) {
    }

    public void setSdk(AppLovinSdk sdk) {
    }

    public void setUiHandler(Handler handler) {
    }

    public void setUpView() {
        ImageView image = new ImageView(getContext());
        NativeAdLayout.loadImage(ad.getImageUrl(), image);
        removeAllViews();
        addView(image);
    }

    public void autoplayVideo() {
    }
}
