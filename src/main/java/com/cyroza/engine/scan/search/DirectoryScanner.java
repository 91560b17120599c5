/*
 * Lists the regular files that sit beside a given file in its parent directory and turns each into
 * a ScanTask, either as a list or streamed to a callback. SiblingFileFilter decides which entries
 * qualify. setCancelled does nothing, so a scan stops only when the callback declines a task.
 */
package com.cyroza.engine.scan.search;

import com.cyroza.engine.scan.ScanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DirectoryScanner implements ScanSource {
    private final File directory;

    /**
     * Keeps the parent of the given path, so "/data/x/app.apk" scans "/data/x". A bare name such
     * as "app.apk" has no parent, which leaves this null, and then every call yields nothing.
     */
    public DirectoryScanner(String str) {
        this.directory = new File(str).getParentFile();
    }

    @Override
    public final List collect() {
        if (directory == null) {
            return Collections.emptyList();
        }
        File[] listFiles = directory.listFiles(new SiblingFileFilter(this, (byte) 0));
        if (listFiles == null || listFiles.length == 0) {
            return Collections.emptyList();
        }
        List arrayList = new ArrayList();
        for (File file : listFiles) {
            if (file.isFile()) {
                ScanTask scanTask = new ScanTask();
                scanTask.meta.filePath = file.getAbsolutePath();
                arrayList.add(scanTask);
            }
        }
        return arrayList;
    }

    @Override
    public final void scan(ScanCallback callback) {
        callback.onStart();
        if (directory == null) {
            callback.onTotal(0);
            callback.onFinish(0);
            return;
        }
        File[] listFiles = directory.listFiles(new SiblingFileFilter(this, (byte) 0));
        // A null listing, as for a directory that cannot be read, ends with a zero total just like
        // an empty one.
        if (listFiles == null || listFiles.length == 0) {
            callback.onTotal(0);
            callback.onFinish(0);
            return;
        }
        int count = 0;
        for (File file : listFiles) {
            if (file.isFile()) {
                ScanTask scanTask = new ScanTask();
                scanTask.meta.filePath = file.getAbsolutePath();
                // A refused task returns at once, with no onTotal or onFinish.
                if (!callback.onTask(scanTask)) {
                    return;
                }
                count++;
            }
        }
        callback.onTotal(count);
        callback.onFinish(count);
    }

    @Override
    public final void setCancelled(boolean cancelled) {
    }
}
