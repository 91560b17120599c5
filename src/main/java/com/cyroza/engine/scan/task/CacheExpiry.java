/*
 * Decides whether a cached scan task has outlived a given age in milliseconds; a null task or a
 * zero age never counts as expired.
 */
package com.cyroza.engine.scan.task;

import com.cyroza.engine.scan.ScanTask;

public final class CacheExpiry {
    public static boolean isExpired(ScanTask task, long expiryMillis) {
        if (task != null && expiryMillis != 0) {
            long taskTime = task.timestamp;
            return System.currentTimeMillis() - taskTime >= expiryMillis;
        }
        return false;
    }
}
