/*
 * Searches a fixed list of root paths for ".apk" files through its own FileSearcher and tags every
 * task with scan mode 6. Cancelling only stops a search that is running, and setCancelled(false)
 * does nothing.
 */
package com.cyroza.engine.scan.search;

import java.util.List;

public final class PathListScanner implements ScanSource {
    private final String[] paths;
    private final int scanMode;
    private final FileSearcher searcher;

    public PathListScanner(List list) {
        // A null list leaves paths null, and that null is passed unchanged to the native search.
        this.paths = list == null ? null : (String[]) list.toArray(new String[list.size()]);
        this.scanMode = 6;
        this.searcher = new FileSearcher();
    }

    @Override
    public final List collect() {
        return searcher.searchAll(paths, scanMode);
    }

    @Override
    public final void scan(ScanCallback callback) {
        searcher.search(paths, new FilteringCallback(scanMode, callback));
    }

    @Override
    public final void setCancelled(boolean cancelled) {
        if (cancelled) {
            searcher.cancel();
        }
    }
}
