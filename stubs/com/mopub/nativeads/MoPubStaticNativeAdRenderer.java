/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  MoPubStaticNativeAdRenderer, which fills the
 * views its ViewBinder names with a static ad's texts and placeholder images.
 */
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import stubs.ads.StubAds;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder binder;

    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }

    public void renderAdView(View view, StaticNativeAd ad) {
        setText(view, binder.titleId, ad.getTitle());
        setText(view, binder.textId, ad.getText());
        setText(view, binder.callToActionId, ad.getCallToAction());
        setImage(view, binder.mainImageId, ad.getMainImageUrl());
        setImage(view, binder.iconImageId, ad.getIconImageUrl());
        setImage(view, binder.privacyInformationIconImageId, ad.getPrivacyInformationIconImageUrl());
    }

    private static void setText(View view, int id, String text) {
        View target = view.findViewById(id);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
    }

    private static void setImage(View view, int id, String url) {
        View target = view.findViewById(id);
        if (target instanceof ImageView) {
            ((ImageView) target).setImageDrawable(StubAds.imageFor(url));
        }
    }
}
