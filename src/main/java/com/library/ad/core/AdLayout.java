package com.library.ad.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every native ad view: a subclass names its layouts and binds one ad's data into
 * itself; this class reports the ad's show (when attached) and clicks to the place's listener.
 */
public abstract class AdLayout<AdData> extends FrameLayout {
    private final String adSource;
    private AdInfo adInfo;
    private int layoutIndex;
    private int position;
    private List<Integer> clickViews = new ArrayList<>();
    private AdActionListener actionListener;
    private boolean showReported;
    /**
     * Counts clicks over the view's life; rebinding does not reset it.
     */
    private int clickCount;

    public AdLayout(Context context, String adSource) {
        super(context);
        this.adSource = adSource;
    }

    public AdLayout(Context context, String adSource, AttributeSet attrs) {
        super(context, attrs);
        this.adSource = adSource;
    }

    protected abstract int[] layoutIds();

    protected abstract void onBindData(@NonNull AdData data);

    /**
     * Inflates the layout before onBindData; by default the subclass inflates in onBindData.
     */
    protected void inflateAdView() {
    }

    /**
     * Runs after the data is bound, to register the clickable views with the network.
     */
    protected void onRegisterViewForInteraction() {
    }

    public void clearAdData() {
    }

    public AdLayout<AdData> setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this;
    }

    public AdLayout<AdData> setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
        return this;
    }

    public AdLayout<AdData> setPosition(int position) {
        this.position = position;
        return this;
    }

    public AdLayout<AdData> setClickViews(List<Integer> clickViews) {
        // null becomes an empty list, so getClickViews never returns null.
        this.clickViews = clickViews == null ? new ArrayList<Integer>() : clickViews;
        return this;
    }

    public void bindAdData(AdData data, AdActionListener listener) {
        this.actionListener = listener;
        // Reset so each newly bound ad reports its own show.
        showReported = false;
        // Old content is cleared and removed before the new ad is inflated and bound.
        clearAdData();
        removeAllViews();
        inflateAdView();
        onBindData(data);
        // Runs after onBindData, so the views it registers are the bound ones.
        onRegisterViewForInteraction();
        // A view already on screen gets no new onAttachedToWindow, so its show is reported here;
        // otherwise it waits for attach.
        if (isAttachedToWindow()) {
            reportShow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShow();
    }

    private void reportShow() {
        // Reported at most once per bind, and never before setAdInfo.
        if (showReported || adInfo == null) {
            return;
        }
        showReported = true;
        if (actionListener != null) {
            actionListener.onShow(adInfo, position);
        }
        AdEventBus.post(new AdEvent(adInfo, 301, String.valueOf(position)));
    }

    /**
     * Called by a subclass when the network reports a click on its ad.
     */
    protected void onAdClick() {
        if (actionListener != null) {
            actionListener.onClick(adInfo, position);
        }
        // Pre-incremented, so the first click sends "1", the second "2".
        AdEventBus.report(new AdEvent(adInfo, 302, String.valueOf(++clickCount)));
    }

    protected int getLayoutId() {
        int[] ids = layoutIds();
        // An index past the end falls back to the first layout, e.g. index 3 with two ids uses
        // ids[0].
        return ids[layoutIndex < ids.length ? layoutIndex : 0];
    }

    protected View getView(int id) {
        return findViewById(id);
    }

    public String getPlaceId() {
        return adInfo == null ? null : adInfo.getPlaceId();
    }

    public String getAdSource() {
        return adSource;
    }

    public List<Integer> getClickViews() {
        return clickViews;
    }
}
