/*
 * An SdkReceiver whose install-result callback does nothing.
 */
package com.nq.sdk.xp.receiver;

import com.nq.sdk.xp.SdkReceiver;

public class NqSimpleReceiver extends SdkReceiver {
    
    @Override
    public void onInstallRecommendApp(boolean isInstallSuccess) {
    }

}
