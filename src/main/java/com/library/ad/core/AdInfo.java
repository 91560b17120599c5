package com.library.ad.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What one ad is: its place, network (source), unit id and type (1 native, 2 banner,
 * 3 interstitial). Serializable, since it travels in Intent extras.
 */
public class AdInfo implements Serializable {
    /**
     * Together with source, unit and type this forms the cache key, so changing one after caching
     * makes the cached ads unreachable through this info.
     */
    private String placeId;
    private String unitId;
    private String adSource;
    private int adType;
    /**
     * Never null here; the getter returns the list itself, so callers change it in place.
     */
    private List<Integer> clickViews = new ArrayList<>();

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public List<Integer> getClickViews() {
        return clickViews;
    }

    @Override
    public String toString() {
        return "AdInfo{placeId=" + placeId + ", source=" + adSource + ", unitId=" + unitId + ", adType=" + adType + "}";
    }
}
