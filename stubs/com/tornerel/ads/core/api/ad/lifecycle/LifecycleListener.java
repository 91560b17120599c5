/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.lifecycle.LifecycleListener, the
 * host activity's resume and pause.
 */
package com.tornerel.ads.core.api.ad.lifecycle;

import android.app.Activity;

public interface LifecycleListener {
    void onResume(Activity activity);

    void onPause(Activity activity);
}
