package com.jallaren.antivirus.atf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.jallaren.antivirus.scan.ScanTestData;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.jallaren.antivirus.util.NQSPFManager;
import com.telromex.antivirus.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppInstallCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // JobIntentService keeps each service's job queue, and with it an earlier test's
        // JobScheduler, in a static map.
        Field queues = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        queues.setAccessible(true);
        ((Map<?, ?>) queues.get(null)).clear();
        AtfMainService.virusItems.clear();
        NQSPFManager.getInstance(app).jallaRen.put(NQSPFManager.EnumJallaRen.isFirstRun, false);
    }

    /**
     * Hands the install broadcast to the manifest's receiver (Robolectric registers manifest
     * receivers without their data scheme, so a package broadcast would not reach it); the
     * receiver queues the check job, whose work then runs as the job would run it.
     */
    private void install(String packageName) {
        new GeneralReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1025);
        assertEquals(ATFRealTimeWorkService.class.getName(), job.getService().getClassName());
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
        assertEquals(1, ResultDatabase.getResultItems(app).size());

        Robolectric.buildActivity(MonitorVirusTip.class, tip).setup().get().findViewById(R.id.scan_tip_ignore).performClick();
        assertTrue(ResultDatabase.getResultItems(app).isEmpty());
        assertEquals(1, AtfMainService.virusItems.size());
        Intent done = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AtfMainService.class, done).create().startCommand(0, 1);
        assertTrue(AtfMainService.virusItems.isEmpty());
    }

    @Test
    public void cleanAppPostsTheSafeNotification() throws Exception {
        ScanTestData.install(app, "com.example.notes", "Notes", ScanTestData.clean(folder.getRoot(), "notes.apk"));

        install("com.example.notes");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5));
    }
}
