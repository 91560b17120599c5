/* Stand-in for the DU ad SDK (com.duapps.ad): told before and after a native ad click is handled. */
package com.duapps.ad;

public interface DuClickCallback {

    void onPreClick();

    void onFinish();
}
