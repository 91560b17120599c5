/*
 * Completion callback handed to each dispatcher built by ScanManagerImpl.start: under the owner's
 * scanLock it clears currentTask and signals stateChanged, waking a start call that waits for the
 * previous scan to end.
 */
package com.cyroza.engine.scan;

import com.cyroza.engine.scan.dispatch.ScanCallback2;

import java.util.concurrent.locks.ReentrantLock;

final class ScanCompletionListener implements ScanCallback2 {
    final ScanManagerImpl owner;

    ScanCompletionListener(ScanManagerImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onScanFinished() {
        ReentrantLock lock = this.owner.scanLock;
        lock.lock();

        try {
            this.owner.currentTask = null;
            this.owner.stateChanged.signalAll();
        } finally {
            lock.unlock();
        }

    }
}
