/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics):  Tracker. Hits go nowhere (no
 * network).
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
    }
}
