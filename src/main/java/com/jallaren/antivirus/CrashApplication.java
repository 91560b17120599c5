/*
 * Sets up each app process at startup. Every process may set a WebView data directory suffix,
 * starts Audience Network if it is not yet initialized and calls AdConfigManager.init. Only the
 * process named after the package then creates the Volley queue, registers lifecycle callbacks,
 * records the memory class and configures the analytics and ad SDKs. The heavier library setup in
 * doInitWorks runs at once unless this is a first run with the guide shown; in that case it waits
 * for the local broadcast handled by InitReceiver.
 */
package com.jallaren.antivirus;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.appsflyer.h;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.f;
import com.jallaren.antivirus.ad.baidu.BaiduAdUtil;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.nqcommunication.UninstallReminderCommunication;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NotificationChannelHelper;
import com.jallaren.library.communication.CommunicationManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.TorneRelAdsConfiguration;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.mediation.networkconfig.AdMobGlobalConfig;

import java.util.List;

import org.litepal.LitePal;

/**
 * Overrides the standard Application class, making possible to initialize certain
 * objects that need to be available to all activities in the package.
 */
public class CrashApplication extends Application implements AudienceNetworkAds.InitListener {
	/**
	 * Null until onCreate runs; getCurrentProcessName dereferences it, so that method must not be
	 * called earlier.
	 */
	private static CrashApplication instance;

	/**
	 * Created only in the main process and stays null in other processes.
	 */
	public static RequestQueue requestQueue;

	/**
	 * Set only in the main process; other processes keep 0, so getMemoryCacheSize returns 0 there.
	 */
	private static int memoryClassMb;

	private InitReceiver initReceiver = new InitReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first because getCurrentProcessName, called below, reads instance.
		instance = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On Android P and later the suffix has to be set before any WebView is used in the
			// process.
			setWebViewDataDirectory(this);
		}
		if(!AudienceNetworkAds.isInitialized(this)) {
			AudienceNetworkAds
					.buildInitSettings(this)
					.withInitListener(this)
					.initialize();
			AudienceNetworkAds.isInAdsProcess(this);
		}

		AdConfigManager.init(this);
		// Secondary processes stop here; a null process name also fails the comparison and returns
		// early.
		if (!this.getPackageName().equals(CrashApplication.getCurrentProcessName())) {
			return;
		}
		try {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
			registerActivityLifecycleCallbacks(LifeCycleMonitor.instance);
			// The condition reduces to "not first run, or guide not shown": a first run with the
			// guide shown defers doInitWorks until the start_init broadcast, and every other
			// combination runs it now.
			if (!AppPreferences.isFirstRun(instance) ||
					(AppPreferences.isFirstRun(instance) && !AppPreferences.isShowGuide(instance))) {
				doInitWorks();
			}
		} catch (Exception e) {
			e.printStackTrace();
			EventTracker.logError("Application:" + e.getLocalizedMessage());
		}
		// Runs after the try block, so it is recorded even if the setup above threw.
		memoryClassMb = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

		// The receiver is registered even when doInitWorks already ran, so a later broadcast runs
		// it again.
		IntentFilter filter = new IntentFilter("com.telromex.antivirus.start_init");
		LocalBroadcastManager.getInstance(this).registerReceiver(initReceiver, filter);
		try {
			// Failures in this block are logged and do not stop the ad setup that follows.
			h.c().a(AppBuildConfig.ANALYTICS_KEY, null, this);
			h.c().a(this);
			h.c().b(false);
			h.c().a(false);
		} catch (Exception e) {
			LogUtil2.error("StartPageActivity", e.getMessage());
		}

		//Google
		AdMobGlobalConfig adMobGlobalConfig = AdMobGlobalConfig.Builder()
				// Set test device
				.addTestDevice("YOUR_TEST_DEVICE_ID_1")
				.addTestDevice("YOUR_TEST_DEVICE_ID_2")
				.build();

		NetworkConfigs adNetworkConfigs = NetworkConfigs.Builder()
				// Set Global Network Config
				.addConfig(adMobGlobalConfig)
				.build();

		// Global network configs are set on the default instance before that instance is
		// initialized.
		TorneRelAds.getDefault().setGlobalNetworkConfigs(adNetworkConfigs);
		TorneRelAdsConfiguration torneRelAdsConfiguration = new TorneRelAdsConfiguration.Builder(this)
				.appId("YOUR_TORNEREL_APP_ID")
				.build();
		TorneRelAds.getDefault().initialize(this, torneRelAdsConfiguration);
	}

	@RequiresApi(api = Build.VERSION_CODES.P)
	public void setWebViewDataDirectory(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String processName = getProcessName(context);
			if (processName != null && !"com.telromex.antivirus".equals(processName)) {
				WebView.setDataDirectorySuffix(processName);
			}
		}
	}

	/**
	 * Finds this process by matching its pid in the running process list; returns null when the
	 * context or the list is null or nothing matches.
	 */
	public String getProcessName(Context context){
		if (context == null) {
			return null;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
		if (processInfo == null) {
			return null;
		}
		for (RunningAppProcessInfo info : processInfo) {
			if(info.pid == android.os.Process.myPid()) {
				return info.processName;
			}
		}
		return null;
	}

	/**
	 * Runs doInitWorks when the start_init local broadcast arrives, for launches that deferred it
	 * in onCreate.
	 */
	class InitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				doInitWorks();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Initializes the database, Facebook SDK, image loader, notification channels, communication
	 * manager and ad utility; it is reached from onCreate or from InitReceiver.
	 */
	void doInitWorks(){
		LogUtil2.info("CrashApplication", "enter doInitWorks");
		LitePal.initialize(this);
		try {
			// Force-load the AsyncTask class
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Facebook SDK
		f.a(getApplicationContext());
		AppEventsLogger.a(this);

		// Create global configuration and initialize ImageLoader with this config
	    ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(config);

		// Notification channels exist only from Android O.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create the NotificationChannels
			NotificationChannelHelper.createNotificationChannels(this);
		}

		// getInstance returns this same application object here.
		CommunicationManager.init(getInstance(), false, UninstallReminderCommunication.class);
		BaiduAdUtil.initBaiduAd(this);
	}

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Same pid lookup as getProcessName, but through instance rather than a passed context.
	 */
	public static String getCurrentProcessName()
	{
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
		if(activityManager != null && activityManager.getRunningAppProcesses()!= null){
			for (RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses())
			{
				if (appProcess.pid == pid)
				{
					return appProcess.processName;
				}
			}
		}
		return null;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
		// loaded there.
		MultiDex.install(this);
	}

	/** For getting a Context reference around the app, without holding dependencies */
	public static CrashApplication getInstance() {
		return instance;
	}

	/** Bytes for an in-memory bitmap cache: an eighth of the app's memory class. */
	public static int getMemoryCacheSize() {
		// Example: a memory class of 128 gives 128 * 1024 * 1024 / 8 = 16,777,216 bytes.
		return memoryClassMb * 1024 * 1024 / 8;
	}

	@Override
	public void onInitialized(AudienceNetworkAds.InitResult result) {
		// AudienceNetwork initialization finished
		LogUtil2.info("FBAudienceNetwork",result.getMessage());
	}
}
