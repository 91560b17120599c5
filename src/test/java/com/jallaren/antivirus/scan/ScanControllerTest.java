package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jallaren.antivirus.scan.resultdb.ResultDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the callbacks in the order they come. */
    private static final class Recorder implements ScanStateListener {
        final List<String> events = new ArrayList<String>();
        int runningScansWhileScanning;

        /**
         * Read inside the callback, so it records how many scans count as running while this one
         * is.
         */
        @Override public void onScanStarted() { events.add("started"); runningScansWhileScanning = ScanController.getRunningScanCount(); }
        @Override public void onScanProgress(int current) { }
        @Override public void onScanPaused() { }
        @Override public void onScanCompleted() { events.add("completed"); }
        @Override public void onScanStopped() { events.add("stopped"); }
        @Override public void onScanCancelled() { }
        @Override public void onUpdateStarted() { events.add("ended"); }
        @Override public void onStageChanged(int stageId) { }
        @Override public void onScanError(int errorCode) { }

        @Override
        public void onThreatFound(int type, String name, String virusName, String path, boolean isVirus, boolean isLocal) {
            // Records type, file name, verdict and threat name. A clean file shows a null threat
            // name.
            events.add(type + " " + new File(path).getName() + " " + isVirus + " " + virusName);
        }
    }

    @Test
    public void sdCardScanReportsEachFileAndStoresTheThreat() throws Exception {
        File infected = ScanTestData.infected(folder.getRoot(), "a.apk");
        File clean = ScanTestData.clean(folder.getRoot(), "b.apk");
        ScanController controller = new ScanController(app);
        Recorder recorder = new Recorder();
        controller.reset();
        controller.setScanning(true);
        controller.setListener(recorder, null);
        controller.setScanType(4);
        controller.setScanPaths(Arrays.asList(infected.getPath(), clean.getPath()));
        controller.start();

        // "ended" comes from onUpdateStarted, the last callback here, so waiting for it waits for
        // the whole scan.
        assertTrue(ScanTestData.await(() -> recorder.events.contains("ended")));
        // Every file is reported in path order, clean ones too, and all of them come before
        // "completed".
        assertEquals(Arrays.asList("started", "1 a.apk true " + ScanTestData.THREAT, "1 b.apk false null", "completed", "ended"),
                recorder.events);
        assertEquals(1, recorder.runningScansWhileScanning);
        // The static scan state is back to 0 once the scan has ended.
        assertEquals(0, ScanController.getScanState());
        assertEquals(2, controller.getScanFileTotalNum());
        assertEquals(1, controller.threatCount);
        assertEquals(VirusItem.VIRUS_FILE, controller.threatList.get(0).type);
        // Only the infected file's result is stored.
        assertTrue(ResultDatabase.hasResult(app, infected.getPath()));
    }

    @Test
    public void storedResultsListOnlyWhatIsStillThereAndAFinishedScanReplacesThem() throws Exception {
        ScanTestData.install(app, "com.example.game", "Space Game", ScanTestData.clean(folder.getRoot(), "game.apk"));
        File file = ScanTestData.infected(folder.getRoot(), "c.apk");
        ResultDatabase.saveResult(app, item(VirusItem.VIRUS_PACKAGE, "com.example.game", null));
        ResultDatabase.saveResult(app, item(VirusItem.VIRUS_PACKAGE, "com.example.removed", null));
        ResultDatabase.saveResult(app, item(VirusItem.VIRUS_FILE, null, file.getPath()));
        ResultDatabase.saveResult(app, item(VirusItem.VIRUS_FILE, null, new File(folder.getRoot(), "gone.apk").getPath()));

        // Only entries whose app is installed or whose file exists are listed. The removed app and
        // the missing file are left out but stay stored.
        List<ResultItem> present = ResultDatabase.getResultItems(app);
        assertEquals(2, present.size());
        assertEquals("com.example.game", present.get(0).packageName);
        assertEquals(file.getPath(), present.get(1).fullPath);
        // isVirusApp still sees a stored package that is no longer installed.
        assertTrue(ResultDatabase.isVirusApp(app, "com.example.removed"));

        // Saving an empty list for the package type replaces every stored package result. The file
        // result stays.
        ResultDatabase.saveResults(app, VirusItem.VIRUS_PACKAGE, new ArrayList<ResultItem>());
        assertEquals(1, ResultDatabase.getResultItems(app).size());
        assertFalse(ResultDatabase.isVirusApp(app, "com.example.removed"));
    }

    private static ResultItem item(int type, String packageName, String path) {
        ResultItem item = new ResultItem();
        item.type = type;
        item.packageName = packageName;
        item.fullPath = path;
        return item;
    }
}
