/*
 * Hands the whole sorted request list to one AdScheduler without setParallel and relays its
 * callbacks through serialListener to proxyListener. Success reaches the outer listener and
 * failure runs the fallback.
 */
package com.library.ad.strategy.dispatch;

import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.library.ad.core.AdScheduler;
import com.library.ad.data.bean.RequestConfig;
import com.library.ad.log.AdUtils;

import java.util.List;

/**
 * 串行执行
 */
public class SerialStrategy extends AdStrategy {

    /**
     * Implements AdListener directly rather than an adapter, so it overrides every callback. Each
     * callback logs the current outer listener before relaying.
     */
    AdListener serialListener = new AdListener() {
        @Override
        public void onStart() {
            AdUtils.logInfo("requestListener ", listener);
            proxyListener.onStart();
        }

        @Override
        public void onSuccess(AdInfo adInfo) {
            AdUtils.logInfo(this, "requestListener", "onSuccess", listener);
            if (proxyListener != null) {
                proxyListener.onSuccess(adInfo);
            }
        }

        @Override
        public void onFailure(AdInfo adInfo) {
            AdUtils.logInfo(this, "requestListener", "onFailure", listener);
            if (proxyListener != null) {
                proxyListener.onFailure(adInfo);
            }
        }
    };


    public SerialStrategy(String placeId, List<RequestConfig> configs) {
        super(placeId, configs);
    }


    @Override
    public void execute() {
        // Unlike the parallel strategies, no inner listener is set here, so callbacks arrive
        // through serialListener.
        AdScheduler
                .create(requests)
                .setListener(serialListener)
                .setContainer(container)
                .start();
    }

    @Override
    public String toString() {
        return "串行 " + super.toString();
    }
}
