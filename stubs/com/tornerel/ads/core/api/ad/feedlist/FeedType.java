/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.feedlist.FeedType.
 */
package com.tornerel.ads.core.api.ad.feedlist;

public enum FeedType {
    LARGE_IMAGE, VIDEO, UNKNOWN
}
