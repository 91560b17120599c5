/*
 * Filename filter that accepts every name except those in a fixed exclusion list holding only
 * sdk_log; clearDirectory uses it so that entry is never deleted.
 */
package com.cyroza.engine.core.data;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

final class LogFileFilter implements FilenameFilter {
    private final List excludedNames = new ArrayList();

    public LogFileFilter() {
        this.excludedNames.add("sdk_log");
    }

    @Override
    public final boolean accept(File dir, String name) {
        return this.excludedNames != null && !this.excludedNames.isEmpty() ? !this.excludedNames.contains(name) : true;
    }
}
