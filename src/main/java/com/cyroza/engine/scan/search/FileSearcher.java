package com.cyroza.engine.scan.search;

import com.cyroza.engine.security.NativeUtils;
import com.cyroza.engine.security.SearchListener;

import java.util.ArrayList;
import java.util.List;

final class FileSearcher {
    private SearchListener currentSearch;

    /**
     * Runs one native search that gathers every matching path into a fresh list, stamping each
     * with scanMode when it is positive.
     */
    final synchronized List searchAll(String[] roots, int scanMode) {
        List list = new ArrayList();
        currentSearch = new CollectingSearchListener(list, scanMode);
        NativeUtils.searchFile(roots, currentSearch);
        return list;
    }

    final synchronized void cancel() {
        if (currentSearch != null) {
            currentSearch.stop();
        }
    }

    /**
     * Synchronized with cancel, so a cancel waits until no search holds the lock; the listener set
     * here is the one cancel stops.
     */
    final synchronized void search(String[] roots, FilteringCallback filteringCallback) {
        filteringCallback.onStart();
        currentSearch = new CancelableSearchListener(this, filteringCallback);
        int total = NativeUtils.searchFile(roots, currentSearch);
        // A stopped search skips onTotal, but onFinish still runs with the native count.
        if (!currentSearch.isStop()) {
            filteringCallback.onTotal(total);
        }
        filteringCallback.onFinish(total);
    }
}
