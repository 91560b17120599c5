/*
 * Public entry point that builds ad chains from requests and shows loaded results. show checks the
 * result and the container, fetches a still-valid cache entry from AdCacheManager and lets the
 * result render with it. Afterwards it drops the entry if the show left it invalid.
 */
package com.library.ad.core;

import android.view.ViewGroup;

import com.library.ad.log.AdUtils;

import java.util.List;

/**
 * 广告总调度，对外提供创建广告链的方法
 */
public class AdScheduler {

    public static AdChain create(AdRequest2<?>... requests) {
        return new AdChain(requests);
    }

    public static AdChain create(List<AdRequest2<?>> requests) {
        return new AdChain(requests);
    }

    /**
     * 判断是否存在可展示缓存
     */
    public static boolean hasCache(String adId) {
        return getCacheCount(adId) > 0;
    }

    /**
     * 显示广告
     */
    public static boolean show(BaseAdResult result, ViewGroup container) {

        if (result == null) {
            AdUtils.logInfo("AdScheduler.show(): BaseAdResult is null!!");
            return false;
        }

        // 类型 1 和 2 需要容器
        if (result.getAdType() == 1
                || result.getAdType() == 2) {
            // Only ad types 1 and 2 are rejected when there is no container; other types go on
            // with null.
            if (container == null) {
                AdUtils.logInfo("AdScheduler.show(): container is null!!");
                return false;
            }
        }

        // This is null when no valid, non-empty entry exists, and it is passed to the result as
        // is.
        AdCache<?> cache = AdCacheManager.getInstance().getValid(result.getAdId());

        boolean shown = result.show(container, cache);

        if (shown) {
            // Validity is checked again after the show, so an entry that has just reached its
            // limit is removed from the manager.
            if (!cache.isValid()) {
                AdCacheManager.getInstance().remove(result.getAdId());
            }
        }

        return shown;
    }


    /**
     * Counting also prunes invalid or empty entries, so even hasCache can remove cache entries.
     */
    public static int getCacheCount(String adId) {
        return AdCacheManager.getInstance().getCachedCount(adId);
    }


}
