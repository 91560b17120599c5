package com.library.ad;

import com.library.ad.core.AdLoadListener;

/**
 * An AdManager that takes its load listener as an AdLoadListener.
 */
public class AdController extends AdManager {
    public AdController(String placeId) {
        super(placeId);
    }

    /**
     * Returns this so the call chains like the AdLoader setters; the listener is stored as the
     * AdCallback.
     */
    public AdController setAdLoadListener(AdLoadListener listener) {
        setListener(listener);
        return this;
    }
}
