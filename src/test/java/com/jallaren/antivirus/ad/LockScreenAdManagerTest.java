package com.jallaren.antivirus.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.telromex.antivirus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.ads.StubAds;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LockScreenAdManagerTest {
    /**
     * Events are kept in call order; the assertions index them by position.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Clears queued stub ads so the next test starts with none.
        StubAds.clear();
    }

    @Test
    public void facebookNoFillFallsBackToAdMobAndCachedAdsExpireAfterFourHours() {
        LockScreenAdManager manager = LockScreenAdManager.getInstance(RuntimeEnvironment.getApplication(), "fb-lock", "admob-lock");
        manager.setAdListenerLockScreen(new LockScreenAdManager.AdListenerLockScreen() {
            public void onAdLoaded(String key) {
                events.add("loaded " + key);
            }

            public void onAdClicked(int type) {
                events.add("clicked " + type);
            }

            public void onAdCached(String key) {
                events.add("cached " + key);
            }
        });
        // Only an AdMob ad is queued, so with no Facebook fill the first load comes from AdMob.
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Lock title", "Lock body", "Install"));

        manager.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        // A single event: no Facebook load is reported.
        assertEquals("[loaded admob_installad]", events.toString());
        View adView = manager.getAdView(LockScreenAdManager.KEY_ADMOB_INSTALLAD);
        assertEquals("Lock title", ((TextView) adView.findViewById(R.id.ad_headline)).getText().toString());

        // A second request within the cache time reports the cached ad at once, without a load or
        // looper idle.
        manager.requestAd();
        assertEquals("cached admob_installad", events.get(1));

        // Four hours and a minute later: both request times lie beyond the cache time.
        long past = System.currentTimeMillis() - Duration.ofHours(4).plusMinutes(1).toMillis();
        NQSPFManager.getInstance(RuntimeEnvironment.getApplication()).jallaRen.putLong(EnumJallaRen.lock_screen_fbad_request_time, past);
        NQSPFManager.getInstance(RuntimeEnvironment.getApplication()).jallaRen.putLong(EnumJallaRen.lock_screen_admobad_request_time, past);
        // The cache turns stale as soon as the stored times are old enough, without any new
        // request.
        assertFalse(manager.hasCache(LockScreenAdManager.KEY_ADMOB_INSTALLAD));
        // A different ad is queued so the next load can be told apart from the cached one.
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Fresh title", "Fresh body", "Open"));
        manager.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loaded admob_installad", events.get(2));
        assertTrue(manager.hasCache(LockScreenAdManager.KEY_ADMOB_INSTALLAD));
    }
}
