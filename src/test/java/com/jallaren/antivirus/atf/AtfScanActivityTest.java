package com.jallaren.antivirus.atf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.ScreenText;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanTestData;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.scan.ui.resultsafe.SafeResultFragment;
import com.telromex.antivirus.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import stubs.ads.StubAds;

@RunWith(RobolectricTestRunner.class)
public class AtfScanActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ScanTestData.install(app, "com.example.notes", "Notes", ScanTestData.clean(folder.getRoot(), "notes.apk"));
    }

    /** Taps Scan on the main screen and returns the page the scan opens when it ends. */
    private ResultActivity scan() throws Exception {
        Robolectric.buildActivity(AtfMainActivity.class).setup().get().findViewById(R.id.scan_text).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(AtfScanActivity.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildActivity(AtfScanActivity.class, scan).setup();
        final Intent[] next = new Intent[1];
        assertTrue("result page opened", ScanTestData.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(ResultActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ResultActivity.class, next[0]).setup().get();
    }

    @Test
    public void scanListsTheInfectedAppAndUninstallRemovesIt() throws Exception {
        ScanTestData.install(app, "com.example.game", "Space Game", ScanTestData.infected(folder.getRoot(), "game.apk"));

        ResultActivity page = scan();
        ArrayList<ResultItem> threats = (ArrayList<ResultItem>) page.getIntent().getSerializableExtra("scan_result_virus_arraylist");
        assertEquals(1, threats.size());
        assertEquals(ScanTestData.THREAT, threats.get(0).virusName);
        ListView list = (ListView) page.findViewById(R.id.result_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Space Game", ((TextView) row.findViewById(R.id.appname)).getText().toString());
        assertEquals(1, ResultDatabase.getResultItems(app).size());

        // Repair all asks the system to uninstall; the removal comes back as a broadcast.
        page.findViewById(R.id.auto_repair_btn).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("com.example.game", uninstall.getData().getSchemeSpecificPart());
        shadowOf(app.getPackageManager()).deletePackage("com.example.game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        ScanTestData.await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, ResultDatabase.getResultItems(app).size());
    }

    @Test
    public void backDuringACleanScanOpensTheMainScreenOnce() throws Exception {
        Robolectric.buildActivity(AtfMainActivity.class).setup().get().findViewById(R.id.scan_text).performClick();
        Robolectric.buildActivity(AtfScanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().onBackPressed();
        // Past the one-second spin that a cancel plays, short of the 1.5 s intro after which the scan starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        int mainScreens = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            mainScreens += AtfMainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mainScreens);
    }

    @Test
    public void cleanScanOpensTheSafePageWithTheAdTheMainScreenPreloaded() throws Exception {
        // The main screen asks AdMob for its exit interstitial and, on a first run, for the
        // result page's native ad.
        StubAds.clear();
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Result ad", "Body", "Install"));
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Result ad", "Body", "Install"));
        ResultActivity page = scan();
        StubAds.clear();

        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof SafeResultFragment);
        assertEquals(app.getString(R.string.scanresult_safe_cloudingfailed_desc),
                ((TextView) page.findViewById(R.id.ad_safe_text_desc_noremain)).getText().toString());
        assertTrue(ScanTestData.await(() -> ScreenText.shows(page.findViewById(R.id.adview_show), "Result ad")));
        // The scan refreshed the permanent notification: no scan is due now.
        boolean refreshed = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            refreshed |= service.getIntExtra("command", 0) == 15
                    && !service.getBooleanExtra("permanent_notification_scan_urge", true);
        }
        assertTrue(refreshed);
    }
}
