/*
 * Combines several ScanSource objects into one. collect joins their task lists in list order, and
 * scan runs them one after another, wrapping the caller's callback in a ProgressCallback for each
 * source. The caller gets one onStart and one onFinish, and the summed total reaches onTotal only
 * through the last source.
 */
package com.cyroza.engine.scan.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CompositeScanner implements ScanSource {
    private final List list;

    public CompositeScanner(List list) {
        this.list = list;
    }

    @Override
    public final List collect() {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        List arrayList = new ArrayList();
        for (ScanSource scanSource : (List<ScanSource>) list) {
            arrayList.addAll(scanSource.collect());
        }
        return arrayList;
    }

    @Override
    public final void scan(ScanCallback callback) {
        callback.onStart();
        if (list == null || list.isEmpty()) {
            callback.onTotal(0);
            callback.onFinish(0);
            return;
        }
        int size = list.size();
        // A one-element array lets each ProgressCallback add to the same count; onFinish gets this
        // summed total, so sources reporting totals 3 and 4 give onFinish(7).
        int[] iArr = new int[]{0};
        int i = 0;
        for (ScanSource scanSource : (List<ScanSource>) list) {
            // The index is 1-based and also counts null entries, so the source at position size is
            // the one whose onTotal forwards the sum.
            i++;
            if (scanSource != null) {
                ProgressCallback progressCallback = new ProgressCallback(this, callback, iArr, i, size);
                scanSource.scan(progressCallback);
            }
        }
        callback.onFinish(iArr[0]);
    }

    @Override
    public final void setCancelled(boolean cancelled) {
        for (ScanSource scanSource : (List<ScanSource>) list) {
            scanSource.setCancelled(cancelled);
        }
    }
}
