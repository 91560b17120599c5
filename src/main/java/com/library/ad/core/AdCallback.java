package com.library.ad.core;

import com.library.ad.log.AdUtils;

/**
 * Outcome of an AdLoader's load.
 */
public interface AdCallback {
    void onAdLoaded(AdInfo adInfo);

    void onAdFailed(AdInfo adInfo);

    /**
     * Only logs both outcomes, so a caller can override just the one it needs.
     */
    class SimpleAdCallback implements AdCallback {
        @Override
        public void onAdLoaded(AdInfo adInfo) {
            AdUtils.logInfo("onAdLoaded", adInfo);
        }

        @Override
        public void onAdFailed(AdInfo adInfo) {
            AdUtils.logInfo("onAdFailed", adInfo);
        }
    }
}
