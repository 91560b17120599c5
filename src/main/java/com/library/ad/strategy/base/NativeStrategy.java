/*
 * Native strategy: bind checks its inputs, then for each usable cached ad builds a layout by
 * reflection from the result's layout class, binds the ad into it and adds it to the container. A
 * missing input or a failed layout is reported through the result's bind-error paths, and a
 * container left empty is hidden. It records no impression itself.
 */
package com.library.ad.strategy.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.library.ad.AppContextProvider;
import com.library.ad.core.AdCache;
import com.library.ad.core.AdLayout;
import com.library.ad.core.BaseAdResult;
import com.library.ad.log.AdUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class NativeStrategy<AdData> extends AdStrategy<AdData> {

    public NativeStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    public boolean bind(final ViewGroup container, AdCache<AdData> adCache) {
        if (!checkParams(container, adCache)) {
            return false;
        }

        // Binds no more ads than the cache's count allows or than it holds; e.g. a count of 3 with
        // 2 ads gives 2 layouts, and a count of 0 gives none.
        final int count = Math.min(adCache.getCount(), adCache.getAds().size());

        for (int i = 0; i < count; i++) {
            AdData resource = adCache.getAds().get(i);
            // Null entries are skipped but still use up an index, so each layout's position equals
            // its index in the ad list.
            if (resource != null) {
                AdLayout<AdData> adLayout = createAdView(adResult.getAdViewClass());
                // A failed layout is reported and the loop goes on, so the other ads can still be
                // shown.
                if (adLayout != null) {
                    adLayout.setAdInfo(adResult.getAdInfo())
                            .setLayoutIndex(adResult.getLayoutIndex())
                            .setPosition(i)
                            .setClickViews(adResult.getAdInfo().getClickViews()) // 设置自定义点击区域
                            .bindAdData(resource, adResult.getActionListener());

                    container.addView(adLayout);
                    AdUtils.logInfo("广告成功绑定到布局上", i, adResult.getPlatform(), this);
                } else {
                    AdUtils.logInfo("获取广告布局实例失败，无法显示广告", adResult.getPlaceId(), this);
                    adResult.reportBindError(adResult.getAdInfo(), BaseAdResult.BindViewCode.FAIL_INIT_AD_VIEW_CLASS);
                }
            }
        }

        // Counts every child of the container, so views it already held before this call also keep
        // the bind from being treated as failed.
        if (container.getChildCount() == 0) {
            AdUtils.logInfo("绑定数据操作失败，隐藏广告容器", adResult.getPlaceId());
            container.setVisibility(View.GONE); // 隐藏广告容器
            adResult.reportBindError(adResult.getAdInfo(), BaseAdResult.BindViewCode.FAIL_BIND_DATA);
            return false;
        }

        // 重绘广告容器
        container.post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later main-thread turn, after all layouts above have been added.
                container.requestLayout();
            }
        });
        return true;
    }

    @Override
    public void recordImpression() {
    }

    /**
     * Checks all three inputs before returning, so every missing one is logged and reported
     * together; codes reach the bind-error callback only when one is set, but false is returned
     * either way.
     */
    protected boolean checkParams(ViewGroup container, AdCache<?> adCache) {
        List<BaseAdResult.BindViewCode> bindViewCodes = new ArrayList<>();
        if (adResult.getAdViewClass() == null) {
            AdUtils.logInfo("未设置广告布局类型，无法显示广告，#adViewClass(BaseAdView)", adResult.getPlaceId(), this);
            bindViewCodes.add(BaseAdResult.BindViewCode.NULL_AD_VIEW_CLASS);
        }

        if (container == null) {
            AdUtils.logInfo("未设置广告容器，无法显示广告", adResult.getPlaceId(), this);
            bindViewCodes.add(BaseAdResult.BindViewCode.NULL_AD_CONTAINER);
        }

        if (adCache == null) {
            AdUtils.logInfo("无广告数据资源，无法显示广告", adResult.getPlaceId(), this);
            bindViewCodes.add(BaseAdResult.BindViewCode.NULL_AD_RESOURCE);
        }

        if (!bindViewCodes.isEmpty()) {
            // 回调错误码
            if (adResult.getBindErrorCallback() != null) {
                for (BaseAdResult.BindViewCode code : bindViewCodes) {
                    adResult.getBindErrorCallback().onBindError(adResult.getAdInfo(), code);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Needs a constructor taking a single Context; setAccessible lets a non-public one be used.
     * The application context is passed, and any failure, such as no such constructor, is logged
     * and gives null.
     */
    protected AdLayout<AdData> createAdView(@NonNull Class<? extends AdLayout<AdData>> adViewClass) {
        try {
            Constructor<? extends AdLayout<AdData>> constructor = adViewClass.getDeclaredConstructor(Context.class);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            Context context = AppContextProvider.getInstance().getApplicationContext();
            return constructor.newInstance(context);
        } catch (Exception e) {
            AdUtils.logError("获取广告布局实例异常", adResult.getPlaceId(), e);
        }
        return null;
    }
}
