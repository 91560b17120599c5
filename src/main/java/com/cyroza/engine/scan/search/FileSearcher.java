/*
 * Runs NativeUtils.searchFile over root paths and keeps the listener in a volatile field, so
 * cancel, called from another thread, can stop the running search. searchAll gathers tasks into a
 * list, while search streams them through a FilteringCallback.
 */
package com.cyroza.engine.scan.search;

import com.cyroza.engine.security.NativeUtils;
import com.cyroza.engine.security.SearchListener;

import java.util.ArrayList;
import java.util.List;

final class FileSearcher {
    private volatile SearchListener currentSearch;

    final synchronized List searchAll(String[] roots, int scanMode) {
        List list = new ArrayList();
        currentSearch = new CollectingSearchListener(list, scanMode);
        NativeUtils.searchFile(roots, currentSearch);
        return list;
    }

    final void cancel() {
        SearchListener search = currentSearch;
        if (search != null) {
            search.stop();
        }
    }

    /**
     * Synchronized with other searches; cancel does not take the lock, so it can stop the listener
     * set here while the search runs.
     */
    final synchronized void search(String[] roots, FilteringCallback filteringCallback) {
        filteringCallback.onStart();
        currentSearch = new CancelableSearchListener(this, filteringCallback);
        int total = NativeUtils.searchFile(roots, currentSearch);
        // onTotal is skipped when the listener reports it was stopped, but onFinish always follows
        // with the value searchFile returned.
        if (!currentSearch.isStop()) {
            filteringCallback.onTotal(total);
        }
        filteringCallback.onFinish(total);
    }
}
