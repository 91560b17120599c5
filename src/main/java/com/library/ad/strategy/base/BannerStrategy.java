/*
 * Banner base strategy: bind takes the first ad from the cache and hands it with the container to
 * the subclass's bindAd, and recordImpression stores when this placement was last shown and posts
 * a show-count event.
 */
package com.library.ad.strategy.base;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.library.ad.event.AdEvent;
import com.library.ad.event.AdEventBus;
import com.library.ad.core.AdCache;
import com.library.ad.core.BaseAdResult;
import com.library.ad.core.ExpiringAdCache;
import com.library.ad.log.AdUtils;
import com.library.ad.log.PrefsHelper;

public abstract class BannerStrategy<AdData> extends AdStrategy<AdData> {

    private ExpiringAdCache adDataResult;

    public BannerStrategy(BaseAdResult adResult) {
        super(adResult);
    }

    @Override
    public boolean bind(ViewGroup container, AdCache<AdData> adResource) {
        // An empty ad list means nothing to show, so this returns false before the container is
        // touched.
        if (adResource.getAds() == null || adResource.getAds().size() == 0) {
            return false;
        }

        // The cache must be an ExpiringAdCache or the cast throws; it is kept so recordImpression
        // can read its show count, which means bind has to run before recordImpression.
        this.adDataResult = (ExpiringAdCache) adResource;
        return bindAd(container, adResource.getAds().get(0));
    }

    protected abstract boolean bindAd(ViewGroup container, AdData adResource);

    @Override
    public void recordImpression() {
        if (adInfo != null) {
            // Stores elapsedRealtime, milliseconds since boot, under a key built from the place
            // id, e.g. key_place_frequency_42 for place id 42.
            PrefsHelper.getDefault().putLong("key_place_frequency_" + adInfo.getPlaceId(), SystemClock.elapsedRealtime());

            AdUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    AdEventBus.post(new AdEvent(adInfo, 301, String.valueOf(adDataResult.getShowCount())));
                }
            });
        }
    }
}
