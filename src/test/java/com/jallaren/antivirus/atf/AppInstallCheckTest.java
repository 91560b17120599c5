package com.jallaren.antivirus.atf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.JobIntentService;
import androidx.viewpager.widget.ViewPager;

import com.calretra.baike.RequesterTest;
import com.jallaren.antivirus.ScreenText;
import com.jallaren.antivirus.ad.baike.BaiKeActivity;
import com.jallaren.antivirus.ad.baike.BaiKeAdActitity;
import com.jallaren.antivirus.scan.ScanTestData;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.jallaren.antivirus.util.NQSPFManager;
import com.telromex.antivirus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.server.BaikeHandler;
import stubs.server.StubServer;

/**
 * Install checks: the package-added broadcast leads to a check of the new app, then a virus tip or
 * a clean-app notice.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstallCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private final BaikeHandler baike = new BaikeHandler();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer().register(BaikeHandler.PATH, baike).start();
        // JobIntentService keeps each service's job queue, and with it an earlier test's
        // JobScheduler, in a static map.
        Field queues = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        queues.setAccessible(true);
        ((Map<?, ?>) queues.get(null)).clear();
        // virusItems is static, so it is emptied to let the counts asserted below start at zero.
        AtfMainService.virusItems.clear();
        NQSPFManager.getInstance(app).jallaRen.put(NQSPFManager.EnumJallaRen.isFirstRun, false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Hands the install broadcast to the manifest's receiver (Robolectric registers manifest
     * receivers without their data scheme, so a package broadcast would not reach it); the
     * receiver queues the check job, whose work then runs as the job would run it.
     */
    private void install(String packageName) {
        new GeneralReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // Job 1025 is the one the receiver queues. If it was never queued, getPendingJob returns
        // null and the next line throws.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1025);
        assertEquals(ATFRealTimeWorkService.class.getName(), job.getService().getClassName());
        // The work is handed straight to onHandleWork with the package name, in place of the
        // scheduler running the job.
        Robolectric.buildService(ATFRealTimeWorkService.class).create().get()
                .onHandleWork(new Intent().putExtra("packageName", packageName));
    }

    @Test
    public void infectedAppOpensTheVirusTipWhoseIgnoreDropsItFromTheListAndTheStoredResult() throws Exception {
        ScanTestData.install(app, "com.example.game", "Space Game", ScanTestData.infected(folder.getRoot(), "game.apk"));

        install("com.example.game");

        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(MonitorVirusTip.class.getName(), tip.getComponent().getClassName());
        assertEquals(ScanTestData.THREAT, tip.getStringExtra("virusName"));
        assertEquals("Space Game", tip.getStringExtra("vappname"));
        // The infected app's result is stored before the tip is shown.
        assertEquals(1, ResultDatabase.getResultItems(app).size());

        Robolectric.buildActivity(MonitorVirusTip.class, tip).setup().get().findViewById(R.id.scan_tip_ignore).performClick();
        assertTrue(ResultDatabase.getResultItems(app).isEmpty());
        // Ignoring removes the stored result, but virusItems keeps its entry until AtfMainService
        // handles the command that the ignore started.
        assertEquals(1, AtfMainService.virusItems.size());
        Intent done = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AtfMainService.class, done).create().startCommand(0, 1);
        assertTrue(AtfMainService.virusItems.isEmpty());
    }

    /** Installs a clean app and returns the notice that replaces the install check's own safe notice. */
    private Notification installClean(String packageName, String label) throws Exception {
        ScanTestData.install(app, packageName, label, ScanTestData.clean(folder.getRoot(), packageName + ".apk"));
        install(packageName);
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        // Notification 5 first holds the check's own safe notice. The encyclopedia notice replaces
        // it later, so the wait is for a different object under the same id.
        Notification safe = shadowOf(notices).getNotification(5);
        assertNotNull(safe);
        // await returns false on a timeout, hence the assertTrue.
        assertTrue(ScanTestData.await(() -> shadowOf(notices).getNotification(5) != safe));
        return shadowOf(notices).getNotification(5);
    }

    /** Runs the AtfMainService command a notification started; it opens the encyclopedia page. */
    private Intent openedPage() {
        Robolectric.buildService(AtfMainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BaiKeActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void cleanAppPostsTheEncyclopediaNoticeWhoseTapAndCheckOpenItsPage() throws Exception {
        // Both apps have an entry; the maps one is read only when the open page gets its second
        // intent.
        baike.put("com.example.notes", RequesterTest.info("Fast", "Version 2 is out"));
        baike.put("com.example.maps", RequesterTest.info("Accurate", "Offline maps"));

        Notification notice = installClean("com.example.notes", "Notes");
        notice.contentIntent.send();
        assertEquals("com.example.notes", openedPage().getStringExtra("baike_pkgname"));
        // Inflates the notice's RemoteViews to click its check button, which must open the same
        // page as a tap on the notice.
        notice.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_check).performClick();
        ActivityController<BaiKeActivity> page = Robolectric.buildActivity(BaiKeActivity.class, openedPage()).setup();
        View root = page.get().getWindow().getDecorView();
        assertTrue(ScreenText.shows(root, "4.2"));
        assertTrue(ScreenText.shows(root, "Fast(12)"));
        ((ViewPager) page.get().findViewById(R.id.baike_new_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenText.shows(root, "Version 2 is out"));
        ((ViewGroup) page.get().findViewById(R.id.baike_related_list)).getChildAt(0).performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(BaiKeAdActitity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news/n1", article.getStringExtra("baike_ad_url"));

        installClean("com.example.maps", "Maps").contentIntent.send();
        // As on a device, the open page is paused before it gets the new intent, then resumed.
        page.pause().newIntent(openedPage()).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenText.shows(root, "Accurate(12)"));
    }

    @Test
    public void cleanAppPostsTheSafeNotificationWhenTheEncyclopediaFails() throws Exception {
        // With every request answered with 500, the encyclopedia notice is not built.
        baike.setError(500);

        Notification notice = installClean("com.example.notes", "Notes");

        assertNull(shadowOf(app).getNextStartedActivity());
        // The notice left in place is the safe one, whose tap carries command 6, and no page has
        // been opened.
        assertEquals(6, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("command", 0));
    }
}
