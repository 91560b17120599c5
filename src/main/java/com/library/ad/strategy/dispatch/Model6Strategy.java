package com.library.ad.strategy.dispatch;

import com.library.ad.data.bean.RequestConfig;

import java.util.List;

/**
 * Model 6 of the ad config: dispatched as parallel.
 */
public class Model6Strategy extends ParallelStrategy {

    public Model6Strategy(String placeId, List<RequestConfig> configs) {
        // No behaviour of its own; model 6 configs run exactly as ParallelStrategy.
        super(placeId, configs);
    }
}
