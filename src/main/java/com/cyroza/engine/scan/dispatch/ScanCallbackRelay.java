/*
 * Runs a scan source with itself as listener and forwards found results, state changes and
 * completion to a ScanCallback until the shared stop flag is set.
 */
package com.cyroza.engine.scan.dispatch;

import android.content.Context;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.search.ScanEventListener;
import com.cyroza.engine.scan.search.ScanSource;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanCallbackRelay implements ScanEventListener, Runnable {
    ScanCallback callback;
    ScanSource scanSource;
    Context context;
    AtomicBoolean stopFlag;

    private ScanCallbackRelay() {
    }

    ScanCallbackRelay(byte marker) {
        this();
    }

    public final void onScanComplete() {
        if (!this.stopFlag.get() && this.callback != null) {
            this.callback.onScanComplete();
        }

    }

    /**
     * States arriving from the source are dropped here; forwardState is the forwarding path.
     */
    public final void onStateChanged(int state) {
    }

    /**
     * Returns whether the result was passed on.
     */
    public final boolean onResultFound(ScanTask task) {
        if (!this.stopFlag.get() && this.callback != null) {
            this.callback.onResultFound(task);
            return true;
        } else {
            return false;
        }
    }

    public final void forwardState(int state) {
        if (!this.stopFlag.get() && this.callback != null) {
            this.callback.onStateChanged(state);
        }

    }

    public final void run() {
        this.scanSource.scan(this);
        // Clearing the callback after the scan stops any later forwarding.
        this.callback = null;
    }
}
