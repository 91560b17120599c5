/*
 * On each configuration change, rebuilds the owner's default scan option, then passes the engine
 * configuration's tags to the engine loader.
 */
package com.cyroza.engine.scan;

import com.cyroza.engine.core.ConfigListener;

final class ScanOptionsListener implements ConfigListener {
    final ScanManagerImpl owner;

    ScanOptionsListener(ScanManagerImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onOptionsChanged() {
        this.owner.refreshScanOption();
        this.owner.engine.setTags(this.owner.scanConfig.getEngineConfig());
    }
}
