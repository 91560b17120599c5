/*
 * Base for every ad display strategy: it holds the ad result and its ad info, and gives subclasses
 * an event listener that passes clicks, shows and closes on to the result's own action listener.
 * Subclasses supply bind, which puts cached ad data into view, and recordImpression.
 */
package com.library.ad.strategy.base;

import android.view.ViewGroup;

import com.library.ad.event.AdEventBus;
import com.library.ad.core.AdActionListener;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdCache;
import com.library.ad.core.BaseAdResult;

public abstract class AdStrategy<AdData> {

    /**
     * 广告相关信息
     */
    protected AdInfo adInfo;

    /**
     * 广告结果
     */
    protected BaseAdResult adResult;

    /**
     * Reads adResult at call time, so each callback goes to whatever action listener the result
     * holds at that moment; a click is also announced on the event bus even when no action
     * listener is set.
     */
    protected AdActionListener eventListener = new AdActionListener() {
        @Override
        public void onClick(AdInfo adInfo, int position) {
            if (adResult.getActionListener() != null) {
                adResult.getActionListener().onClick(adInfo, position);
            }
            AdEventBus.notifyClick();
        }

        @Override
        public void onShow(AdInfo adInfo, int position) {
            if (adResult.getActionListener() != null) {
                adResult.getActionListener().onShow(adInfo, position);
            }
        }

        @Override
        public void onClose(AdInfo adInfo, int position) {
            if (adResult.getActionListener() != null) {
                adResult.getActionListener().onClose(adInfo, position);
            }
        }
    };

    public AdStrategy(BaseAdResult result) {
        this.adResult = result;
        this.adInfo = result.getAdInfo();
    }

    /**
     * 绑定广告数据方法
     */
    public abstract boolean bind(final ViewGroup adViewContainer, final AdCache<AdData> adCache);

    public abstract void recordImpression();
}
