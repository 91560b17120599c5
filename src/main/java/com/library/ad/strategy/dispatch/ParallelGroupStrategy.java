/*
 * Runs requests in parallel batches: up to three first, up to three more if none of those filled,
 * then all the rest at once. Each batch goes to AdScheduler with groupListener. Its
 * onComplete(false) starts the next batch from the front of the shared requests list, or hands
 * over to the fallback once that list is empty. The started and resultReceived flags make the
 * outer onStart and onSuccess fire at most once across all batches.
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
 * 并(3)+并(3)+并
 */

public class ParallelGroupStrategy extends AdStrategy {


    /**
     * Counts the batches scheduled so far. onComplete raises it before choosing the next batch
     * size.
     */
    private int groupIndex = 1; //当前执行的并行组序号，从1开始
    private boolean started = false;
    private boolean resultReceived = false;

    public ParallelGroupStrategy(String placeId, List<RequestConfig> configs) {
        super(placeId, configs);
    }


    AdEventListener groupListener = new AdEventListener.Adapter() {
        @Override
        public void onStart(String unitId) {
            // Every request in every batch reports its start, but only the first one reaches the
            // outer listener.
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
            // Later successes, from the same batch or a later one, are ignored.
            if (resultReceived)
                return;
            resultReceived = true;
            if (listener != null) {
                listener.onSuccess(request.getAdInfo());
            }
        }


        @Override
        public void onComplete(boolean result) {
            // A true result ends the chain; only a failed batch moves on to the next.
            if (!result) {
                if (requests.size() > 0) {
                    ++groupIndex;
                    AdUtils.logInfo("并(3)+并(3)+并，执行第" + groupIndex + "组并行");
                    List<AdRequest2<?>> deque = new ArrayList<>(0);
                    // 第二组取3个请求，之后的组取剩余全部
                    if (groupIndex == 2) {
                        for (int i = 0; i < 3; i++) {
                            if (requests.size() > 0) {
                                deque.add(requests.remove(0));
                            }
                        }
                    } else {
                        deque.addAll(requests);
                        requests.clear();
                    }

                    // 当前一组执行完毕，执行下一组
                    AdScheduler.create(deque)
                            .setContainer(container)
                            .setInnerListener(groupListener)
                            .setParallel(true).start();
                } else {
                    // No requests are left, so the strategy as a whole has failed.
                    proxyListener.onFailure(null);
                }
            }
        }


    };


    @Override
    public void execute() {
        if (requests != null && requests.size() > 0) {
            // 拆分请求列表，先取前三个作为第一组
            List<AdRequest2<?>> group = new ArrayList<>(3);
            // With fewer than three requests the first batch is simply smaller.
            for (int i = 0; i < 3; i++) {
                if (requests.size() > 0) {
                    group.add(requests.remove(0));
                }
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
        return "并(3)+并(3)+并(N) " + super.toString();
    }


}
