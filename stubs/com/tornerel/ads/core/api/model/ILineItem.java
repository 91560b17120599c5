/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  model.ILineItem, one configured
 * source of ads: the network's settings (server extras) and the banner's size and refresh.
 */
package com.tornerel.ads.core.api.model;

import com.tornerel.ads.core.api.ad.banner.BannerAdSize;

import java.util.Map;

public interface ILineItem {
    Map<String, String> getServerExtras();

    BannerAdSize getBannerAdSize();

    /** Milliseconds between banner refreshes by the SDK, 0: no refresh. */
    int getBannerRefreshInterval();
}
