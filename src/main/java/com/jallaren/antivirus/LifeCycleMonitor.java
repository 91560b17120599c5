/*
 * Tracks which activities are started and, through a screen listener registered when the singleton
 * is built, forwards screen-off and screen-on events to ScreenEventHandler with a one-second
 * debounce per event. Activity start adds the class name to runningActivities and registers, once,
 * a local receiver that clears canStartSwipe on the ad-click action, and any activity resume sets
 * the flag back to true. isForeground2 reports whether the set is non-empty. onActivityStopped
 * skips EU devices that still need the guide, then checks that value together with overlay,
 * screen, guide and remote-config conditions.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.library.remoteconfig.RemoteConfigManager;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.dialog.control.PreloadManager;
import com.jallaren.antivirus.util.ActivityLifecycleBase;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.ScreenEventHandler;
import com.library.caller.utils.ScreenMonitor;

import java.util.HashSet;
import java.util.Set;

public class LifeCycleMonitor extends ActivityLifecycleBase
{
	/**
	 * Created eagerly, so the constructor, and with it the screen listener registration, runs when
	 * this class is first initialized.
	 */
	static LifeCycleMonitor instance = new LifeCycleMonitor();
	/**
	 * Keyed by class name, so starting a second instance of the same class adds nothing new to the
	 * set.
	 */
	private Set<String> runningActivities = new HashSet<String>();
	private boolean canStartSwipe = true;
	private boolean receiverRegistered = false;

	private LifeCycleMonitor()
	{
		new ScreenMonitor().register(CrashApplication.getInstance(), new 
				ScreenMonitor.ScreenListener() {
					/** 每个事件单独做去抖处理 阈值为 1s */
					private final long[] lastEventTimes = new long[3];

					@Override
					public void onScreenOff() {
						if (throttle(0))
							ScreenEventHandler.handleScreenOff();
					}

					@Override
					public void onScreenOn(boolean isLock) {
						if (throttle(1))
							ScreenEventHandler.handleScreenOn();
					}

					@Override
					public void onUnlocked(boolean bootUnlock) {
						//no handler
					}

					// Index 0 holds the last accepted screen-off time and index 1 the last
					// screen-on time; they start at zero, so the first event of each kind always
					// passes. Example: an off event at 5000 ms passes, one at 5600 is dropped (600
					// < 1000) without moving the stamp, and one at 6100 passes.
					private boolean throttle(int event) {
						long current = System.currentTimeMillis();
						if (current - lastEventTimes[event] < 1000)
							return false;

						lastEventTimes[event] = current;
						return true;
					}
				});

	}

	public static boolean isForeground2()
	{
		return !instance.runningActivities.isEmpty();
	}


	@Override
	public void onActivityStarted(Activity activity) {
		runningActivities.add(activity.getClass().getName());

		registerAdClickReceiver();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		PreloadManager.getInstance().checkPreload();
	}

	private void registerAdClickReceiver()
	{
		// The receiver is registered on the first activity start only; every later start returns
		// here.
		if (receiverRegistered)
			return;

		receiverRegistered = true;
		LocalBroadcastManager.getInstance(CrashApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && "atf_not_in_bg_action".equals(intent.getAction())) {
					LogUtil2.info("LifeCycleMonitor","get Ad Click action");
					canStartSwipe = false;
				}
			}
		}, new IntentFilter("atf_not_in_bg_action"));
	}

	@Override
	public void onActivityResumed(Activity activity) {
		LogUtil2.info("LifeCycleMonitor","enter onActivityResumed set canStartSwipe true");
		// Any resumed activity re-enables swipe, undoing an earlier ad-click broadcast.
		canStartSwipe = true;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		runningActivities.remove(activity.getClass().getName());

		// EU devices that still need the guide stop here, after the activity has already been
		// removed from the running set.
		if (CommonMethod.isEuRegion(activity) && AppPreferences.isShowGuide(activity)) {
            LogUtil2.info("GDPR", "swipe 欧盟国家并且需要授权,返回,不继续处理");
			return;
		}

		LogUtil2.info("LifeCycleMonitor","!isForeground() = " + !isForeground2() +
				",CommonMethod.hasOverlayPermission() = " + CommonMethod.hasOverlayPermission() +
				",CommonMethod.isScreenOn() = " + CommonMethod.isScreenOn() +
				",!SPFIMConfigRW.isSwipeGuideShow(activity) = " + !FeaturePreferences.isSwipeGuideShow(activity) +
				",RemoteConfig.getInstance().getBoolean(\"swipe_switch\",true) = " + RemoteConfigManager.getInstance().getBoolean("swipe_switch",true) +
				",canStartSwipe = " + canStartSwipe);

		if(!this.isForeground2()
				&& CommonMethod.hasOverlayPermission()
				&& CommonMethod.isScreenOn()
				&& !FeaturePreferences.isSwipeGuideShow(activity)
				&& RemoteConfigManager.getInstance().getBoolean("swipe_switch",true)
				&& canStartSwipe){
		}
	}

}
