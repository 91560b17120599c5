/*
 * Callback that hands a received Intent to onIntentReceived.
 */
package com.jallaren.antivirus.atf;

import android.content.Intent;

public interface IntentCallback {

    void onIntentReceived(Intent intent);

}
