package com.library.ad.manager;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.List;

/**
 * The app's settings of the DU SDK's places, by place id: the event listener and the ids of the
 * views whose taps count as ad clicks, whether the place's ads are blocked, and the Facebook unit
 * ids that fill it. The DU SDK reads them when it serves the place; its stand-in serves without
 * them.
 */
public class AdManager {
    private static final SparseArray<AdEventListeners.AdEventListener> listeners = new SparseArray<>();
    private static final SparseArray<List<Integer>> clickViewIds = new SparseArray<>();
    private static final SparseBooleanArray blocked = new SparseBooleanArray();
    private static final SparseArray<String[]> fbUnitIds = new SparseArray<>();

    /**
     * Registering a place again replaces both its listener and its click view ids.
     */
    public static synchronized void registerAdListener(int placeId, List<Integer> clickViews,
            AdEventListeners.AdEventListener listener) {
        // All methods lock on the class, so the arrays are not changed from two threads at once.
        listeners.put(placeId, listener);
        clickViewIds.put(placeId, clickViews);
    }

    public static synchronized void setAdBlocked(int placeId, boolean block) {
        // A place never set reads as not blocked.
        blocked.put(placeId, block);
    }

    public static synchronized void updateFbUnitIds(int placeId, String[] unitIds) {
        // Replaces the place's earlier unit ids.
        fbUnitIds.put(placeId, unitIds);
    }
}
