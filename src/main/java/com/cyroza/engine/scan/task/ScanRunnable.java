/*
 * Background job that walks the tasks a ScanSource yields and records file hashes in the store.
 * With mode 1, set by the constructor, it hashes each file under the size limit. Files whose
 * stored entry already has a packageLabel are skipped. Results are stored under key 2 with
 * progress 8 and retryCount 1, which is the marker CloudScanner checks before reusing an entry.
 * The post-scan scheduler is notified at the end.
 */
package com.cyroza.engine.scan.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.dispatch.PostScanScheduler;
import com.cyroza.engine.scan.search.ScanSource;
import com.cyroza.engine.util.hash.HashUtil;

import java.io.File;
import java.util.List;

final class ScanRunnable implements Runnable {
    private final int mode;
    private final ScanSource request;
    /**
     * Compared against file length in bytes; a negative value turns the size check off.
     */
    private final long timeoutMillis;
    final ScanRecorder owner;
    private Context context;

    ScanRunnable(ScanRecorder owner, ScanSource request, long timeout) {
        this.owner = owner;
        this.request = request;
        this.timeoutMillis = timeout;
        this.mode = 1;
    }

    @Override
    public final void run() {
        if (mode == 1) {
            if (owner.store != null) {
                List<ScanTask> tasks = request.collect();
                if (tasks != null) {
                    for (ScanTask node : tasks) {
                        File file = new File(node.meta.filePath);
                        // Files longer than the limit are skipped; a missing file reports length 0
                        // and passes the check.
                        if (timeoutMillis >= 0L && file.length() > timeoutMillis) {
                            continue;
                        }
                        node.getFileHash();
                        // An existing stored entry is updated in place; without one, the task
                        // itself is stored.
                        ScanTask stored = owner.store.query(node, 3);
                        if (stored != null) {
                            if (!TextUtils.isEmpty(stored.packageLabel)) {
                                continue;
                            }
                        } else {
                            stored = node;
                        }
                        String md5 = HashUtil.hashFile(node.meta.filePath);
                        // An empty hash leaves the store unchanged for this file.
                        if (!TextUtils.isEmpty(md5)) {
                            stored.packageLabel = md5;
                            stored.progress = 8;
                            stored.retryCount = 1;
                            owner.store.store(stored, 2);
                        }
                    }
                }
            }
        } else if (mode == 3) {
            if (owner.store != null) {
                List<ScanTask> tasks = request.collect();
                if (tasks != null) {
                    for (ScanTask node : tasks) {
                        File file = new File(node.meta.filePath);
                        if (timeoutMillis >= 0L && file.length() > timeoutMillis) {
                            continue;
                        }
                        node.getFileHash();
                        ScanTask stored = owner.store.query(node, 3);
                        // 48 requests the manifest hash (16) and the signer checksum (32). A bit
                        // is cleared when the stored entry already has that field, so an entry
                        // with extraInfo but no signerName gives 32. A result of 0 skips the file.
                        int i = 48;
                        if (stored != null) {
                            if (!TextUtils.isEmpty(stored.extraInfo)) {
                                i &= -17;
                            }
                            if (!TextUtils.isEmpty(stored.signerName)) {
                                i &= -33;
                            }
                            if (i == 0) {
                                continue;
                            }
                        } else {
                            stored = node;
                        }
                        PackageExtras.fillInfoWithFlags(node, context, i, null);
                        stored.progress = 8;
                        stored.retryCount = 1;
                        owner.store.store(stored, 2);
                    }
                }
            }
        }
        // Runs after either branch, including when the store is null.
        PostScanScheduler.schedule(owner.store, 4);
    }
}
