package com.library.ad.core;

import android.view.ViewGroup;

import com.library.ad.log.AdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs requests in their order. Serial: one after the other until one fills. Parallel: all at
 * once; every fill is reported, and the end once all have answered. The first fill is shown in
 * the container when one is set.
 */
public class AdChain {
    private final List<AdRequest2<?>> requests;
    private ViewGroup container;
    private AdListener listener;
    private AdEventListener innerListener;
    private boolean parallel;
    private int index;
    private int pending;
    private boolean filled;

    public AdChain(AdRequest2<?>... requests) {
        this(Arrays.asList(requests));
    }

    public AdChain(List<AdRequest2<?>> requests) {
        // Copied, so later changes to the caller's list leave the chain unchanged; null becomes an
        // empty chain.
        this.requests = requests == null ? new ArrayList<AdRequest2<?>>() : new ArrayList<>(requests);
    }

    public AdChain setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public AdChain setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdChain setInnerListener(AdEventListener innerListener) {
        this.innerListener = innerListener;
        return this;
    }

    public AdChain setParallel(boolean parallel) {
        this.parallel = parallel;
        return this;
    }

    public void start() {
        AdUtils.logInfo(parallel ? "并行" : "串行", requests.size(), this);
        if (listener != null) {
            listener.onStart();
        }
        if (requests.isEmpty()) {
            // An empty chain completes at once and reports failure with a null AdInfo.
            complete();
        } else if (parallel) {
            // Counts the requests still to answer; complete runs when it reaches zero.
            pending = requests.size();
            for (AdRequest2<?> request : requests) {
                request.load(new RequestListener());
            }
        } else {
            // Serial mode starts only the first; each next one starts from onComplete after a
            // failure.
            requests.get(0).load(new RequestListener());
        }
    }

    private void complete() {
        if (innerListener != null) {
            innerListener.onComplete(filled);
        }
        // listener hears failure only here; success was already sent on the first fill.
        if (!filled && listener != null) {
            listener.onFailure(null);
        }
    }

    private class RequestListener implements AdEventListener {
        @Override
        public void onStart(String unitId) {
            if (innerListener != null) {
                innerListener.onStart(unitId);
            }
        }

        @Override
        public void onResult(AdRequest2<?> request, BaseAdResult<?> adResult, AdCache<?> adCache) {
            // Only the first fill is shown and sent to listener; later parallel fills still reach
            // innerListener, and their ads stay cached.
            boolean first = !filled;
            filled = true;
            if (first && container != null) {
                AdScheduler.show(adResult, container);
            }
            if (innerListener != null) {
                innerListener.onResult(request, adResult, adCache);
            }
            if (first && listener != null) {
                listener.onSuccess(request.getAdInfo());
            }
        }

        @Override
        public void onComplete(boolean result) {
            if (parallel) {
                // Each request must complete exactly once, or pending misses zero and complete
                // never runs.
                if (--pending == 0) {
                    complete();
                }
            } else if (result) {
                complete();
            } else if (++index < requests.size()) {
                requests.get(index).load(new RequestListener());
            } else {
                complete();
            }
        }
    }
}
