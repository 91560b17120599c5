package com.library.ad.core;

import android.view.ViewGroup;

import com.library.ad.log.AdUtils;
import com.library.ad.strategy.StrategyRegistry;
import com.library.ad.strategy.base.AdStrategy;
import com.library.ad.strategy.base.AdStrategyFactory;
import com.library.ad.strategy.base.NativeStrategy;

import java.util.Map;

/**
 * A filled ad as the show path needs it: its AdInfo, the listener for the user's actions, and
 * the cache key (one per place, network, unit and type).
 */
public class BaseAdResult<AdData> {

    public enum BindViewCode {
        NULL_AD_VIEW_CLASS, NULL_AD_CONTAINER, NULL_AD_RESOURCE, FAIL_INIT_AD_VIEW_CLASS, FAIL_BIND_DATA
    }

    public interface BindErrorCallback {
        void onBindError(AdInfo adInfo, BindViewCode code);
    }

    private final AdInfo adInfo;
    private final AdActionListener actionListener;
    /**
     * Only logs; every result has its own and it cannot be replaced.
     */
    private final BindErrorCallback bindErrorCallback = new BindErrorCallback() {
        @Override
        public void onBindError(AdInfo adInfo, BindViewCode code) {
            AdUtils.logError("广告绑定失败", code, adInfo);
        }
    };

    public BaseAdResult(AdInfo adInfo, AdActionListener actionListener) {
        this.adInfo = adInfo;
        this.actionListener = actionListener;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public int getAdType() {
        return adInfo.getAdType();
    }

    /**
     * Place, source, unit and type joined by "_": "home", "FB", "123", 1 give "home_FB_123_1"; a
     * null part becomes "null".
     */
    public String getAdId() {
        return adInfo.getPlaceId() + "_" + adInfo.getAdSource() + "_" + adInfo.getUnitId() + "_" + adInfo.getAdType();
    }

    public String getUnitId() {
        return adInfo.getUnitId();
    }

    public String getPlaceId() {
        return adInfo.getPlaceId();
    }

    public String getPlatform() {
        return adInfo.getAdSource();
    }

    public AdActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Always 0, so AdLayout uses its first layout unless a subclass overrides this.
     */
    public int getLayoutIndex() {
        return 0;
    }

    public BindErrorCallback getBindErrorCallback() {
        return bindErrorCallback;
    }

    /**
     * The view class the place registered for this network, or null.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends AdLayout<AdData>> getAdViewClass() {
        // Looked up by place, then by network source; null when the place has no view classes.
        Map<String, Class<? extends AdLayout>> views = StrategyRegistry.getInstance().getViewClassConfigMap(getPlaceId());
        return views == null ? null : (Class<? extends AdLayout<AdData>>) views.get(getPlatform());
    }

    public void reportBindError(AdInfo adInfo, BindViewCode code) {
        bindErrorCallback.onBindError(adInfo, code);
    }

    /**
     * Binds the cached ads into the container (native: the place's view class; banner: the
     * network's view) or shows them full screen (interstitial), and counts the show.
     */
    @SuppressWarnings("unchecked")
    public boolean show(ViewGroup container, AdCache<?> cache) {
        // A missing cache is reported as a bind error before any strategy is built.
        if (cache == null) {
            reportBindError(adInfo, BindViewCode.NULL_AD_RESOURCE);
            return false;
        }
        AdStrategy strategy;
        // Any type but 1 or 2, including 0, is shown as an interstitial.
        if (getAdType() == 1) {
            strategy = new NativeStrategy(this);
        } else if (getAdType() == 2) {
            strategy = AdStrategyFactory.createBannerStrategy(this);
        } else {
            strategy = AdStrategyFactory.createInterstitialStrategy(this);
        }
        // A failed bind is not counted as a show.
        if (strategy == null || !strategy.bind(container, cache)) {
            return false;
        }
        // Only an ExpiringAdCache counts shows; other caches keep no show count.
        if (cache instanceof ExpiringAdCache) {
            ((ExpiringAdCache<?>) cache).recordShow();
        }
        return true;
    }
}
