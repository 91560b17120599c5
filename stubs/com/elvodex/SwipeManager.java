/*
 * Stand-in for the swipe SDK's SwipeManager (com.elvodex): it keeps the settings the app gives
 * it (placement, swipe on/off, closed) in memory; there is no swipe window.
 */
package com.elvodex;

import android.content.Context;

public class SwipeManager {
    private static SwipeManager instance;
    private int placementId;
    private boolean swipeEnabled;
    private boolean closed;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SwipeManager();
        }
    }

    public static synchronized SwipeManager getInstance() {
        if (instance == null) {
            instance = new SwipeManager();
        }
        return instance;
    }

    public void setPlacementId(int placementId) {
        this.placementId = placementId;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /** The setting is always taken. */
    public boolean setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        return true;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
