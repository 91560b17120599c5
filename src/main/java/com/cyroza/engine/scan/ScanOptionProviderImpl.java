/*
 * Supplies the scan option and engine versions to the dispatcher and scans a file through the
 * owning ScanManagerImpl. The owner's refreshScanOption sets the default option, and
 * applyScanResult prefers a task's own option over it.
 */
package com.cyroza.engine.scan;

import android.text.TextUtils;

import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;

final class ScanOptionProviderImpl implements ScanOptionProvider {
    private AVLScanOption scanOption;
    final ScanManagerImpl owner;

    ScanOptionProviderImpl(ScanManagerImpl owner) {
        this.owner = owner;
    }

    @Override
    public final ScanTask applyScanResult(ScanTask task) {
        AVLScanOption taskOption = task.scanOption;
        AVLScanOption option = taskOption == null ? this.scanOption : taskOption;

        String[] results = this.owner.scanPath(task.meta.filePath, option);
        // A null or empty result leaves the task unchanged. Element 0 becomes fileHash, and
        // element 1 becomes the meta's sigLibVersion only when present and non-empty, which later
        // lets buildInfo produce an event.
        if (results != null && results.length != 0) {
            if (results.length != 1 && !TextUtils.isEmpty(results[1])) {
                task.fileHash = results[0];
                task.meta.sigLibVersion = results[1];
            } else {
                task.fileHash = results[0];
            }
        }

        return task;
    }

    @Override
    public final void setScanOption(AVLScanOption scanOption) {
        this.scanOption = scanOption;
    }

    @Override
    public final String getEngineVersion2() {
        return AVLA.getInstance().getEngineVersion();
    }

    @Override
    public final String getSigLibVersion2() {
        return AVLA.getInstance().getSigLibVersion();
    }

    @Override
    public final String getScanOptionName() {
        return this.scanOption == null ? null : this.scanOption.getOptionName();
    }
}
