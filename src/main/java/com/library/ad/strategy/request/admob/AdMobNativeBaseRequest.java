/*
 * Loads AdMob native ads of the app-install type, the content type, or both, and turns the outcome
 * into library request results and events. performLoad builds the request and the AdLoader and
 * returns at once, so the real result arrives later through callbacks. A loaded ad of either type
 * reaches handleAdLoaded as a Pair with the other side null and becomes requestSuccess. A failed
 * load calls requestFailure and then reports event 203 with a mapped error code. onAdOpened is
 * treated as a click: it broadcasts "action_click" and reports event 302 with a running count. The
 * onlyContent and onlyAppInstall setters must be called before performLoad to have any effect.
 */
package com.library.ad.strategy.request.admob;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.library.ad.AppContextProvider;
import com.library.ad.core.AdRequest2;
import com.library.ad.event.AdErrorCode;
import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.library.ad.log.AdUtils;

public class AdMobNativeBaseRequest extends AdRequest2<Pair<NativeAppInstallAd, NativeContentAd>> implements
        NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {

    /**
     * Read only in performLoad; when both flags are equal, no type is restricted.
     */
    private boolean onlyContent;
    private boolean onlyAppInstall;
    private int clickCount = 0;

    /**
     * Protected, so subclasses can reach this listener; performLoad attaches it to every loader it
     * builds.
     */
    protected AdListener adListener = new AdListener() {
        @Override
        public void onAdOpened() {
            AdUtils.logInfo("Admob 广告点击打开", AdMobNativeBaseRequest.this);

            LocalBroadcastHelper.sendBroadcast2("action_click", getAdInfo());

            // Qualified with the outer class because the field belongs to the request, not to the
            // anonymous listener; the first open reports "1".
            AdEventBus.report(new AdEvent(getAdInfo(), 302, String
                    .valueOf(++AdMobNativeBaseRequest.this.clickCount)));

            AdEventBus.flush();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The request is marked failed before the mapped code is reported.
            requestFailure("network_failure", errorCode);

            reportFailureCode(errorCode);
        }
    };

    public AdMobNativeBaseRequest(@NonNull String adUnitId) {
        super("AM", adUnitId);
    }

    /**
     * Returns this for chaining; calling it with true together with onlyAppInstall(true) still
     * loads both types.
     */
    public AdMobNativeBaseRequest onlyContent(boolean onlyContent) {
        this.onlyContent = onlyContent;
        return this;
    }

    public AdMobNativeBaseRequest onlyAppInstall(boolean onlyAppInstall) {
        this.onlyAppInstall = onlyAppInstall;
        return this;
    }

    @Override
    protected boolean performLoad(int loadNum) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Each ID is added as an AdMob test device.
        if (mTestDeviceIds != null && mTestDeviceIds.length > 0) {
            for (String testId : mTestDeviceIds) {
                builder.addTestDevice(testId);
            }
        }

        AdRequest request = builder.build();

        AdLoader.Builder loaderBuilder = new AdLoader.Builder(AppContextProvider.getContext(), getUnitId());
        // Both flags equal means no restriction: request both ad types
        if (onlyAppInstall == onlyContent) {
            loaderBuilder.forContentAd(this).forAppInstallAd(this);
        } else {
            // Exactly one flag is true here; for example onlyAppInstall true and onlyContent false
            // registers only the app-install callback.
            if (onlyAppInstall) {
                loaderBuilder.forAppInstallAd(this);
            } else {
                loaderBuilder.forContentAd(this);
            }
        }

        // Subclasses supply options by overriding getNativeAdOptions; null skips this step.
        NativeAdOptions options = getNativeAdOptions();
        if (options != null) {
            loaderBuilder.withNativeAdOptions(options);
        }

        AdLoader adLoader = loaderBuilder.withAdListener(adListener).build();
        adLoader.loadAd(request);

        // True only means the request was sent; success or failure is signalled later through the
        // callbacks.
        return true;
    }

    /**
     * Default hook returns null, so no native ad options are applied.
     */
    protected NativeAdOptions getNativeAdOptions() {
        return null;
    }

    // Maps the AdMob error code to the library's own error code and reports it
    protected void reportFailureCode(int errorCode) {
        Integer innerErrorCode = -1;

        // For example ERROR_CODE_NO_FILL becomes AdErrorCode.NO_FILL, and any code not listed,
        // such as ERROR_CODE_INVALID_REQUEST, becomes OTHER_ERROR, so the initial -1 is always
        // replaced.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                innerErrorCode = AdErrorCode.INTERNAL_ERROR;
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                innerErrorCode = AdErrorCode.NETWORK_ERROR;
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                innerErrorCode = AdErrorCode.NO_FILL;
                break;
            default:
                innerErrorCode = AdErrorCode.OTHER_ERROR;
                break;
        }

        AdEventBus.report(new AdEvent(getAdInfo(), 203, innerErrorCode.toString()));
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        handleAdLoaded(ad, null);
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        handleAdLoaded(null, ad);
    }

    /**
     * Exactly one argument is non-null, so callers of the result must check which side of the Pair
     * holds the ad.
     */
    private void handleAdLoaded(NativeAppInstallAd appInstallAd, NativeContentAd contentAd) {
        // The label depends only on whether appInstallAd is null, so a content ad is logged when
        // that side is empty.
        AdUtils.logInfo("AdMob高级原生广告类型是", appInstallAd == null ? "内容广告" : "app安装广告");
        requestSuccess("network_success", getAdResult(), createResource(Pair.create(appInstallAd, contentAd)));
    }
}
