/*
 * Accepts a scan task only when its engine directory equals the given package name and its meta
 * marks it as system; TextUtils.equals treats two nulls as equal.
 */
package com.cyroza.engine.scan.match;

import android.text.TextUtils;

import com.cyroza.engine.scan.ScanTask;

public final class PackageNameMatcher implements TaskFilter {
    private final String packageName;

    public PackageNameMatcher(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final boolean accept(ScanTask scanTask) {
        return TextUtils.equals(scanTask.meta.getEngineDir(), this.packageName) && scanTask.meta.isSystem;
    }
}
