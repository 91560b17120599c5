/*
 * Stand-in for the TorneRel ads core (com.tornerel.ads.core.custom):  CustomFeedList, the base of the feed
 * list adapters (nothing in the app requests feed lists).
 */
package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.List;

public abstract class CustomFeedList<T> extends CustomAd {
    private final FeedAdListener feedAdListener = new FeedAdListener() {
    };

    protected CustomFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected FeedAdListener getFeedAdListener() {
        return feedAdListener;
    }

    /** The ads asked for in one request. */
    protected int getCount() {
        return 1;
    }

    public abstract List<Feed<T>> getFeedList();

    public abstract FeedType getFeedType(T ad);

    protected abstract View getView(T ad, FeedType feedType, NativeAdLayout layout);
}
