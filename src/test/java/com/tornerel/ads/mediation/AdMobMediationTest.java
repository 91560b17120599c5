package com.tornerel.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.TorneRelAd.TaurusAdListener;
import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.dialog.ExitAdDialog;
import com.jallaren.antivirus.dialog.control.PreloadManager;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.mediation.networkconfig.AdMobGlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.StubAds;

/** TorneRel requests through the AdMob adapters, with the AdMob config the app sets at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMobMediationTest {
    /**
     * One id keys the load, the ready check and the show.
     */
    private static final String NATIVE = "YOUR_NATIVE_AD_UNIT_ID";
    private final List<String> events = new ArrayList<>();
    private final TaurusAdListener listener = new TaurusAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            events.add("failed " + adError.getCode());
        }

        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    };

    @Before
    public void setUp() {
        // Set before every test, as the app does at start, so the AdMob adapters request with this
        // config.
        AdMobGlobalConfig adMob = AdMobGlobalConfig.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").build();
        TorneRelAds.getDefault().setGlobalNetworkConfigs(NetworkConfigs.Builder().addConfig(adMob).build());
    }

    @After
    public void tearDown() {
        // Resets StubAds after each test. The no-fill test relies on no ad being left handed by an
        // earlier one.
        StubAds.clear();
    }

    @Test
    @Config(application = CrashApplication.class)
    public void mainScreenShowsTheExitInterstitialTheAdMobAdapterLoadedElseTheExitDialog() {
        // No ad is handed yet, so the preload fails and the back press falls back to the exit
        // dialog.
        AtfMainActivity main = Robolectric.buildActivity(AtfMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreloadManager.isAdReady());
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitAdDialog);

        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Clean Master", "Free up space", "Install"));
        // A fresh main screen preloads again, now filled by the handed AdMob ad.
        main = Robolectric.buildActivity(AtfMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreloadManager.isAdReady());
        // Forgets the dialog from the first back press, so the null check below sees only what the
        // second press opened.
        ShadowDialog.reset();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the interstitial uses up the preloaded ad, and no exit dialog is opened.
        assertFalse(PreloadManager.isAdReady());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nativeRequestWithoutAdReportsNoFill() {
        TorneRelAdLoader.loadNativeAd(RuntimeEnvironment.getApplication(), NATIVE, NativeAdLayout.getLargeLayout1(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing handed, the request ends in a single no-fill failure and no loaded event.
        assertEquals(List.of("failed " + AdError.NO_FILL().getCode()), events);
        assertFalse(TorneRelAdLoader.isNativeAdReady(NATIVE));
    }

    @Test
    public void nativeAdRendersThroughNativeAdLayout() {
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Clean Master", "Free up space", "Install"));
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        TorneRelAdLoader.loadNativeAd(RuntimeEnvironment.getApplication(), NATIVE, NativeAdLayout.getLargeLayout1(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        TorneRelAdLoader.showNativeAd(NATIVE, container);

        assertNotNull(findText(container, "Clean Master"));
        assertNotNull(findText(container, "Free up space"));
        // The click on the call-to-action view must reach the listener after the load event.
        findText(container, "Install").performClick();
        assertEquals(List.of("loaded", "clicked"), events);
    }

    /**
     * Depth-first search for the first TextView whose text equals text, or null if there is none.
     * contentEquals also matches styled CharSequence text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
