package com.library.ad;

import android.view.ViewGroup;

import com.library.ad.core.AdActionListener;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdScheduler;
import com.library.ad.core.BaseAdResult;
import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.data.bean.RequestConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A place's ads for app code: load() fills the cache, show() shows the cached ad of the
 * place's highest-priority network that has one, attachTo() shows it in a container or loads
 * and shows the first fill there.
 */
public class AdManager extends AdLoader {
    /**
     * Keyed by place id; setPlaceConfigs clears and refills it as a whole.
     */
    private static final Map<String, PlaceConfig> placeConfigs = new ConcurrentHashMap<>();
    private static AdManager instance;

    public AdManager(String placeId) {
        super(placeId);
    }

    /**
     * Created on first use with a null place id; it only holds getAdPosition, so loading or
     * showing through it finds no place.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager(null);
        }
        return instance;
    }

    /**
     * Clearing first makes a place dropped from the new configs invalid; null entries and ones
     * without a place id are skipped, and a duplicate id keeps the later entry.
     */
    static void setPlaceConfigs(List<PlaceConfig> configs) {
        placeConfigs.clear();
        if (configs != null) {
            for (PlaceConfig config : configs) {
                if (config != null && config.placeId != null) {
                    placeConfigs.put(config.placeId, config);
                }
            }
        }
    }

    public PlaceConfig getAdPosition(String placeId) {
        return placeId == null ? null : placeConfigs.get(placeId);
    }

    public static boolean isAdAvailable(String placeId) {
        // Checks the config only, not whether an ad is cached.
        return isValidAdPosition(getInstance().getAdPosition(placeId), placeId);
    }

    public static boolean hasCache(String placeId) {
        return cachedResult(placeId, null) != null;
    }

    public AdManager setAdEventListener(AdActionListener listener) {
        setAdActionListener(listener);
        return this;
    }

    /**
     * Shows a cached ad if there is one, otherwise loads and shows the first fill in the
     * container.
     */
    public void attachTo(ViewGroup container) {
        if (!show(container)) {
            load(container);
        }
    }

    /**
     * Shows the place's cached ad; false when there is none.
     */
    public boolean show(ViewGroup container) {
        BaseAdResult<?> result = cachedResult(placeId, actionListener);
        // False also when the scheduler cannot show the cached result.
        return result != null && AdScheduler.show(result, container);
    }

    private static BaseAdResult<?> cachedResult(String placeId, AdActionListener listener) {
        PlaceConfig config = getInstance().getAdPosition(placeId);
        if (!isValidAdPosition(config, placeId)) {
            return null;
        }
        // Sorted on a copy so the config's list keeps its order; the lowest priority value is
        // tried first, and the stable sort keeps ties in config order.
        List<RequestConfig> networks = new ArrayList<>(config.adList);
        Collections.sort(networks);
        for (RequestConfig network : networks) {
            AdInfo info = new AdInfo();
            info.setPlaceId(placeId);
            info.setAdSource(network.source);
            info.setUnitId(network.unitId);
            info.setAdType(network.adType);
            // Built only to derive the cache key, which must match the one AdRequest2 cached
            // under, e.g. "home_FB_123_1".
            BaseAdResult<?> result = new BaseAdResult<>(info, listener);
            if (AdScheduler.hasCache(result.getAdId())) {
                return result;
            }
        }
        return null;
    }
}
