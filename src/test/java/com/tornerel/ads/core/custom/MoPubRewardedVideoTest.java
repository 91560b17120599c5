package com.tornerel.ads.core.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jallaren.antivirus.ad.TorneRelAd.TaurusAdListener;
import com.tornerel.ads.core.api.ad.banner.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.rewardedvideo.MoPubRewardedVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.ads.StubAds;

/** MoPub takes one rewarded-video listener for all ad units; each adapter must get its own events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoPubRewardedVideoTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void eventsReachTheAdapterOfTheirAdUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CustomAd first = adapter(activity, "unit-a");
        CustomAd second = adapter(activity, "unit-b");
        // Only one ad is handed, so only the second adapter's load can fill. A "unit-a" event
        // would mean MoPub's shared listener reached the wrong adapter.
        StubAds.setNextAd(StubAds.MOPUB, new StubAds.Ad("Clean Master", "Free up space", "Install"));
        second.loadAd();
        // Runs what the load posted to the main looper, so the callback lands before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("unit-b loaded"), events);
        first.destroy();
        second.destroy();
    }

    private CustomAd adapter(Activity activity, String adUnitId) {
        // The adunit_id server extra is what ties this adapter to its MoPub ad unit.
        CustomAd video = new MoPubRewardedVideo(activity, new ILineItem() {
            @Override
            public Map<String, String> getServerExtras() {
                return Collections.singletonMap("adunit_id", adUnitId);
            }

            @Override
            public BannerAdSize getBannerAdSize() {
                return BannerAdSize.BANNER_320_50;
            }

            @Override
            public int getBannerRefreshInterval() {
                return 0;
            }
        });
        // Each load is tagged with the adapter's unit, so the list shows which adapter an event
        // reached.
        video.setAppListener(new TaurusAdListener() {
            @Override
            public void onAdLoaded() {
                events.add(adUnitId + " loaded");
            }
        });
        return video;
    }
}
