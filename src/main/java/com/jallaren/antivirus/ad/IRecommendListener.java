/*
 * Callback through which an AdBoosterView and its integer state are handed over.
 */
package com.jallaren.antivirus.ad;

import com.jallaren.antivirus.ui.slidinguppanel.AdBoosterView;

public interface IRecommendListener {
    
    void setNqAdBooster(AdBoosterView nqAdBooster, int nqAdBoosterState);
}
