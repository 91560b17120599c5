/*
 * On any broadcast it receives, refreshes campaigns, saves the current network type, and runs a
 * scheduler task once on the receiver thread.
 */
package com.nq.sdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.sdk.common.network.NetworkUtils;
import com.nq.sdk.xp.common.CampaignManager;
import com.nq.sdk.xp.task.TaskScheduler;

import java.util.TimerTask;

public class LocalChangedReceiver extends BroadcastReceiver {

	public LocalChangedReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CampaignManager.getInstance(context).refresh();
		intent.getBundleExtra("");
		TimerTask timerTask = TaskScheduler.createTask(context, false, null, true);
		NetworkUtils.saveNetworkInfo(context, NetworkUtils.getNetworkType(context));
		// cancel only stops future timer executions. run then executes the task body once,
		// synchronously, inside onReceive.
		timerTask.cancel();
		timerTask.run();
	}	
	
}
