package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;

import com.library.ad.core.AdLayout;
import com.mopub.nativeads.NativeAd;
import com.telromex.antivirus.R;

/**
 * Base of the MoPub native ad views: the ids of the views a MoPub layout binds, and the ad's
 * clicks reported as the place's clicks.
 */
public abstract class MopubNativeBaseView extends AdLayout<NativeAd> implements NativeAd.MoPubNativeEventListener {

    public MopubNativeBaseView(Context context) {
        super(context, "MP");
    }

    /**
     * Overridable so a subclass layout with other ids can still be bound.
     */
    protected int imageId() {
        return R.id.mopub_native_image;
    }

    protected int iconId() {
        return R.id.mopub_native_icon;
    }

    protected int titleId() {
        return R.id.mopub_native_title;
    }

    protected int bodyId() {
        return R.id.mopub_native_text;
    }

    protected int tagId() {
        return R.id.mopub_native_privacy;
    }

    protected int buttonId() {
        return R.id.mopub_native_cta;
    }

    @Override
    public void onImpression(View view) {
    }

    @Override
    public void onClick(View view) {
        onAdClick();
    }
}
