/*
 * Looks up cloud verdicts for a list of scan tasks and retries when a lookup fails. The
 * constructor derives an app id from the package name and app key, then freezes every request
 * setting into one ScanRequest. scan hands the whole list to CloudScanHelper.scanBatch, making up
 * to maxRetries tries with a sleep between them. If no result comes back, it returns the input
 * tasks with their verdict fields cleared and a progress value that records whether any try timed
 * out.
 */
package com.cyroza.engine.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.config.ScanConfig;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.hash.HashUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class CloudBatchScanner implements CloudScanner {
    /**
     * Read before each try; once it is true, no further try starts.
     */
    private volatile boolean cancelled;
    private final Context context;
    private final ScanRequest request;
    private final int maxRetries;
    private final long retryIntervalMs;
    private final int scanFlags;

    public CloudBatchScanner(EngineConfig engineConfig, ScanConfig scanConfig) {
        this.context = engineConfig.getContext();
        String appKey = engineConfig.getAppKey();
        String packageName = engineConfig.getContext().getPackageName();
        String appId;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(packageName)) {
            appId = "error";
        } else {
            // The hash input is the upper-cased package name followed by the upper-cased app key,
            // and the hash output is lower-cased; for package "com.a" and key "k1" the input is
            // "COM.AK1". The id becomes "error" when either input is empty or the hash comes back
            // empty.
            appId = HashUtil.hash(packageName.toUpperCase(Locale.US).concat(appKey.toUpperCase(Locale.US))).toLowerCase(Locale.US);
            if (TextUtils.isEmpty(appId)) {
                appId = "error";
            }
        }
        // The request's enabled flag is its Connection: Close switch, not the cloud switch.
        this.request = new ScanRequestBuilder().setUrl(scanConfig.getCloudUrl()).setTag("3.0").setSecretKey(scanConfig.getCloudSecretKey()).setAppId(appId).setEnabled(true).setTimeout(scanConfig.getCloudTimeout()).setStrategy(scanConfig.getCloudPolicy().getScanFilter()).setFallback(scanConfig.getCloudOptions()).build();
        // This is the total number of tries, not extra retries; with 0 or less, no request is sent
        // and every task takes the failure path below.
        this.maxRetries = scanConfig.getMaxRetries();
        this.retryIntervalMs = scanConfig.getRetryInterval();
        this.scanFlags = scanConfig.getScanFlags();
    }

    @Override
    public final List scan(List list) {
        // Null or empty input returns before any network call is made.
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        Iterator it;
        List scanBatch = null;
        boolean timedOut = false;
        // attempt is only incremented after a failed try, so on success it equals the number of
        // the try that worked.
        int attempt = 1;
        while (attempt <= this.maxRetries && !this.cancelled) {
            try {
                scanBatch = CloudScanHelper.scanBatch(this.context, this.request, list, this.scanFlags);
                break;
            } catch (CloudScanException e) {
                e.printStackTrace();
                Log2.logFormat("CloudScan", "exception occur when cloud scan with %s try, try scan after %s ms",
                        Integer.valueOf(attempt), Long.valueOf(this.retryIntervalMs));
                try {
                    // The sleep also runs after the final failed try, before the loop condition
                    // ends the loop.
                    Thread.sleep(this.retryIntervalMs);
                } catch (InterruptedException interrupted) {
                }
                attempt++;
                // Once any try fails with a socket-timeout cause, timedOut stays true even if
                // later tries fail for other reasons.
                if (e.getCause() instanceof SocketTimeoutException) {
                    Log2.log("cloud batch scan timeout");
                    timedOut = true;
                }
            }
        }
        // A null or empty result counts as failure, so each input task is returned with its hash
        // and virus name cleared.
        if (scanBatch == null || scanBatch.isEmpty()) {
            if (!list.isEmpty()) {
                scanBatch = new ArrayList();
                it = list.iterator();
                while (it.hasNext()) {
                    ScanTask scanTask = (ScanTask) it.next();
                    if (timedOut) {
                        scanTask.progress = 1;
                    } else {
                        scanTask.progress = 0;
                    }
                    scanTask.fileHash = null;
                    scanTask.virusName = null;
                    scanBatch.add(scanTask);
                }
            }
        } else if (attempt != 1) {
            it = scanBatch.iterator();
            while (it.hasNext()) {
                ScanTask scanTask = (ScanTask) it.next();
                // endTime holds the per-task length share set by scanBatch, and here it is scaled
                // by the number of the successful try; a share of 400 on the third try becomes
                // 1200.
                scanTask.endTime *= attempt;
            }
        }
        return scanBatch;
    }
}
