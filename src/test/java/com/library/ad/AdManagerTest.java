package com.library.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallaren.antivirus.ad.admob.AdMobNativeAdViewCaller;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.data.bean.RequestConfig;
import com.telromex.antivirus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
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
        PlaceConfig place = new PlaceConfig();
        place.placeId = "34";
        place.model = 1;
        place.adList = Arrays.asList(networks);
        configServer.places(Arrays.asList(place));
        AdManager.setPlaceConfigs(null);
        AdConfigManager.init(RuntimeEnvironment.getApplication());
        waitFor(() -> AdManager.isAdAvailable("34")
                && AdManager.getInstance().getAdPosition("34").adList.get(0).unitId.equals(networks[0].unitId));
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
}
