/*
 * Interstitial base strategy: bind hides any given container and hands the first cached ad to the
 * subclass's showAd, which takes no container; recordImpression stores the placement's last-shown
 * time and posts a show-count event.
 */
package com.library.ad.strategy.base;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.library.ad.core.AdCache;
import com.library.ad.core.BaseAdResult;
import com.library.ad.core.ExpiringAdCache;
import com.library.ad.log.AdUtils;
import com.library.ad.log.PrefsHelper;

public abstract class InterstitialStrategy<AdData> extends AdStrategy<AdData> {

    private ExpiringAdCache adDataResult;

    public InterstitialStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    public boolean bind(ViewGroup container, AdCache<AdData> adResource) {
        // Unlike the banner version this also accepts a null cache and returns false for it; a
        // null container is allowed.
        if (adResource == null || adResource.getAds() == null || adResource.getAds().size() == 0) {
            return false;
        }

        if (container != null) {
            container.setVisibility(View.GONE);
        }

        // Kept for recordImpression's show count, so bind must come first; a cache that is not an
        // ExpiringAdCache makes the cast throw.
        this.adDataResult = (ExpiringAdCache) adResource;
        return showAd(adResource.getAds().get(0));
    }

    protected abstract boolean showAd(AdData adResource);

    @Override
    public void recordImpression() {
        if (adInfo != null) {
            PrefsHelper.getDefault().putLong("key_place_frequency_" + adInfo.getPlaceId(), SystemClock.elapsedRealtime());

            // The show count is read when the posted runnable runs on the main thread, not when
            // recordImpression is called.
            AdUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    AdEventBus.post(new AdEvent(adInfo, 301, String.valueOf(adDataResult.getShowCount())));
                }
            });
        }
    }
}
