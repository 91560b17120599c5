/*
 * Prepares a scan task for a cloud lookup. It first tries to reuse a fresh cached result from the
 * loader; otherwise it fills in the file size and whichever package and file hashes the cloud
 * options request. The task is read from, and written back through, the shared AtomicReference. A
 * null return means the scan was cancelled, there was no task, or the enriched task now sits in
 * the reference. A non-null return is a finished result.
 */
package com.cyroza.engine.scan.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.config.ScanConfig;
import com.cyroza.engine.core.scan.config.model.ScanOptions;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.util.Log2;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class CloudScanner {
    public static ScanTask extract(AtomicReference<ScanTask> atomicReference, ScanEngineLoader database, ScanConfig config, Context context, AtomicBoolean cancelRef, AtomicLong costMsRef) {
        ScanTask localTask = atomicReference.get();
        if (localTask == null) {
            return null;
        }

        localTask.getFileHash();

        ScanTask cloudTask = database != null ? database.query(localTask, 2) : null;
        boolean isExpired = CacheExpiry.isExpired(cloudTask, config.getCacheExpiry());

        // A fresh entry is reused only if its progress is not 8, the value ScanRunnable stores
        // after a background hash pass; such entries still go through enrichment below.
        if (cloudTask != null && !isExpired && !(8 == (cloudTask != null ? cloudTask.progress : 0))) {
            cloudTask.updateResultState(localTask.scanMode, 4, true);

            cloudTask.refreshCachedHash();
            return cloudTask;
        }

        boolean dataReady = false;

        // The scan mode of the original task is reported even when a cached entry is reused
        ScanTask sourceTask = localTask;
        if (cloudTask != null) {
            // Flags 68 request version data (0x40) and the signer (0x04) for the cached entry,
            // which then replaces the local task for the rest of the method.
            PackageExtras.fillInfoWithFlags(cloudTask, context, 68, config.getPolicy());
            localTask = cloudTask;
        }

        // Cancellation is checked before any file work, so the cost reference is left untouched.
        if (cancelRef != null && cancelRef.get()) {
            return null;
        }

        long startNs = System.nanoTime();

        if (localTask != null) {
            collect:
            {
                long fileSize = localTask.fileSize;
                String path = localTask.meta.filePath;

                // A non-positive size means the size is unknown, so it is read from disk; a
                // missing file ends collection with the task not ready.
                if (path != null && fileSize <= 0) {
                    File f = new File(path);
                    if (!f.exists()) {
                        dataReady = false;
                        break collect;
                    }
                    fileSize = f.length();
                }

                localTask.fileSize = fileSize;

                if (fileSize > config.getMaxCloudFileSize()) {
                    Log2.info("CloudExtractor", "cloud scan skip, for too large ：" + localTask.meta.filePath);
                    dataReady = false;
                } else {
                    ScanOptions opts = config.getCloudOptions();
                    int enrichFlags = 0;

                    // The file hash (flag 8) is only requested below the hash size limit, so a
                    // file between the two limits gets the other fields but no packageLabel.
                    boolean wantSizeInfo = opts.isPackageLabelEnabled() && fileSize < config.getMaxHashFileSize() && TextUtils.isEmpty(localTask.packageLabel);
                    if (wantSizeInfo) {
                        enrichFlags |= 8;
                    }
                    if (opts.isExtraInfoEnabled() && TextUtils.isEmpty(localTask.extraInfo)) {
                        enrichFlags |= 16;
                    }
                    if (opts.isEngineDirEnabled() && TextUtils.isEmpty(localTask.meta.getEngineDir())) {
                        enrichFlags |= 2;
                    }
                    if (opts.isSignerNameEnabled() && TextUtils.isEmpty(localTask.signerName)) {
                        enrichFlags |= 32;
                    }

                    PackageExtras.fillInfoWithFlags(localTask, context, enrichFlags, null);

                    // Readiness depends only on extraInfo, the manifest hash from flag 16.
                    dataReady = !TextUtils.isEmpty(localTask.extraInfo);
                }
            }
        }

        long endNs = System.nanoTime();
        if (costMsRef != null) {
            costMsRef.set((endNs - startNs) / 1_000_000L);
        }

        // A task that could not be prepared is stored under key 2 with progress reset and
        // retryCount 1, then returned as the result.
        if (!dataReady) {
            localTask.progress = 0;
            localTask.refreshCachedHash();
            localTask.updateResultState(sourceTask.scanMode, 4, false);
            localTask.retryCount = 1;
            if (database != null) {
                database.store(localTask, 2);
            }
            return localTask;
        }

        atomicReference.set(localTask);
        return null;
    }
}
