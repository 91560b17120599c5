/*
 * Passes each path found by the native search to FilteringCallback.reportPath, which wraps the
 * path in a task. The constructor sets the cancelable field to null, so the callback's answer
 * alone decides whether to stop.
 */
package com.cyroza.engine.scan.search;

import com.cyroza.engine.scan.match.Cancelable;

final class CancelableSearchListener extends ApkSearchListener {
    final FileSearcher outer;
    final Cancelable cancelable;
    final FilteringCallback callback;

    CancelableSearchListener(FileSearcher outer, FilteringCallback filteringCallback) {
        super();
        this.outer = outer;
        this.cancelable = null;
        this.callback = filteringCallback;
    }

    @Override
    public final void onSearch(String str) {
        // Stops the native search once the callback refuses a path
        if ((cancelable == null || !cancelable.isCancelled()) && !callback.reportPath(str)) {
            stop();
        }
    }
}
