/*
 * Loads native ads from the DU network for one numeric slot and feeds its callbacks into the
 * shared request flow. Before ads are cached, the constructor's listener starts their icon and
 * cover image downloads through Volley. performLoad builds and starts a DuNativeAd with this
 * object as listener, then onAdLoaded reports success, onError reports failure plus a mapped error
 * event, and onClick counts and forwards clicks.
 */
package com.library.ad.strategy.request.du;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.library.ad.AppContextProvider;
import com.library.ad.event.AdErrorCode;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.library.ad.core.AdRequest2;
import com.library.ad.data.net.VolleyManager;
import com.library.ad.log.AdUtils;

import java.util.List;

public class DuNativeAdBaseRequest
    extends AdRequest2<DuNativeAd>
    implements DuAdListener {

    /**
     * Never reset, so the reported count keeps growing over this request's lifetime.
     */
    private int clickCount;

    protected DuNativeAd nativeAd;

    /**
     * 图片下载监听器
     */
    ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    public DuNativeAdBaseRequest(@NonNull String unitId) {
        super("DU", unitId);
        this.dataCacheListener(new DataCacheListener<DuNativeAd>() {
            @Override
            public void onDataCached(List<DuNativeAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Both image requests share a listener whose callbacks do nothing, so their
                // results are not read here; they only start the downloads ahead of use.
                for (DuNativeAd ad : ads) {

                    //数据放入缓存之前预先下载图片
                    String small = ad.getIconUrl();
                    VolleyManager.getInstance(AppContextProvider.getContext()).loadImage(small, imageListener);
                    AdUtils.logInfo("数据放入缓存之前，开始下载小图片，地址是：" + small);
                    String large = ad.getImageUrl();
                    VolleyManager.getInstance(AppContextProvider.getContext()).loadImage(large, imageListener);
                    AdUtils.logInfo("数据放入缓存之前，开始下载大图片，地址是：" + large);
                }
            }
        });
    }

    @Override
    protected boolean performLoad(int adNum) {
        // A non-numeric unit id such as "abc" fails to parse and leaves slotId at 0, so the method
        // returns false without creating an ad, just as it does for "0".
        int slotId = 0;
        try {
            slotId = Integer.parseInt(getUnitId());
        } catch (Exception e) {
            //ignore
        }
        if (slotId == 0) {
            return false;
        }
        nativeAd = new DuNativeAd(AppContextProvider.getContext(), slotId);
        nativeAd.fill();
        // Set before load() so the load's callbacks reach this object.
        nativeAd.setMobulaAdListener(this);
        nativeAd.load();

        return true;
    }

    @Override
    public void onError(DuNativeAd duNativeAd, AdError adError) {
        // The failure goes to the request flow first; handleErrorCode then sends the separate
        // mapped event.
        this.requestFailure("network_failure", "ErrorMessage: " + adError.getErrorMessage() + ", ErrorCode:" + adError.getErrorCode());
        handleErrorCode(adError.getErrorCode());
    }

    protected void handleErrorCode(int code) {

        // Maps DU error codes to report codes, e.g. 2001 becomes INTERNAL_ERROR and any unlisted code
        // becomes OTHER_ERROR.
        Integer result = -1;
        switch (code) {
            case AdError.NO_FILL_ERROR_CODE:
                result = AdErrorCode.NO_FILL;
                break;
            case 2001:
                result = AdErrorCode.INTERNAL_ERROR;
                break;
            case 3000:
                result = AdErrorCode.UNKNOWN;
                break;
            default:
                result = AdErrorCode.OTHER_ERROR;
                break;
        }
        AdEventBus.report(new AdEvent(getAdInfo(), 203, result.toString()));
    }

    @Override
    public void onAdLoaded(DuNativeAd duNativeAd) {
        // Wraps the nativeAd field set in performLoad rather than the callback argument.
        this.requestSuccess("network_success", createResource(nativeAd));
    }


    @Override
    public void onClick(DuNativeAd duNativeAd) {
        // Pre-increment makes the first click report "1", the second "2"; the inner listener, if
        // set, hears the click after the report.
        AdEventBus.report(new AdEvent(getAdInfo(), 302, String.valueOf(++clickCount)));
        if (getInnerAdEventListener() != null) {
            getInnerAdEventListener().onClick(getAdInfo(), 0);
        }
    }

}
