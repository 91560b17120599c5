package com.library.ad.core;

/**
 * Outcome of a whole chain or dispatch: started, filled (with the filled ad) or failed.
 */
public interface AdListener {
    void onStart();

    void onSuccess(AdInfo adInfo);

    void onFailure(AdInfo adInfo);

    /**
     * No-op implementations; AdLoader overrides only onSuccess and onFailure.
     */
    class Adapter implements AdListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(AdInfo adInfo) {
        }

        @Override
        public void onFailure(AdInfo adInfo) {
        }
    }
}
