package com.cyroza.engine.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.scan.search.PathListScanner;
import com.cyroza.engine.util.hash.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.EngineCloudHandler;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanManagerImplTest {
    /** The standard antivirus test file; the shipped signature list names its MD5. */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    private ScanManagerImpl engine;
    private StubServer server;

    /** Records what the engine reports on the main thread. */
    private static final class Recorder extends ScanMessageHandler {
        /**
         * Filled in the order files are reported; the tests rely on that order.
         */
        final List<ScanTask> done = new ArrayList<>();
        boolean ended;

        @Override public void onProgress(int progress) { }
        @Override public void onStart() { }
        @Override public void onFileFound(ScanTask task) { }
        @Override public void onFileDone(ScanTask task) { done.add(task); }
        /**
         * scanFolder() treats this callback as the end of the scan.
         */
        @Override public void onListUpdate() { ended = true; }
        @Override public void onPause() { }
        @Override public void onCancel() { }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Wi-Fi is connected by default; the local-only test clears it.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        engine = new ScanManagerImpl(new EngineContext(context), new ScanParams());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void setNetwork(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type leaves no active network at all.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Writes the given bytes unchanged into a new file in the temporary folder.
     */
    private File plant(String name, byte[] content) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** An APK-like file: a zip with a manifest and a dex entry. */
    private File apk(String name) throws IOException {
        File file = folder.newFile(name);
        // The file name goes into both entries, so each file's content, and thus its hash, differs
        // from the others'.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nName: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Scans the temporary folder and returns once onListUpdate has fired, failing otherwise.
     */
    private Recorder scanFolder() throws InterruptedException {
        Recorder recorder = new Recorder();
        engine.start(new PathListScanner(Collections.singletonList(folder.getRoot().getPath())), recorder);
        // Up to 1000 rounds of 20 ms, about 20 s of both looper time and real time.
        for (int i = 0; i < 1000 && !recorder.ended; i++) {
            // Advances the clock the engine's delayed messages wait on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A real sleep lets the engine's worker threads make progress between looper runs.
            Thread.sleep(20);
        }
        assertTrue("scan ended", recorder.ended);
        return recorder;
    }

    private static void assertResult(ScanTask task, File file, int progress, String virusName) {
        assertEquals(file.getPath(), task.meta.filePath);
        assertEquals(file.getName(), progress, task.progress);
        assertEquals(file.getName(), virusName, task.virusName);
    }

    @Test
    public void localScanNamesListedFilesAndLeavesUnlistedAndOversizedOnesUnknown() throws Exception {
        // With no network, only local results can appear.
        setNetwork(null);
        File eicar = plant("eicar.apk", EICAR.getBytes(StandardCharsets.US_ASCII));
        File plain = apk("plain.apk");
        File big = folder.newFile("big.apk");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 65 × 1024 × 1024 = 68,157,440 bytes of zeros, making the oversized file of the
            // test's name.
            file.setLength(65L * 1024 * 1024);
        }

        Recorder recorder = scanFolder();

        // Both scan tests report files in name order: big, eicar, plain here, and a, b, eicar
        // below.
        assertEquals(3, recorder.done.size());
        // A named file comes with progress 4 and an unnamed one with 5. The oversized file gets 5
        // and no name, like the plain one.
        assertResult(recorder.done.get(0), big, 5, null);
        assertResult(recorder.done.get(1), eicar, 4, "AvTest/EICAR-Test-File");
        assertResult(recorder.done.get(2), plain, 5, null);

        // An installed app, as the install-time check scans it: by package name.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.planted";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = eicar.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        ScanTask task = new ScanTask();
        task.meta.isInstalled = true;
        // Only the package name is given; scanFile finds the file through the installed package's
        // sourceDir, as filePath shows.
        task.meta.setEngineDir(info.packageName);
        assertResult(engine.scanFile(task), eicar, 4, "AvTest/EICAR-Test-File");
    }

    @Test
    public void cloudVerdictOverridesUnknownLocalAndEachFileIsReportedOnceInOrder() throws Exception {
        File a = apk("a.apk");
        File b = apk("b.apk");
        File eicar = plant("eicar.apk", EICAR.getBytes(StandardCharsets.US_ASCII));
        // The verdict is keyed by a.apk's hash, so it cannot match b.apk.
        EngineCloudHandler cloud = new EngineCloudHandler().verdict(HashUtil.hashFile(a.getPath()), "Trojan/Android.Fake.a");
        server = new StubServer().register(EngineCloudHandler.PATH, cloud).start();

        Recorder recorder = scanFolder();

        assertEquals(3, recorder.done.size());
        // a.apk, unknown locally, takes the cloud's name and progress 4. b.apk has no verdict and
        // stays at 5.
        assertResult(recorder.done.get(0), a, 4, "Trojan/Android.Fake.a");
        assertResult(recorder.done.get(1), b, 5, null);
        // The local match on eicar stays as it is while the cloud is reachable.
        assertResult(recorder.done.get(2), eicar, 4, "AvTest/EICAR-Test-File");
    }

    @Test
    public void cloudErrorFallsBackToTheLocalResult() throws Exception {
        File a = apk("a.apk");
        File eicar = plant("eicar.apk", EICAR.getBytes(StandardCharsets.US_ASCII));
        // fail makes the stub answer with this error code, so the verdict set for a.apk never
        // arrives.
        EngineCloudHandler cloud = new EngineCloudHandler().verdict(HashUtil.hashFile(a.getPath()), "Trojan/Android.Fake.a").fail(10001);
        server = new StubServer().register(EngineCloudHandler.PATH, cloud).start();

        Recorder recorder = scanFolder();

        assertEquals(2, recorder.done.size());
        // a.apk keeps its local result: no name, progress 5.
        assertResult(recorder.done.get(0), a, 5, null);
        assertResult(recorder.done.get(1), eicar, 4, "AvTest/EICAR-Test-File");
    }
}
