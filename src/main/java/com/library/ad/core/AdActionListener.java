package com.library.ad.core;

/**
 * What the user does with a shown ad; position is the ad's index in its place.
 */
public interface AdActionListener {
    void onClick(AdInfo adInfo, int position);

    /**
     * AdLayout calls this at most once per bound ad.
     */
    void onShow(AdInfo adInfo, int position);

    void onClose(AdInfo adInfo, int position);
}
