package com.jallaren.antivirus.scan.engine;

import android.content.Context;

import com.jallaren.antivirus.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Walks the storage roots for the files the SD-card scan checks: the APK files, the only ones the
 * engine's path search scans, so the progress and counts of the scan screen are out of these.
 */
public class SdCardScanner {

    public interface ScanEngineListener {
        void onScanFilesCollected(List<String> list);

        void onFileScanEnded(long fileCount);
    }

    /**
     * Volatile because another thread sets it. The walk checks it at every entry and stops adding
     * once it is set.
     */
    private volatile boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Lists every file under the roots, hands the list to the listener and reports its count.
     *
     * @return the total size of the files in bytes
     */
    public long scan(List<String> roots, ScanEngineListener listener)
            throws InterruptedException, ExecutionException, TimeoutException {
        List<String> files = new ArrayList<String>();
        long total = 0;
        for (String root : roots) {
            total += collect(new File(root), files);
        }
        // After a cancel the listener still gets the partial list.
        listener.onScanFilesCollected(files);
        // The count is of the listed APK files only, not of every file walked.
        listener.onFileScanEnded(files.size());
        return total;
    }

    private long collect(File file, List<String> files) {
        if (cancelled) {
            return 0;
        }
        if (file.isFile()) {
            // Locale.US keeps the lowercase match independent of the device language, such as
            // Turkish dotted and dotless i.
            if (!file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                return 0;
            }
            files.add(file.getAbsolutePath());
            return file.length();
        }
        long total = 0;
        // listFiles returns null for unreadable folders and missing paths; these add 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += collect(child, files);
            }
        }
        return total;
    }

    /**
     * Size in bytes of the apps' cache folders on the storage (Android/data/&lt;package&gt;/cache).
     */
    public static long getCacheSize(Context context) {
        long total = 0;
        for (String root : StoragePaths.getExternalStoragePaths()) {
            // Roots without a readable Android/data folder are skipped.
            File[] apps = new File(root, "Android/data").listFiles();
            if (apps == null) {
                continue;
            }
            for (File app : apps) {
                // Apps without a cache folder add 0, because size() finds neither a file nor
                // children.
                total += size(new File(app, "cache"));
            }
        }
        return total;
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }
}
