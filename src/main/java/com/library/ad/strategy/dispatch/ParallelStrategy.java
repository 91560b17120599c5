/*
 * Schedules every built request at once and maps the scheduler's events to proxyListener. The
 * first start and the first success reach the outer listener, and a failed run goes to the
 * fallback.
 */
package com.library.ad.strategy.dispatch;

import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdCache;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdScheduler;
import com.library.ad.core.BaseAdResult;
import com.library.ad.data.bean.RequestConfig;

import java.util.List;

/**
 * 并行执行
 */

public class ParallelStrategy extends AdStrategy {

    private boolean started = false;
    private boolean resultReceived = false;

    public ParallelStrategy(String placeId, List<RequestConfig> configs) {
        super(placeId, configs);
    }

    AdEventListener parallelListener = new AdEventListener.Adapter() {
        @Override
        public void onStart(String unitId) {
            // Each parallel request reports its start; the flag limits proxyListener.onStart to
            // one call.
            if (started)
                return;
            started = true;
            proxyListener.onStart();
        }

        @Override
        public void onResult(AdRequest2<?> request, BaseAdResult<?> adResult, AdCache<?> adCache) {
            // The first result wins, and results that arrive later are dropped.
            if (resultReceived)
                return;
            resultReceived = true;
            proxyListener.onSuccess(request.getAdInfo());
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
        // The whole shared requests list is handed over unsplit, with no emptiness check here.
        AdScheduler
                .create(requests)
                .setInnerListener(parallelListener)
                .setContainer(container)
                .setParallel(true).start();
    }


    @Override
    public String toString() {
        return "并行 " + super.toString();
    }


}
