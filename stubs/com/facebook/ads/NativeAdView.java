/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  NativeAdView, the template view: the
 * ad's title, body and call to action in the given colours, registered for interaction.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {
    public enum Type {
        HEIGHT_100, HEIGHT_120, HEIGHT_300, HEIGHT_400
    }

    /**
     * The type is ignored, so every height renders the same three lines of text.
     */
    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(attributes.backgroundColor);
        addText(view, nativeAd.getAdHeadline(), attributes.titleTextColor);
        addText(view, nativeAd.getAdBodyText(), attributes.descriptionTextColor);
        addText(view, nativeAd.getAdCallToAction(), attributes.buttonTextColor);
        nativeAd.registerViewForInteraction(view);
        return view;
    }

    private static void addText(LinearLayout parent, String text, int color) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        textView.setTextColor(color);
        parent.addView(textView);
    }
}
