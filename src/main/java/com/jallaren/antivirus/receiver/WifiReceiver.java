/*
 * Starts AtfMainService through its createIntent factory, with argument 1, whenever any broadcast
 * reaches this receiver and AppStateUtils reports the service as not running. The intent's action
 * is never checked.
 */
package com.jallaren.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.atf.AtfMainService;
import com.jallaren.antivirus.common.AppStateUtils;

public class WifiReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!AppStateUtils.isServiceRunning(context)) {
      Intent startAtfIntent =
          AtfMainService.createIntent(context, 1);
      context.startService(startAtfIntent);
    }
  }

}
