/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.lifecycle.SimpleLifecycleListener.
 */
package com.tornerel.ads.core.api.ad.lifecycle;

import android.app.Activity;

public class SimpleLifecycleListener implements LifecycleListener {
    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }
}
