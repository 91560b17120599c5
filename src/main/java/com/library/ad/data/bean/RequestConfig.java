package com.library.ad.data.bean;

/**
 * One network of a place: source ("FB", "AM", "MP", "XP"...), unit id, ad type (1 native,
 * 2 banner, 3 interstitial) and priority (lower first); timeout and cache time in ms,
 * cacheShowTime the number of shows a fill lasts.
 */
public class RequestConfig implements Comparable<RequestConfig> {
    public String source;
    public String unitId;
    public int adType;
    public int priority;
    public long timeout;
    public long cacheTime;
    public int cacheShowTime;

    public int getAdType() {
        return adType;
    }

    @Override
    public int compareTo(RequestConfig other) {
        // Ascending by priority, so the lowest value comes first; a stable sort, as AdManager
        // uses, keeps ties in config order.
        return Integer.compare(priority, other.priority);
    }

    @Override
    public String toString() {
        return source + "/" + unitId + "/" + adType + "/" + priority;
    }
}
