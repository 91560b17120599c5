/*
 * Keeps one shared map from ad id to cached ad data, created lazily. getCachedCount both counts
 * and prunes: invalid or empty entries are released and dropped. getValid relies on that check, so
 * it only returns an entry that has just passed it.
 */
package com.library.ad.core;

import com.library.ad.log.AdUtils;

import java.util.HashMap;

/**
 * 管理广告缓存
 */
class AdCacheManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private volatile static AdCacheManager instance;

    static AdCacheManager getInstance(){
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    private final HashMap<String, AdCache<?>> caches;

    private AdCacheManager() {
        caches = new HashMap<>(10);
    }

    void put(String adId, AdCache<?> adCache) {
        caches.put(adId, adCache);
    }


    /**
     * 检测是否存在可用的缓存，返回缓存数量
     */
    int getCachedCount(String adId) {
        // The count stays 0 for a missing, invalid or empty entry. For example, a valid entry with
        // 3 items returns 3, while an expired one is released, removed and returns 0.
        int count = 0;
        AdCache<?> adCache = caches.get(adId);
        if (adCache != null) {
            if (adCache.isValid()) {
                count = adCache.getAdDataList().size();
                AdUtils.logInfo("缓存存在且未过期", adId, count);
                if (count == 0) {
                    //内容为空，直接移除
                    AdUtils.logInfo("缓存存在且未过期，但内容不存在，直接删除", adId);
                    adCache.release();
                    caches.remove(adId);
                }
            } else {
                AdUtils.logInfo("缓存存在但已失效，直接删除", adId);
                //已失效，直接移除
                adCache.release();
                caches.remove(adId);
            }
        } else {
            AdUtils.logInfo("缓存不存在", adId);
        }

        return count;
    }

    /**
     * 移除缓存数据
     */
    void remove(String adId) {
        AdUtils.logInfo("移除缓存:" + adId);
        caches.remove(adId);
    }

    AdCache<?> getValid(String adId) {
        // The map is read again after getCachedCount, which may have just removed the entry; the
        // result is null whenever the count is 0.
        return getCachedCount(adId) > 0 ? caches.get(adId) : null;
    }
}
