/*
 * Tries the first sorted request alone, then, if it fails, all remaining requests in parallel. The
 * single request reports through nextStepListener, whose onFailure starts the parallel round. That
 * round reports through resultListener, which forwards the first success and sends a failed round
 * to the fallback through proxyListener.
 */
package com.library.ad.strategy.dispatch;

import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdCache;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdScheduler;
import com.library.ad.core.BaseAdResult;
import com.library.ad.data.bean.RequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 串行 + 并行执行
 */

public class SerialParallelStrategy extends AdStrategy {


    /**
     * Plain AdListener for the single first request; its success ends the strategy.
     */
    AdListener nextStepListener = new AdListener.Adapter() {
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }


        @Override
        public void onSuccess(AdInfo adInfo) {
            if (listener != null) {
                listener.onSuccess(adInfo);
            }
        }

        @Override
        public void onFailure(AdInfo adInfo) {
            // The first element was already removed from requests, so this takes the rest.
            // Clearing the list stops a later failure from scheduling them again.
            if (requests.size() > 0) {
                List<AdRequest2<?>> deque = new ArrayList<>(0);
                deque.addAll(requests);
                requests.clear();
                AdScheduler.create(deque)
                        .setContainer(container)
                        .setInnerListener(resultListener)
                        .setParallel(true).start();
            } else {
                // 当前的策略图请求没有广告了
                proxyListener.onFailure(adInfo);
            }
        }
    };


    public SerialParallelStrategy(String placeId, List<RequestConfig> configs) {
        super(placeId, configs);
    }

    private boolean resultReceived = false;

    /**
     * It has no onStart override, so only the first request's start reaches the outer listener.
     */
    AdEventListener resultListener = new AdEventListener.Adapter() {
        @Override
        public void onResult(AdRequest2<?> request, BaseAdResult<?> adResult, AdCache<?> adCache) {
            if (resultReceived)
                return;
            resultReceived = true;
            if (listener != null) {
                listener.onSuccess(request.getAdInfo());
            }
        }

        @Override
        public void onComplete(boolean result) {
            if (!result) {
                proxyListener.onFailure(null);
            }
        }
    };


    @Override
    public void execute() {
        // With no requests nothing is scheduled and the failure goes straight to the fallback.
        if (requests != null && requests.size() > 0) {
            // Example with 4 requests: one runs alone, then on failure the other 3 run together.
            AdScheduler
                    .create(requests.remove(0))
                    .setContainer(container)
                    .setListener(nextStepListener)
                    .start();
        } else {
            proxyListener.onFailure(null);
        }
    }

    @Override
    public String toString() {
        return "串+并 " + super.toString();
    }


}
