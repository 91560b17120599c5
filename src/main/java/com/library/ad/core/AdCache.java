package com.library.ad.core;

import java.util.List;

/**
 * The ads one request filled, kept until shown; see ExpiringAdCache for the limits.
 */
public class AdCache<AdData> {
    private List<AdData> ads;

    public AdCache(List<AdData> ads) {
        this.ads = ads;
    }

    public List<AdData> getAds() {
        return ads;
    }

    public List<AdData> getAdDataList() {
        return ads;
    }

    /**
     * How many ads one show binds.
     */
    public int getCount() {
        return ads == null ? 0 : ads.size();
    }

    /**
     * False once released; a list that is kept but empty still counts as valid.
     */
    boolean isValid() {
        return ads != null;
    }

    /**
     * Drops the list, so getCount becomes 0 and isValid false.
     */
    public void release() {
        ads = null;
    }
}
