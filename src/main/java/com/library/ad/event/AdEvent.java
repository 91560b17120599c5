package com.library.ad.event;

import com.library.ad.core.AdInfo;

/**
 * One ad event: 203 load error (value: AdErrorCode), 301 show, 302 click (value: a count).
 */
public class AdEvent {
    public final AdInfo adInfo;
    public final int code;
    public final String value;

    public AdEvent(AdInfo adInfo, int code, String value) {
        this.adInfo = adInfo;
        this.code = code;
        this.value = value;
    }

    @Override
    public String toString() {
        // Six colon-separated fields; without adInfo the four empty ones keep the count, e.g.
        // "::::203:5".
        return (adInfo == null ? "::::" : adInfo.getPlaceId() + ":" + adInfo.getAdSource() + ":" + adInfo.getUnitId() + ":" + adInfo.getAdType() + ":")
                + code + ":" + value;
    }
}
