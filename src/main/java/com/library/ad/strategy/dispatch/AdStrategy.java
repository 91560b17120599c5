/*
 * Base of the dispatch strategies: it turns a place's request configs into ordered AdRequest2
 * objects, and each subclass decides through execute how to run them. Callers chain the setters
 * and then call start, which runs the onStart hook, builds the requests and executes them.
 * Subclasses report to the caller through listener and send a final failure to proxyListener,
 * whose onFailure runs the fallback request or, without one, reports failure. The requests list is
 * shared mutable state that subclasses drain as they schedule groups.
 */
package com.library.ad.strategy.dispatch;

import android.view.ViewGroup;

import com.library.ad.core.AdActionListener;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdScheduler;
import com.library.ad.core.BaseAdResult;
import com.library.ad.data.bean.RequestConfig;
import com.library.ad.log.AdUtils;
import com.library.ad.strategy.StrategyRegistry;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AdStrategy {

    protected final String placeId;
    protected String testType;
    protected String adSyId;
    /**
     * Starts empty so that execute sees zero requests rather than null when configs is null.
     */
    List<AdRequest2<?>> requests = new ArrayList<>(0);
    /**
     * Cached results to attach to matching requests in buildRequests. While it is null, no cache
     * is applied.
     */
    List<BaseAdResult> results;
    List<RequestConfig> configs;
    ViewGroup container;
    AdListener listener;
    AdActionListener innerEventListener;
    AdRequest2 fallback;

    /**
     * onStart and onSuccess go straight to the outer listener. onFailure is the single point where
     * a strategy gives up and hands over to the fallback.
     */
    AdListener proxyListener = new AdListener.Adapter() {
        @Override
        public void onStart() {
            super.onStart();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onSuccess(AdInfo info) {
            if (listener != null) {
                listener.onSuccess(info);
            }
        }

        @Override
        public void onFailure(AdInfo info) {
            // 当前的策略图请求没有广告了，填充兜底
            fillFallback();
        }
    };


    /**
     * configs is kept by reference and later sorted in place, so the caller's list changes order
     * once start runs.
     */
    public AdStrategy(String placeId, List<RequestConfig> configs) {
        AdUtils.logInfo("策略:", this, configs);
        this.placeId = placeId;
        this.configs = configs;
    }

    /**
     * Call the setters before start. adSyId, testType and the inner event listener are copied into
     * each request when it is built, and container and listener are read while scheduling.
     */
    public AdStrategy setFallback(AdRequest2 fallback) {
        this.fallback = fallback;
        return this;
    }

    public AdStrategy setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public AdStrategy setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdStrategy setInnerEventListener(AdActionListener listener) {
        this.innerEventListener = listener;
        return this;
    }

    public AdStrategy setAdSyId2(String adSyId) {
        this.adSyId = adSyId;
        return this;
    }


    public AdStrategy setTestType2(String testType) {
        this.testType = testType;
        return this;
    }

    /**
     * 根据配置信息进行实例化请求器
     */
    private void buildRequests() {
        if (configs != null) {
            // Sorting uses RequestConfig's natural ordering, which fixes the order requests are
            // added in and so the order in which subclasses take them.
            Collections.sort(configs);
            requests = new ArrayList<>(configs.size());
            for (RequestConfig config : configs) {
                // A request class registered for this place, source and adType takes precedence
                // over the built-in factory.
                AdRequest2 request = createRequest(config.source, config.getAdType(), config.unitId);

                // 自定义的不存在时，实例化默认的
                if (request == null) {
                    request = RequestCreator.createOrDefault(config);
                }
                // A config that matches neither a custom nor a built-in class is dropped, so
                // requests can end up shorter than configs.
                if (request != null) {
                    applyConfig(request, config);
                    requests.add(request);
                }
            }
        }
        // 填充广告缓存
        if (results != null) {
            // Each request is given every cached result whose unit id equals its own. With two
            // matches, the later one in results is the one left set.
            for (AdRequest2 request : requests) {
                for (BaseAdResult result : results) {
                    if (request.getUnitId().equals(result.getUnitId())) {
                        request.setAdResult(result);
                    }
                }
            }
        }
    }


    /**
     * The registered class needs a constructor that takes only the unit id string, and it is made
     * accessible so that private constructors work too. Any reflective failure is logged and
     * returns null, which sends the caller on to the built-in factory.
     */
    @SuppressWarnings("unchecked")
    private AdRequest2 createRequest(String source, int adType, String unitId) {
        // 实例化用户自定义
        Class requestClass = StrategyRegistry.getInstance().getRequestConfig(placeId, source, adType);
        if (requestClass == null) {
            return null;
        }
        try {
            Constructor constructor = requestClass.getDeclaredConstructor(String.class);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return (AdRequest2) constructor.newInstance(unitId);
        } catch (Exception e) {
            AdUtils.logInfo("实例化自定义请求器失败", unitId, e);
            return null;
        }
    }

    /**
     * The order matters: the hook runs before any request exists, and execute needs the built
     * list.
     */
    public void start() {
        onStart();
        buildRequests();
        execute();
    }

    protected void onStart() {

    }

    /**
     * Copies this config's priority, timeout, cache time and cache show count onto the request,
     * together with the strategy-wide ids and inner listener.
     */
    private void applyConfig(AdRequest2 request, RequestConfig config) {
        request.priority(config.priority)
                .setPlaceId(placeId)
                .setAdSyId(adSyId)
                .setTestType(testType)
                .setAdType(config.adType)
                .setInnerAdEventListener(innerEventListener)
                .timeout(config.timeout)
                .cacheTime(config.cacheTime)
                .cacheMaxShowTimes(config.cacheShowTime);
    }

    /**
     * 调度开始
     */
    protected abstract void execute();


    /**
     * 填充兜底
     */
    private void fillFallback() {
        // 如果有默认补余，执行补余。
        if (fallback != null) {
            // The fallback runs with the outer listener directly, so its own success or failure
            // goes to the caller and never re-enters this method.
            AdUtils.logInfo("填充默认补余", fallback);
            // 当前的调度执行完毕，执行最后的兜底策略
            AdScheduler.create(fallback)
                    .setContainer(container)
                    .setListener(listener)
                    .start();
        } else {
            AdUtils.logInfo("默认补余为空!!");
            if (listener != null) {
                // Failure is reported with null info because no request is left to describe.
                listener.onFailure(null);
            }
        }
    }

    @Override
    public String toString() {
        // Simple class name plus identity hash, used in log lines; subclasses put their own label
        // in front.
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }
}
