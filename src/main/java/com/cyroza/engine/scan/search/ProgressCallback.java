/*
 * Adapts one source's callbacks inside CompositeScanner.scan. Tasks pass straight to the caller,
 * start and finish are dropped so the composite reports them once, and totals build up in the
 * shared counter.
 */
package com.cyroza.engine.scan.search;

import com.cyroza.engine.scan.ScanTask;

final class ProgressCallback implements ScanCallback {
    final CompositeScanner outer;
    final ScanCallback delegate;
    final int[] counter;
    final int index;
    final int total;

    ProgressCallback(CompositeScanner outer, ScanCallback delegate, int[] counter, int index, int total) {
        this.outer = outer;
        this.delegate = delegate;
        this.counter = counter;
        this.index = index;
        this.total = total;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onTotal(int i) {
        // Each source adds its total, so with three sources reporting 3, 5 and then 2, the third
        // forwards 10.
        counter[0] = counter[0] + i;
        // Only the last source reports the summed total
        if (index == total) {
            delegate.onTotal(counter[0]);
        }
    }

    @Override
    public final boolean onTask(ScanTask scanTask) {
        return delegate.onTask(scanTask);
    }

    @Override
    public final void onFinish(int i) {
    }
}
