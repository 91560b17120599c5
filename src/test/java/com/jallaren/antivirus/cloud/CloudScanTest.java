package com.jallaren.antivirus.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jallaren.antivirus.cloud.database.ApkInfoDbHelper;
import com.jallaren.antivirus.cloud.request.ApkInfo;
import com.jallaren.antivirus.cloud.request.CloudScanner;
import com.jallaren.antivirus.cloud.request.PkgReportUploader;
import com.jallaren.antivirus.cloud.request.UploadListener;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.CloudResultCallback;
import com.jallaren.antivirus.scan.CloudScanController;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanStateListener;
import com.jallaren.antivirus.scan.ScanTestData;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.util.NQSPFManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.CloudScanHandler;
import stubs.server.PkgUploadHandler;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CloudScanTest {
    private static final String PKG = "com.example.bad";

    private final CloudScanHandler cloud = new CloudScanHandler();
    private final PkgUploadHandler report = new PkgUploadHandler();
    private final List<String> outcome = new ArrayList<>();
    private StubServer server;
    private Application app;
    private File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer()
                .register(URI.create(AppBuildConfig.CLOUD_SCAN_URL).getPath(), cloud)
                .register("/report", report)
                .start();
        apk = new File(app.getFilesDir(), "bad.apk");
        byte[] content = new byte[20000];
        new Random(1).nextBytes(content);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(content, 0, 100);
            zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
            zip.write(content);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list a caller of CloudScanController prefills for request type 16. */
    private ArrayList<ApkInfo> installedList() {
        ApkInfo item = new ApkInfo();
        item.setStatus("0");
        item.setApkname(PKG);
        item.setFileHash("Bad app");
        item.setPackageName(apk.getPath());
        item.setChecksum(CloudScanner.formatFileDate(apk.getPath()));
        ArrayList<ApkInfo> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private void scan(ArrayList<ApkInfo> list) throws Exception {
        CloudScanController controller = new CloudScanController(app);
        controller.setResultListener(new CloudResultCallback() {
            @Override
            public void onCloudResult(int code) {
                outcome.add("result " + code);
            }

            @Override
            public void onCloudError(int code) {
                outcome.add("error " + code);
            }
        });
        controller.startScan(list);
        await(() -> !outcome.isEmpty());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private void setNetwork(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void maliciousVerdictOfAnInstalledAppIsStoredAndShownInTheScanResult() throws Exception {
        cloud.setVerdict(PKG, 10, 95, "Trojan.Test", "Uninstall");
        ScanController scan = new ScanController(app);
        scan.reset();
        scan.setListener((ScanStateListener) Proxy.newProxyInstance(ScanStateListener.class.getClassLoader(),
                new Class<?>[]{ScanStateListener.class}, (proxy, method, args) -> outcome.add(method.getName())), null);
        scan.start();
        await(() -> outcome.contains("onUpdateStarted"));

        assertTrue(outcome.toString(), outcome.contains("onScanCancelled"));
        ResultItem shown = null;
        for (ResultItem item : ResultDatabase.getResultItems(app)) {
            if (PKG.equals(item.packageName)) {
                shown = item;
            }
        }
        assertEquals("Trojan.Test", shown.virusName);
        assertEquals(10, shown.cloudSecurity);
        assertEquals(1, scan.threatCount);
        assertTrue(CloudScanner.isRequestSuccessful());
        try (ApkInfoDbHelper db = new ApkInfoDbHelper(app); Cursor row = db.getReadableDatabase().rawQuery(
                "select security, virusName, score, Advice from cloudapkinfo where apkname=?", new String[]{PKG})) {
            assertTrue(row.moveToFirst());
            assertEquals("10 Trojan.Test 95 Uninstall",
                    row.getString(0) + " " + row.getString(1) + " " + row.getString(2) + " " + row.getString(3));
        }
    }

    @Test
    public void appScanSendsTheLocalVerdictAndReportsEachAppTheCloudChecked() throws Exception {
        ScanTestData.install(app, "com.example.spy", "Spy", ScanTestData.infected(app.getFilesDir(), "spy.apk"));
        cloud.setVerdict(PKG, 20, 0, "", "");
        ScanController scan = new ScanController(app);
        scan.reset();
        scan.setListener((ScanStateListener) Proxy.newProxyInstance(ScanStateListener.class.getClassLoader(),
                new Class<?>[]{ScanStateListener.class}, (proxy, method, args) -> outcome.add(method.getName()
                        + (method.getName().equals("onThreatFound") ? " " + args[1] + " " + args[4]
                        : method.getName().equals("onScanProgress") ? " " + args[0] : ""))), null);
        scan.start();
        await(() -> outcome.contains("onUpdateStarted"));

        // The safe page counts the clean apps the cloud checked once onScanProgress(0) says it succeeded.
        assertEquals(Arrays.asList("onThreatFound " + PKG + " false", "onScanProgress 0", "onScanCompleted", "onUpdateStarted"),
                outcome.subList(outcome.indexOf("onScanCancelled") + 1, outcome.size()));
        assertTrue(cloud.requests().get(0).matches(
                "(?s).*pkgName=\"com.example.spy\"[^>]*localScanVirusName=\"" + ScanTestData.THREAT + "\".*"));
    }

    @Test
    public void serverErrorOrNoNetworkLeavesTheLocalResultAndReportsItsCode() throws Exception {
        cloud.setStatus(500);
        ArrayList<ApkInfo> list = installedList();
        scan(list);
        assertEquals("[error 4]", outcome.toString());
        assertFalse(CloudScanner.isRequestSuccessful());
        assertNull(list.get(0).getSecurity());
        assertEquals("", list.get(0).getVirusName());

        outcome.clear();
        setNetwork(null);
        scan(installedList());
        assertEquals("[error 3]", outcome.toString());
        assertTrue(cloud.requests().isEmpty());
    }

    @Test
    public void replyThatDoesNotDecompressIsReportedAsAnError() throws Exception {
        server.stop();
        server = new StubServer().register(URI.create(AppBuildConfig.CLOUD_SCAN_URL).getPath(), exchange -> {
            StubServer.readBody(exchange);
            StubServer.reply(exchange, 200, "busy".getBytes());
        }).start();
        scan(installedList());
        assertEquals("[error 4]", outcome.toString());
        assertFalse(CloudScanner.isRequestSuccessful());
    }

    @Test
    public void askedForUploadSendsThePackageInRangesTheServerReassembles() throws Exception {
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        cloud.askUpload(PKG, 3, server.baseUrl() + "/report");

        scan(installedList());

        assertEquals("[result 0]", outcome.toString());
        await(() -> report.reassembled(PKG) != null);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), report.reassembled(PKG));
        assertEquals(3, report.requestCount());
    }

    @Test
    public void failedChunkIsRetriedThreeTimesThenGivenUp() throws Exception {
        List<Boolean> finished = new ArrayList<>();
        UploadListener listener = new UploadListener() {
            @Override
            public void onUploadProgress(long amount) {
            }

            @Override
            public void onUploadFinished(boolean isSuc) {
                finished.add(isSuc);
            }
        };
        ApkInfo whole = installedList().get(0);
        whole.setSize("" + apk.length());
        whole.setDetail("1/1");
        String url = PkgReportUploader.buildReportUrl(server.baseUrl() + "/report", app, "2", "0");

        report.failNext(3);
        new PkgReportUploader(app, listener).startUpload(url, whole);
        await(() -> finished.size() == 1);
        assertEquals(4, report.requestCount());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), report.reassembled(PKG));

        report.failNext(4);
        new PkgReportUploader(app, listener).startUpload(url, whole);
        await(() -> finished.size() == 2);
        assertEquals("[true, false]", finished.toString());
        assertEquals(8, report.requestCount());
        assertTrue(NQSPFManager.getInstance(app).jallaRen
                .getBoolean(NQSPFManager.EnumJallaRen.cloud_report_apk_need_retry));
    }

    @Test
    public void smsCenterCodeOfADeviceWithoutSmsIsEmptyAndSentAsOne() {
        assertEquals("", CommonMethod.refreshSmsCenterCode(app));
        assertEquals("1", CommonMethod.getSmsCenterCode(app));
    }
}
