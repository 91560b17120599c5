/*
 * Gathers every path reported by the native search into the given list as new ScanTask objects,
 * with no callback that can stop it early. FileSearcher.searchAll creates one per call and returns
 * the filled list.
 */
package com.cyroza.engine.scan.search;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.match.Cancelable;
import com.cyroza.engine.security.SearchListener;

import java.util.List;

final class CollectingSearchListener extends SearchListener {
    private final List list;
    private final int scanMode;
    private final Cancelable cancelable;

    CollectingSearchListener(List list, int scanMode) {
        this.list = list;
        this.scanMode = scanMode;
        this.cancelable = null;
    }

    @Override
    public final String includeSuffix() {
        return ".apk";
    }

    @Override
    public final void onSearch(String str) {
        if (cancelable == null || !cancelable.isCancelled()) {
            ScanTask scanTask = new ScanTask();
            scanTask.meta.filePath = str;
            // Only a positive mode replaces the task's own default, so 0 or a negative value keeps
            // it.
            if (scanMode > 0) {
                scanTask.scanMode = scanMode;
            }
            list.add(scanTask);
        }
    }
}
