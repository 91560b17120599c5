package com.library.ad.data.bean;

import java.util.List;

/**
 * One ad place as the ad config gives it: how its networks are dispatched (model: 1 serial,
 * 2 parallel, 3 serial then parallel, 4 parallel pairs, 5 parallel groups of three, 6) and the
 * networks themselves.
 */
public class PlaceConfig {
    public String placeId;
    public String adSyId;
    public String testType;
    public int model;
    /**
     * A null or empty list makes the place invalid: it neither loads nor shows.
     */
    public List<RequestConfig> adList;

    @Override
    public String toString() {
        return "PlaceConfig{placeId=" + placeId + ", model=" + model + ", adList=" + adList + "}";
    }
}
