/*
 * Stores, per placement ID, the layout-class map and the request-class map that an AdStrategy
 * declares, so they can be looked up by placement. register reads both maps from the strategy when
 * called and replaces any earlier entry for the same ID. getRequestConfig walks from placement to
 * source to style to find one request class. The singleton is created lazily with double-checked
 * locking, and both outer maps are ConcurrentHashMaps.
 */
package com.library.ad.strategy;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * desc: 策略映射注册中心
 */

public class StrategyRegistry {

    private static StrategyRegistry instance;
    // key: 展位ID, value: 视图类映射表
    private ConcurrentHashMap<String, Map<String, Class<? extends AdLayout>>> viewClassConfigMaps;
    // key: 展位ID, value: 请求类映射表
    private ConcurrentHashMap<String, Map<String, Map<Integer, Class<? extends AdRequest2>>>> requestConfigMaps;

    private StrategyRegistry() {
        viewClassConfigMaps = new ConcurrentHashMap<>();
        requestConfigMaps = new ConcurrentHashMap<>();
    }

    public static StrategyRegistry getInstance() {

        if (instance == null) {
            synchronized (StrategyRegistry.class) {
                if (instance == null) {
                    instance = new StrategyRegistry();
                }
            }
        }

        return instance;
    }

    public ConcurrentHashMap<String, Map<String, Class<? extends AdLayout>>> getViewClassConfigMaps() {
        return viewClassConfigMaps;
    }

    // 注册一个策略config到注册管理中心
    public void register(AdStrategy strategy) {
        // ConcurrentHashMap rejects null keys, so a strategy without a placement ID is skipped
        // without error.
        if (strategy == null || strategy.placeId() == null) {
            return;
        }

        // Each map method is called twice here, and a null result is stored as an empty HashMap
        // because ConcurrentHashMap rejects null values.
        viewClassConfigMaps.put(strategy.placeId(),
                strategy.viewClassConfigMap() != null ? strategy.viewClassConfigMap() : new HashMap<>());
        // 请求类映射
        requestConfigMaps.put(strategy.placeId(),
                strategy.requestConfigMap() != null ? strategy.requestConfigMap() : new HashMap<>());
    }

    /**
     * Returns null for a placement that was never registered, while a registered placement without
     * mappings returns an empty map.
     */
    public Map<String, Class<? extends AdLayout>> getViewClassConfigMap(String placeID) {
        return viewClassConfigMaps.get(placeID);
    }

    public Map<String, Map<Integer, Class<? extends AdRequest2>>> getRequestConfigMap(
            String placeID) {
        return requestConfigMaps.get(placeID);
    }

    /**
     * Returns null when the placement, source or style is missing. For example, if "a" maps to
     * {1=X}, then ("a",1) gives X and ("a",2) gives null; style is boxed to Integer for the
     * lookup.
     */
    public Class<? extends AdRequest2> getRequestConfig(String placeID, String sourceId,
                                                       int style) {

        Map<String, Map<Integer, Class<? extends AdRequest2>>> placeIDConfigMap = getRequestConfigMap(
                placeID);
        if (placeIDConfigMap != null) {
            Map<Integer, Class<? extends AdRequest2>> requestMap = placeIDConfigMap
                    .get(sourceId);
            if (requestMap != null) {
                return requestMap.get(style);
            }
            return null;
        }

        return null;
    }

}
