/*
 * Runs requests in two parallel rounds: the first two from the sorted list, then, if that round
 * fails, all the rest together. Both rounds report through groupListener. It forwards the first
 * start and the first success to the outer listener, and it sends a failure with nothing left to
 * the fallback.
 */
package com.library.ad.strategy.dispatch;

import com.library.ad.core.AdEventListener;
import com.library.ad.core.AdCache;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdScheduler;
import com.library.ad.core.BaseAdResult;
import com.library.ad.data.bean.RequestConfig;
import com.library.ad.log.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 并行 + 并行执行
 */

public class ParallelPairStrategy extends AdStrategy {


    public ParallelPairStrategy(String placeId, List<RequestConfig> configs) {
        super(placeId, configs);
    }

    private boolean started = false;
    private boolean resultReceived = false;

    AdEventListener groupListener = new AdEventListener.Adapter() {
        @Override
        public void onStart(String unitId) {
            // Both rounds share this flag, so the outer onStart fires once even though every
            // request reports its start.
            if (started)
                return;
            started = true;

            // 第一组启动时调用listener.onStart()
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onResult(AdRequest2<?> request, BaseAdResult<?> adResult, AdCache<?> adCache) {
            // Only the first filled request is reported as a success.
            if (resultReceived)
                return;
            resultReceived = true;
            if (listener != null) {
                listener.onSuccess(request.getAdInfo());
            }
        }


        @Override
        public void onComplete(boolean result) {
            // After a failed round the remaining requests are moved into a new list and requests
            // is cleared. A later failure therefore finds it empty and falls to the fallback.
            if (!result) {
                if (requests.size() > 0) {
                    AdUtils.logInfo("并+并，执行第二组并行");
                    List<AdRequest2<?>> deque = new ArrayList<>(0);
                    deque.addAll(requests);
                    requests.clear();
                    // 当前一组执行完毕，执行下一组
                    AdScheduler.create(deque)
                            .setContainer(container)
                            .setInnerListener(groupListener)
                            .setParallel(true).start();
                } else {
                    proxyListener.onFailure(null);
                }
            }
        }


    };


    @Override
    public void execute() {
        // An empty request list schedules nothing and goes straight to the fallback.
        if (requests != null && requests.size() > 0) {
            // 拆分请求列表，先取前两个作为第一组
            List<AdRequest2<?>> group = new ArrayList<>(2);
            // Example with 5 requests: round one takes 2 and round two the other 3. With 1
            // request, round one holds it alone and its failure goes straight to the fallback.
            group.add(requests.remove(0));
            if (requests.size() > 0) {
                group.add(requests.remove(0));
            }
            // 同时执行当前列表所有的广告请求
            AdScheduler.create(group)
                    .setContainer(container)
                    .setInnerListener(groupListener)
                    .setParallel(true).start();

        } else {
            proxyListener.onFailure(null);
        }
    }


    @Override
    public String toString() {
        return "并+并 " + super.toString();
    }


}
