/*
 * Loads one XP native ad for a unit id. If the SDK cache already holds an ad, it is served at
 * once; if not, a shared callback is registered with XpAdLoader and a network request is sent. On
 * success the callback takes the first ad listed under this unit id, reports it on the main thread
 * and unregisters itself. An empty or missing list follows the same path as an SDK failure:
 * failure is reported on the main thread and a load-error event is posted on AdEventBus.
 */
package com.library.ad.strategy.request.xp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixtetec.xp.NativeSdk;
import com.ixtetec.xp.model.NativeAd;
import com.library.ad.AppContextProvider;
import com.library.ad.core.AdRequest2;
import com.library.ad.event.AdErrorCode;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.library.ad.log.AdUtils;
import com.library.ad.log.XpAdLoader;

import java.util.List;
import java.util.Map;

public class XpNativeBaseRequest extends AdRequest2<NativeAd> {

    /**
     * Kept in a field so the same instance can be passed to XpAdLoader.addCallback and later to
     * removeCallback after either outcome.
     */
    private NativeSdk.AdsCallback adsCallback = new NativeSdk.AdsCallback() {
        @Override
        public void onSuccess(Map map) {
            // The result map is keyed by unit id, and only this request's entry is read; with
            // several ads listed, only the first is used.
            List list = (List) map.get(getUnitId());

            if (list != null && list.size() > 0) {
                AdUtils.logInfo("xp 走请求成功 " + Thread.currentThread());

                final NativeAd adXP = (NativeAd) list.get(0);
                AdUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        requestSuccess("network_success", getAdResult(), createResource(new NativeAd[] {adXP}));
                    }
                });

                XpAdLoader.removeCallback(XpNativeBaseRequest.this.adsCallback);
            } else {
                AdUtils.logInfo("xp 走请求失败 ");

                // Routes an empty result through the same cleanup and reporting as an SDK failure.
                onFailure();
            }
        }

        @Override
        public void onFailure() {
            XpAdLoader.removeCallback(XpNativeBaseRequest.this.adsCallback);

            AdUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    requestFailure("network_failure", "");
                }
            });

            // Posted in addition to the failure result; the event carries code 203 and LOAD_FAILED
            // as text.
            reportLoadError(-1);
        }
    };

    public XpNativeBaseRequest(@NonNull String unitId) {
        super("XP", unitId);
    }

    @Override
    protected boolean performLoad(int retryNumber) {
        Context context = AppContextProvider.getContext();

        NativeAd nativeAd = NativeSdk.getOneNativeAdInCache(context, getUnitId());

        if (nativeAd != null) {
            AdUtils.logInfo("xp 走 cache ");
            // A cache hit reports success right away on the calling thread, while the network path
            // posts its result to the main thread.
            requestSuccess("network_success", getAdResult(), createResource(new NativeAd[] {nativeAd}));
        } else {
            AdUtils.logInfo("xp 无 cache，走请求 ");

            XpAdLoader.addCallback(adsCallback);
            XpAdLoader.requestAds(AppContextProvider.getContext(), new String[] {getUnitId()});
        }

        // Returns true on both paths, because the outcome arrives later through requestSuccess or
        // requestFailure.
        return true;
    }

    protected void reportLoadError(int code) {
        Integer error = AdErrorCode.LOAD_FAILED;

        AdEvent event = new AdEvent(getAdInfo(), 203, error.toString());
        AdEventBus.post(event);
    }

}
