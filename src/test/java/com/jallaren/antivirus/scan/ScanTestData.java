package com.jallaren.antivirus.scan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Installed apps for the scan tests: the engine's signature list names the test file's MD5. */
public final class ScanTestData {
    /**
     * The threat name the engine reports for the infected file; the threat callback must carry it
     * exactly.
     */
    public static final String THREAT = "AvTest/EICAR-Test-File";
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    /** A file the signature list names. */
    public static File infected(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds these ASCII bytes and nothing else, so its MD5 is the one the
            // signature list names. Any added byte changes the hash.
            out.write(EICAR.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    /** An APK-like zip the list does not name. */
    public static File clean(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // A classes.dex entry makes the zip look like an APK. Its content is the file name, so
            // two clean files never share a hash.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    public static void install(Context context, String packageName, String label, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        // Both source paths point at the file, so the scanner finds the APK through either.
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper in steps while the engine's threads work, until the check holds. */
    public static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds: 60 s of main-looper time and at least 6 s of real sleep before it
        // returns false.
        for (int i = 0; i < 600; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return false;
    }
}
