/*
 * Cached ad data that stops being valid once a deadline passes or a show limit is reached.
 * recordShow increments the counter, and isValid compares the clock and the counter with the
 * limits.
 */
package com.library.ad.core;

import com.library.ad.log.AdUtils;

import java.util.List;

/**
 * 有过期时间和展示次数限制的广告缓存
 */
public class ExpiringAdCache<AdData> extends AdCache<AdData> {
    /**
     * An epoch-millisecond deadline; 0 or less means no time limit.
     */
    private final long expireTime;
    /**
     * A value of 0 or less means unlimited shows; with 3, the cache turns invalid at the third
     * recordShow.
     */
    private final int maxShowCount;
    private int showCount = 0;

    ExpiringAdCache(List<AdData> adDatas, long expireTime, int maxShowCount) {
        super(adDatas);
        this.expireTime = expireTime;
        this.maxShowCount = maxShowCount;
    }

    /**
     * 记录展示次数
     */
    public synchronized void recordShow() {
        showCount++;
        AdUtils.logInfo("展示次数+1", showCount, this);
    }

    public int getShowCount() {
        return showCount;
    }

    @Override
    boolean isValid() {
        final boolean effectiveTime = !(expireTime <= System.currentTimeMillis() && expireTime > 0);
        final boolean effectiveShow = !(showCount >= maxShowCount && maxShowCount > 0);
        AdUtils.logInfo("是否有效:", (effectiveTime && effectiveShow) ? "是" : "否", " ( 时间有效：", effectiveTime ? "是" : "否", " 展示有效：", effectiveShow ? "是" : "否", ")", this);
        return effectiveTime && effectiveShow;
    }
}
