/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.feedlist.Feed, one ad of a feed
 * list with its data.
 */
package com.tornerel.ads.core.api.ad.feedlist;

import com.tornerel.ads.core.custom.CustomFeedList;

import java.util.List;

public class Feed<T> {
    private final CustomFeedList<T> feedList;
    private final T ad;
    private FeedData feedData;

    public Feed(CustomFeedList<T> feedList, T ad) {
        this.feedList = feedList;
        this.ad = ad;
    }

    public T getAd() {
        return ad;
    }

    public FeedData getFeedData() {
        return feedData;
    }

    public void setFeedData(FeedData feedData) {
        this.feedData = feedData;
    }

    /** The feed of {@code ad} in {@code feeds}, or null. */
    public static <T> Feed<T> findFeed(T ad, List<Feed<T>> feeds) {
        for (Feed<T> feed : feeds) {
            if (feed.ad == ad) {
                return feed;
            }
        }
        return null;
    }
}
