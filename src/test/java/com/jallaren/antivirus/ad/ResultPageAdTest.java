package com.jallaren.antivirus.ad;

import static com.library.ad.AdManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaren.antivirus.ScreenText;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.jallaren.antivirus.ad.facebook.FacebookNativeAdAppScanFullView;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.scan.ui.resultsafe.ResultSafeFullFragment;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.library.ad.AdManager;
import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.data.bean.RequestConfig;
import com.telromex.antivirus.R;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import stubs.ads.StubAds;
import stubs.server.RemoteConfigHandler;
import stubs.server.StubServer;

/** The ad of the scan result's list page (place 38) and its house-card fallback. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RemoteConfigHandler configServer = new RemoteConfigHandler();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // StubAds keeps its queued ads in static state, so it is cleared before and after each
        // test; otherwise an ad queued by one test could reach the next.
        StubAds.clear();
        server = new StubServer().register(RemoteConfigHandler.PATH, configServer).start();
    }

    @After
    public void stopServer() {
        server.stop();
        StubAds.clear();
    }

    /** The result page after its animations, with the ad slot it filled. */
    private ViewGroup resultPageAdSlot() {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // The page fills its ad slot only after its animations, so five seconds of main-looper
        // time are run before the slot is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity.findViewById(R.id.adview_show);
    }

    @Test
    public void handedNetworkAdIsShownInPlace38() {
        RequestConfig facebook = new RequestConfig();
        facebook.source = "FB";
        facebook.unitId = "fb-result-unit";
        facebook.adType = 1;
        PlaceConfig place = new PlaceConfig();
        place.placeId = "38";
        place.model = 1;
        place.adList = Collections.singletonList(facebook);
        configServer.places(Arrays.asList(place));
        AdConfigManager.init(app);
        // Place 38 counts as available only once the config fetched from the stub server is in; a
        // load before that would have no place to request for.
        waitFor(() -> AdManager.isAdAvailable("38"));
        // Queued before the load so that the Facebook request of place 38 receives this ad.
        StubAds.setNextAd(StubAds.FACEBOOK, new StubAds.Ad("Network title", "Network body", "Install"));
        new AdManager("38").load();
        // The page is built only after the ad is cached, so it shows the cached ad rather than
        // starting a request of its own.
        waitFor(() -> AdManager.hasCache("38"));

        ViewGroup slot = resultPageAdSlot();

        assertTrue(slot.getChildAt(0) instanceof FacebookNativeAdAppScanFullView);
        assertEquals("Network title", ((TextView) slot.findViewById(R.id.nativeAdTitle)).getText().toString());
    }

    @Test
    public void withoutNetworkAdTheNextUninstalledHouseAppIsShown() {
        configServer.places(Collections.emptyList());
        AdConfigManager.init(app);
        // With an empty place list, place 38 is not available, which leaves the slot to the house
        // card.
        waitFor(() -> !AdManager.isAdAvailable("38"));
        PackageInfo cooler = new PackageInfo();
        cooler.packageName = "com.calretra.coolermaster";
        // With the cooler app installed, it is no longer a choice for the house card, so the card
        // shown is the vault one.
        shadowOf(app.getPackageManager()).installPackage(cooler);

        ViewGroup slot = resultPageAdSlot();

        assertEquals("self_ad_tag_vault", slot.getChildAt(0).getTag());
        assertEquals(app.getString(R.string.vault_title_little),
                ((TextView) slot.findViewById(R.id.self_ad_name)).getText().toString());
    }

    @Test
    public void summaryPageShowsTheNativeAdTheScanPreloadedAndItsLastShowLeadsToTheListPage() {
        // One summary show is left: this page's show takes the counter from 1 to 0, and the next
        // result page opens the full list instead.
        NQSPFManager.getInstance(app).jallaRen.putInt(EnumJallaRen.result_firstpage_num_10, 1);
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Preloaded title", "Preloaded body", "Install"));
        TorneRelAdLoader.loadNativeAd(app, "YOUR_NATIVE_AD_UNIT_ID", NativeAdLayout.getLargeLayout1());
        // Lets the preload's callbacks on the main looper finish before the page looks for the ad.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ScreenText.shows(resultPageAdSlot(), "Preloaded title"));
        assertEquals(0, NQSPFManager.getInstance(app).jallaRen.getInt(EnumJallaRen.result_firstpage_num_10, -1));
        ResultActivity next = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof ResultSafeFullFragment);
    }
}
