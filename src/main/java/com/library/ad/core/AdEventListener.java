package com.library.ad.core;

/**
 * Per-request events of a chain: each request's start (by unit id), each fill, and the end of
 * the chain (true when any request filled).
 */
public interface AdEventListener {
    void onStart(String unitId);

    void onResult(AdRequest2<?> request, BaseAdResult<?> adResult, AdCache<?> adCache);

    /**
     * Called once per chain, after every fill has gone through onResult.
     */
    void onComplete(boolean result);

    /**
     * Empty implementations, so a caller overrides only the events it needs.
     */
    class Adapter implements AdEventListener {
        @Override
        public void onStart(String unitId) {
        }

        @Override
        public void onResult(AdRequest2<?> request, BaseAdResult<?> adResult, AdCache<?> adCache) {
        }

        @Override
        public void onComplete(boolean result) {
        }
    }
}
