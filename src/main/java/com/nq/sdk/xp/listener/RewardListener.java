package com.nq.sdk.xp.listener;

/**
 * Callback to receive recommended app list
 */
public interface RewardListener {
    
    /**
     * isEmpty is true when no recommended apps were returned.
     */
    public void onReceiveRecommendedAppList(boolean isEmpty);
    
}
