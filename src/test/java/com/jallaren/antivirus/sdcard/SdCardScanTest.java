package com.jallaren.antivirus.sdcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.engine.SdCardScanner;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.telromex.antivirus.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdCardScanTest {
    /**
     * Same bytes as ScanTestData's infected file, so the engine names any APK holding them.
     */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private String root;

    @Before
    public void plantStorageRoot() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Canonical so it matches the root the scan finds, even where the temporary folder sits
        // behind a symbolic link.
        root = folder.getRoot().getCanonicalPath();
        // External storage points at the temporary folder and reads as mounted, so the scan walks
        // only planted files.
        ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The card holds a clean APK, the test string under a .jpg name, and a 10-byte file in an
        // app cache folder.
        write("Download/clean.apk", "just a clean file");
        write("DCIM/photo.jpg", EICAR);
        write("Android/data/com.example/cache/c.bin", "0123456789");
    }

    private File write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    /** Opens the SD-card scan from the main screen's SD control and runs it to the result page. */
    private ActivityController<SdCardResultActivity> scanFromMainScreen() throws InterruptedException {
        AtfMainActivity main = Robolectric.buildActivity(AtfMainActivity.class).setup().get();
        main.findViewById(R.id.setting_sdcard).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(SdCardScanActivity.class.getName(), scan.getComponent().getClassName());
        SdCardScanActivity activity = Robolectric.buildActivity(SdCardScanActivity.class, scan).setup().get();
        // The planted root is found; the host's own mount points stay out of the walk.
        assertTrue(activity.stopScan.contains(root));
        // This changes the list the running screen walks, so it must happen before the main looper
        // is run below.
        activity.stopScan.retainAll(Collections.singleton(root));
        // The walk and the engine run on their own threads and the screen polls on real timers.
        Intent result = null;
        // The deadline is 30 s of real time because the threads run on the wall clock. Each round
        // also moves the main clock 250 ms.
        for (long end = System.currentTimeMillis() + 30000; result == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(result);
        assertEquals(SdCardResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(SdCardResultActivity.class, result).setup();
    }

    @Test
    public void theMainScreenScanListsTheInfectedFileAndDeletesIt() throws Exception {
        // With both permissions granted up front, no hint dialog appears and the scan starts at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File virus = write("Download/eicar.apk", EICAR);
        // A "never ask" left from an earlier denial is cleared once the scan has the permission.
        CommonMethod.addNeverAskPackage(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SdCardResultActivity result = scanFromMainScreen().get();
        assertFalse(CommonMethod.isNeverAskPackage(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ListView list = result.findViewById(R.id.result_list);
        // The list view has no child rows until populateItems lays them out.
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        // The row shows the part of the threat name before the slash.
        assertEquals("AvTest", ((TextView) list.getChildAt(0).findViewById(R.id.apptype)).getText().toString());
        list.getChildAt(0).findViewById(R.id.delete_ll).performClick();
        // The deletion completes on the main looper, which gets two seconds of time here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(virus.exists());
        assertTrue(new File(root, "Download/clean.apk").exists());
        // Deleting the file also removes its stored result.
        assertTrue(ResultDatabase.getResultItems(app).isEmpty());
        assertEquals(app.getString(R.string.sdcard_safe_cleaned),
                ((TextView) result.findViewById(R.id.sdcard_safe_title)).getText().toString());

        // Going back tells the result pages that opened the scan that it returned.
        final List<String> heard = new ArrayList<>();
        // Registered after the deletion, so the single broadcast counted is the one sent on going
        // back.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("com.telromex.antivirus.sdcardreturn"));
        result.findViewById(R.id.navi_go_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertTrue(result.isFinishing());
    }

    @Test
    public void deniedStoragePermissionShowsTheHintAndScansNothing() throws Exception {
        write("Download/eicar.apk", EICAR);
        // No permission is granted here, so the screen opens on the hint dialog.
        SdCardScanActivity activity = Robolectric.buildActivity(SdCardScanActivity.class).setup().get();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_sdcard),
                ((TextView) hint.findViewById(R.id.permission_title)).getText().toString());
        hint.findViewById(R.id.permission_allow).performClick();
        // The denial is sent back under the same request code 2, with one result per requested
        // permission.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.unauthorized_permission, app.getString(R.string.sdcard_menu)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Ten seconds of looper time give any scan that had started enough time to open a result
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Only the system permission request was started: no scan ran, no result page opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.sdcard_scan_view).getVisibility());
        assertTrue(ResultDatabase.getResultItems(app).isEmpty());
    }

    @Test
    public void aCleanCardOpensTheSafePage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SdCardResultActivity result = scanFromMainScreen().get();
        // Only the APK files are listed, the ones the engine checks; the .jpg holding the test string is not.
        assertEquals(Collections.singletonList(root + "/Download/clean.apk"), SdCardScanActivity.onScanFinishedDispatch);
        assertEquals(app.getString(R.string.sdcard_safe),
                ((TextView) result.findViewById(R.id.sdcard_safe_title)).getText().toString());
        // The uninstall popup's SD card card counts the apps' cache folders on the card.
        assertEquals(10, SdCardScanner.getCacheSize(app));
    }
}
