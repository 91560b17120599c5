package com.jallaren.antivirus.ad;

import static com.library.ad.AdManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jallaren.antivirus.ad.adserver.AdManagerResponse;
import com.jallaren.antivirus.atf.StartPageActivity;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumIMConfig;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubs.server.AdTypeHandler;
import stubs.server.StubServer;

/** The ad platform server's ad type per placement, asked for at start at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class AdTypeRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdTypeHandler adServer = new AdTypeHandler();
    private StubServer server;

    /**
     * The server is assigned inside the test and stopped here.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    private int adType(int placement) {
        // Reads the placementN_ad_type value, 0 when none is stored; valueOf throws for a
        // placement with no such enum name.
        return FeaturePreferences.getIntConfig(app, EnumIMConfig.valueOf("placement" + placement + "_ad_type"), 0);
    }

    @Test
    public void answerIsStoredAndAskedAgainOnlyAfterADay() throws Exception {
        // Per the assertions below, placement 5's "2" is stored as AD_TYPE_ADMOB and placement 1's
        // "1" as AD_TYPE_KIKA.
        adServer.adType("1", "1").adType("5", "2");
        server = new StubServer().register(AdTypeHandler.PATH, adServer).start();

        Robolectric.buildActivity(StartPageActivity.class).setup();
        waitFor(() -> adType(5) == AdManagerResponse.AD_TYPE_ADMOB);
        assertEquals(AdManagerResponse.AD_TYPE_KIKA, adType(1));
        // One request lists 6 placements.
        assertEquals(6, adServer.requests().get(0).getAsJsonArray("placements").size());

        Robolectric.buildActivity(StartPageActivity.class).setup();
        // A second start within the day: 300 ms plus an idle give any request time to arrive, and
        // the count must stay at 1.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adServer.requests().size());

        // (24 × 60 + 1) × 60 × 1000 = 86,460,000 ms, one day and one minute back, so the last
        // request counts as older than a day.
        long dayAndMinuteAgo = System.currentTimeMillis() - (24 * 60 + 1) * 60 * 1000L;
        NQSPFManager.getInstance(app).jallaRen.putLong(EnumJallaRen.request_ad_celue_time, dayAndMinuteAgo);
        Robolectric.buildActivity(StartPageActivity.class).setup();
        waitFor(() -> adServer.requests().size() == 2);
    }
}
