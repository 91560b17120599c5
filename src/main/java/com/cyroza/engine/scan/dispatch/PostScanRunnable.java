/*
 * Deferred cache maintenance: turns mode bits into a cache type, cleans and persists that cache,
 * then lets the scheduler shut its thread down if it is idle.
 */
package com.cyroza.engine.scan.dispatch;

import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.util.Log2;

final class PostScanRunnable implements Runnable {
    private final int mode;
    private final ScanEngineLoader cacheManager;

    PostScanRunnable(ScanEngineLoader cacheManager, int mode) {
        this.cacheManager = cacheManager;
        this.mode = mode;
    }

    public final void run() {
        // Bit 2 selects type 1 and bit 4 selects type 2, so mode 6 gives 3.
        int cacheType = 0;
        if ((this.mode & 2) != 0) {
            cacheType = 1;
        }

        if ((this.mode & 4) != 0) {
            cacheType |= 2;
        }

        Log2.debug("PostScanRunnable", "mode:%d", cacheType);
        this.cacheManager.cleanUp(cacheType);
        this.cacheManager.persist(cacheType);
        PostScanScheduler.onTaskDone();
    }
}
