/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api): ad.nativead.layout
 * NativeAdLayout, the view a native ad is rendered into. getLargeLayout1 is the large card: icon,
 * title, advertiser, AdChoices corner, body, media, rating, price, store and the call-to-action
 * button, every part clickable. The views are built in code when the ad is shown; parts the ad
 * leaves empty are hidden. Images load from no network: only the stand-ins' placeholders show.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tornerel.ads.core.api.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ads.StubAds;

public class NativeAdLayout {
    private final InteractiveArea interactiveArea;
    private LinearLayout root;
    private FrameLayout iconLayout;
    private ImageView icon;
    private TextView title;
    private TextView subTitle;
    private TextView advertiser;
    private FrameLayout adChoicesLayout;
    private TextView body;
    private FrameLayout mediaViewLayout;
    private RatingBar rating;
    private TextView price;
    private TextView store;
    private Button callToAction;

    private NativeAdLayout(InteractiveArea interactiveArea) {
        this.interactiveArea = interactiveArea;
    }

    public static NativeAdLayout getLargeLayout1() {
        return new NativeAdLayout(new InteractiveArea(true));
    }

    /** Builds the views afresh in {@code context}; called when the ad is shown. */
    public NativeAdLayout build(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout head = new LinearLayout(context);
        iconLayout = new FrameLayout(context);
        icon = new ImageView(context);
        iconLayout.addView(icon);
        int iconSize = ScreenUtil.dp2px(context, 48);
        head.addView(iconLayout, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(LinearLayout.VERTICAL);
        names.addView(title = new TextView(context));
        names.addView(subTitle = new TextView(context));
        names.addView(advertiser = new TextView(context));
        head.addView(names, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        head.addView(adChoicesLayout = new FrameLayout(context));
        root.addView(head);
        root.addView(body = new TextView(context));
        mediaViewLayout = new FrameLayout(context);
        root.addView(mediaViewLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 180)));
        LinearLayout info = new LinearLayout(context);
        info.addView(rating = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall));
        info.addView(price = new TextView(context));
        info.addView(store = new TextView(context));
        root.addView(info);
        root.addView(callToAction = new Button(context));
        for (TextView text : Arrays.asList(title, subTitle, advertiser, body, price, store, callToAction)) {
            text.setVisibility(View.GONE);
        }
        rating.setVisibility(View.GONE);
        return this;
    }

    public ViewGroup getRootLayout() {
        return root;
    }

    public InteractiveArea getInteractiveArea() {
        return interactiveArea;
    }

    /** The clickable parts. */
    public List<View> getInteractiveViewList() {
        List<View> views = new ArrayList<>();
        if (interactiveArea.hasTitle()) {
            views.add(title);
        }
        if (interactiveArea.hasBody()) {
            views.add(body);
        }
        if (interactiveArea.hasAdvertiser()) {
            views.add(advertiser);
        }
        if (interactiveArea.hasCallToAction()) {
            views.add(callToAction);
        }
        if (interactiveArea.hasIconLayout()) {
            views.add(iconLayout);
        }
        if (interactiveArea.hasStore()) {
            views.add(store);
        }
        if (interactiveArea.hasPrice()) {
            views.add(price);
        }
        if (interactiveArea.hasRatingBar()) {
            views.add(rating);
        }
        return views;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTitle(CharSequence text) {
        setText(title, text);
    }

    public void setSubTitle(CharSequence text) {
        setText(subTitle, text);
    }

    public void setAdvertiser(CharSequence text) {
        setText(advertiser, text);
    }

    public void setBody(CharSequence text) {
        setText(body, text);
    }

    public void setCallToAction(CharSequence text) {
        setText(callToAction, text);
    }

    public void setPrice(CharSequence text) {
        setText(price, text);
    }

    public void setStore(CharSequence text) {
        setText(store, text);
    }

    public void setRating(double value) {
        rating.setRating((float) value);
        rating.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setIcon(String url) {
        loadImage(url, icon);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getAdvertiser() {
        return advertiser;
    }

    public TextView getBody() {
        return body;
    }

    public TextView getCallToAction() {
        return callToAction;
    }

    public TextView getPrice() {
        return price;
    }

    public TextView getStore() {
        return store;
    }

    public View getRatingView() {
        return rating;
    }

    public ViewGroup getIconLayout() {
        return iconLayout;
    }

    public boolean hasMediaViewLayout() {
        return true;
    }

    public ViewGroup getMediaViewLayout() {
        return mediaViewLayout;
    }

    public void setMediaView(View mediaView) {
        mediaViewLayout.removeAllViews();
        mediaViewLayout.addView(mediaView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** An image URL as the media. */
    public void setMedia(String url) {
        ImageView image = new ImageView(mediaViewLayout.getContext());
        loadImage(url, image);
        setMediaView(image);
    }

    public boolean hasAdChoicesLayout() {
        return true;
    }

    public ViewGroup getAdChoicesLayout() {
        return adChoicesLayout;
    }

    public void setAdChoicesView(View view) {
        adChoicesLayout.removeAllViews();
        adChoicesLayout.addView(view);
    }

    /** Shows the stand-ins' placeholder the URL names; other URLs are not fetched. */
    public static void loadImage(String url, ImageView imageView) {
        Drawable drawable = StubAds.imageFor(url);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}
