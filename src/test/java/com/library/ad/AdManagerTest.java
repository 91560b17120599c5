package com.library.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallaren.antivirus.ad.admob.AdMobNativeAdViewCaller;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.library.ad.core.AdActionListener;
import com.library.ad.core.AdCallback;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdLayout;
import com.library.ad.core.AdRequest2;
import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.data.bean.RequestConfig;
import com.library.ad.strategy.AdStrategy;
import com.library.ad.strategy.StrategyRegistry;
import com.library.ad.strategy.view.KikaNativeAdBaseView;
import com.telromex.antivirus.R;
import com.xinmei.adsdk.nativeads.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.ads.StubAds;
import stubs.server.RemoteConfigHandler;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RemoteConfigHandler configServer = new RemoteConfigHandler();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        StubAds.clear();
        server = new StubServer().register(RemoteConfigHandler.PATH, configServer).start();
    }

    @After
    public void stopServer() {
        server.stop();
        StubAds.clear();
    }

    private static int units;

    /** A native network with a unit id of its own (the ad library's caches outlive a test). */
    public static RequestConfig network(String source, int priority, long cacheTime, int cacheShows) {
        RequestConfig network = new RequestConfig();
        network.source = source;
        network.unitId = source + "-unit-" + ++units;
        network.adType = 1;
        network.priority = priority;
        network.cacheTime = cacheTime;
        network.cacheShowTime = cacheShows;
        return network;
    }

    /** Starts the app's ad set-up with the caller place (34) configured by {@code configServer}. */
    public static void startWithCallerPlace(RemoteConfigHandler configServer, RequestConfig... networks) {
        configServer.places(Arrays.asList(place("34", networks)));
        AdManager.setPlaceConfigs(null);
        AdConfigManager.init(RuntimeEnvironment.getApplication());
        waitFor(() -> AdManager.isAdAvailable("34")
                && AdManager.getInstance().getAdPosition("34").adList.get(0).unitId.equals(networks[0].unitId));
    }

    private static PlaceConfig place(String placeId, RequestConfig... networks) {
        PlaceConfig place = new PlaceConfig();
        place.placeId = placeId;
        place.model = 1;
        place.adList = Arrays.asList(networks);
        return place;
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void noFillFallsThroughToTheNextNetworkAndShowsItsView() {
        startWithCallerPlace(configServer, network("AM", 2, 0, 0), network("FB", 1, 0, 0));
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("AdMob title", "AdMob body", "Install"));
        FrameLayout container = new FrameLayout(app);

        new AdManager("34").attachTo(container);
        waitFor(() -> container.getChildCount() > 0);

        assertTrue(container.getChildAt(0) instanceof AdMobNativeAdViewCaller);
        assertEquals("AdMob title", ((TextView) container.findViewById(R.id.native_ad_headline)).getText().toString());
    }

    @Test
    public void cachedAdIsShownOnlyWhileItLasts() throws Exception {
        startWithCallerPlace(configServer, network("AM", 1, 0, 1));
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Once", "Body", "Install"));
        AdManager manager = new AdManager("34");
        manager.load();
        waitFor(() -> AdManager.hasCache("34"));
        assertTrue(manager.show(new FrameLayout(app)));
        assertFalse(AdManager.hasCache("34"));

        startWithCallerPlace(configServer, network("AM", 1, 50, 0));
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Expiring", "Body", "Install"));
        manager.load();
        waitFor(() -> AdManager.hasCache("34"));
        Thread.sleep(100);
        FrameLayout container = new FrameLayout(app);
        assertFalse(manager.show(container));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void serialParallelAndPairedPlacesWithNoKnownNetworkReportFailure() {
        PlaceConfig serialParallel = place("35", network("ZZ", 1, 0, 0));
        serialParallel.model = 3;
        PlaceConfig paired = place("36", network("ZZ", 1, 0, 0));
        paired.model = 4;
        configServer.places(Arrays.asList(serialParallel, paired));
        AdManager.setPlaceConfigs(null);
        AdConfigManager.init(app);
        waitFor(() -> AdManager.isAdAvailable("35") && AdManager.isAdAvailable("36"));

        List<String> failed = new ArrayList<>();
        for (String placeId : new String[]{"35", "36"}) {
            new AdManager(placeId).setListener(new AdCallback.SimpleAdCallback() {
                @Override
                public void onAdFailed(AdInfo adInfo) {
                    failed.add(placeId);
                }
            }).load();
        }
        waitFor(() -> failed.size() == 2);
    }

    /** An "XM" view as the app would write one: it shows the ad's icon. */
    static class KikaView extends KikaNativeAdBaseView {
        String icon;

        KikaView(Context context) {
            super(context);
        }

        @Override
        protected int[] layoutIds() {
            return new int[0];
        }

        @Override
        protected void onBindData(NativeAd ad) {
            icon = ad.getIcon();
        }
    }

    @Test
    public void mopubInterstitialAndKikaNativePlacesShowAHandedAdElseNoFill() {
        StrategyRegistry.getInstance().register(new AdStrategy() {
            @Override
            protected Map<String, Class<? extends AdLayout>> viewClassConfigMap() {
                return Collections.singletonMap("XM", KikaView.class);
            }

            @Override
            protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
                return null;
            }

            @Override
            protected String placeId() {
                return "99";
            }
        });
        RequestConfig interstitial = network("MP", 1, 0, 1);
        interstitial.adType = 3;
        configServer.places(Arrays.asList(place("24", interstitial), place("99", network("XM", 1, 0, 1))));
        AdManager.setPlaceConfigs(null);
        AdConfigManager.init(app);
        waitFor(() -> AdManager.isAdAvailable("24") && AdManager.isAdAvailable("99"));

        StubAds.Ad kikaAd = new StubAds.Ad("Kika title", "Body", "Install");
        StubAds.setNextAd(StubAds.MOPUB, new StubAds.Ad("MoPub title", "Body", "Install"));
        StubAds.setNextAd(StubAds.KIKA, kikaAd);
        List<String> shown = new ArrayList<>();
        AdActionListener showListener = new AdActionListener() {
            @Override
            public void onShow(AdInfo adInfo, int position) {
                shown.add(adInfo.getAdSource());
            }

            @Override
            public void onClick(AdInfo adInfo, int position) {
            }

            @Override
            public void onClose(AdInfo adInfo, int position) {
            }
        };
        FrameLayout container = new FrameLayout(app);
        new AdManager("24").setAdEventListener(showListener).attachTo(new FrameLayout(app));
        new AdManager("99").attachTo(container);
        waitFor(() -> shown.contains("MP") && container.getChildCount() > 0);
        assertEquals(kikaAd.imageUri().toString(), ((KikaView) container.getChildAt(0)).icon);

        // Nothing handed: both networks answer no-fill.
        List<AdInfo> failed = new ArrayList<>();
        AdCallback failures = new AdCallback.SimpleAdCallback() {
            @Override
            public void onAdFailed(AdInfo adInfo) {
                failed.add(adInfo);
            }
        };
        new AdManager("24").setListener(failures).load();
        new AdManager("99").setListener(failures).load();
        waitFor(() -> failed.size() == 2);
    }
}
