/*
 * Shows a splash screen, which may be preceded by a consent guide, runs a timed chain of shield
 * and logo animations, and then opens the main screen. doStartWorks sets up the foreground: it may
 * preload an interstitial, finds the views, starts the animations, creates the handler and runs
 * initInBackground once. initInBackground runs on an executor thread and records the version code,
 * channel and first-run data, then runs doUpgradeWork, which may set needAutoScan. When the last
 * logo animation ends, it sends message 0 or 1 to StartHandler, which starts the next activity and
 * finishes this one. The handler must exist before the background task posts to it, and
 * doStartWorks creates it first.
 */
package com.jallaren.antivirus.atf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixtetec.CommonDefine;
import com.ixtetec.EnvType;
import com.ixtetec.kr.AnalyticsAgent;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.adserver.AdManagerProcessor;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.module.detect.WifiInfoUtils;
import com.jallaren.antivirus.util.AppInitializer;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumIMConfig;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.NetworkUtil;
import com.jallaren.antivirus.util.SettingsStore;
import com.jallaren.antivirus.util.TaskExecutor;
import com.jallaren.library.communication.CommunicationManager;
import com.library.remoteconfig.RemoteConfigManager;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.telromex.antivirus.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class StartPageActivity extends Activity {

	/**
	 * Starts at 1 and is replaced by the installed package's versionCode in the background task.
	 * doUpgradeWork compares it with the stored version code, so it must be read before that call.
	 */
	int apkVersionCode;

	private PackageManager packageManager;

	/**
	 * Guards initInBackground so it runs at most once for this activity instance, even if
	 * doStartWorks is called again.
	 */
	private boolean started = false;

	protected TextView statusBarView;

	/**
	 * Null until doStartWorks runs. The background task and the animation callbacks both use it,
	 * so neither may run before it is assigned.
	 */
	protected Handler handler;

	/**
	 * Set true at the end of doStartWorks and false in onDestroy. StartHandler drops every message
	 * while it is false, so a destroyed activity neither launches nor finishes anything.
	 */
	protected boolean isActive = false;

	protected Context appContext;

	/**
	 * Set by doUpgradeWork on an upgrade and read when the praise animation ends, where it chooses
	 * message 1 over message 0.
	 */
	protected boolean needAutoScan = false;

	ImageView shieldLeftTop;
	ImageView shieldRightTop;
	ImageView shieldLeftBottom;
	ImageView shieldRightBottom;
	ImageView shieldView;
	ImageView appNameView;
	ImageView appPraiseView;
	/**
	 * Counts completed four-corner sweeps. The second completion hands off to the logo animation.
	 */
	int animationCount = 0;

	/**
	 * True while the consent guide is on screen, which lets the back key behave normally.
	 */
	boolean isShowingGuide = false;

	/**
	 * The default of 1 stays in place if the package lookup in the background task fails.
	 */
	public StartPageActivity() {
		apkVersionCode = 1;
	}

	/**
	 * Holds the activity through a WeakReference, so queued messages do not keep a finished
	 * activity reachable. Each message first checks that the activity still exists and is active.
	 */
	private static class StartHandler extends Handler {
		WeakReference<StartPageActivity> activityRef;

		StartHandler(final StartPageActivity startPageActivity) {
			activityRef = new WeakReference<>(startPageActivity);
		}

		@Override
		public void handleMessage(final Message msg) {
			StartPageActivity activity = activityRef.get();
			if (activity == null || !activity.isActive) {
				return;
			}

			LogUtil2.debug("StartPageActivity", "handleMessage what=" + msg.what);
			// Message 0 is the normal launch, 1 is the launch that requests an automatic scan, and
			// 2 starts the communication manager after a first run.
			switch (msg.what) {
				case 0:
					Intent[] whatNewIntent = new Intent[2];
					int caller = 0;
					// caller becomes 0 only when the what's-new flag is false, the call-remind
					// switch is not at its default, and that switch is on. Any other combination
					// gives 1.
					if (!NQSPFManager.getInstance(activity.appContext).jallaRen.get(EnumJallaRen.is_show_whats_new, false) &&
							!FeaturePreferences.isCallRemindSwitchDefault(activity.appContext) && FeaturePreferences.isCallRemindSwitch(activity.appContext)) {
						caller = 0;
					} else {
						caller = 1;
					}
					LogUtil2.log("StartPageActivity", "SPFIMConfigRW.isCallRemindOpenDefault(activity.mContext) = " + FeaturePreferences.isCallRemindSwitchDefault(activity.appContext) + ",!SPFIMConfigRW.isCallRemindOpen(activity.mContext) = " + !FeaturePreferences.isCallRemindSwitch(activity.appContext));
					// startActivities puts the last intent on top of the stack, so the what's-new
					// page shows first and pressing back returns to the main page beneath it.
					whatNewIntent[0] = new Intent(activity.appContext,
							AtfMainActivity.class);
					whatNewIntent[0].putExtra("caller", caller);
					whatNewIntent[1] = new Intent(activity.appContext, WhatsNewActivity.class);
					boolean caller_Enable = false;
					// Remote config is null until the ad library is initialised, and any failure
					// leaves caller_Enable false, which falls back to the main page alone.
					try {
						RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
						if (remoteConfig != null) {
							caller_Enable = remoteConfig.getBoolean("StartPage_Caller_Enable", false);
							LogUtil2.log("StartPageActivity", "caller_Enable:" + caller_Enable);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Both pages open only when caller is 0 and the remote flag is on. Otherwise
					// only the main page opens, carrying the same caller extra.
					if (caller == 0 && caller_Enable) {
						activity.startActivities(whatNewIntent);
					} else {
						activity.startActivity(whatNewIntent[0]);
					}
					// Finishing removes the splash from the back stack, so back from the main
					// screen does not return here.
					activity.finish();
					break;
				case 1:
					Intent intent = new Intent(activity.appContext,
							AtfMainActivity.class);
					intent.putExtra("call_type", 5);
					intent.putExtra("caller", 1);
					// isFirstScan is true when no scan start time has been stored, because the
					// stored value is 0.
					intent.putExtra(
							"isFirstScan",
							FeaturePreferences.getLongConfig(activity.appContext,
									EnumIMConfig.scanstartTime) == 0);
					activity.startActivity(intent);
					activity.finish();
					break;
				// Sent by the background task only on a first run. Exceptions are caught, so a
				// failed start does not crash the splash.
				case 2:
					try {
						CommunicationManager.getInstance().start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before any setContentView, and both branches below set
		// the content afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		appContext = this.getApplicationContext();

		// In the EU region, while the guide flag is set, the consent layout is shown first.
		// Start-up work is then deferred until the user taps agree.
		if (CommonMethod.isEuRegion(appContext) && AppPreferences.isShowGuide(appContext)) {
			setContentView(R.layout.guide_main);
			isShowingGuide = true;
			TextView ls = (TextView) this.findViewById(R.id.license_link);
			String guide_license_text = this
					.getString(R.string.guide_yes_or_no_license);

			ls.setText(Html.fromHtml(guide_license_text));
			ls.setVisibility(View.VISIBLE);
			ls.setMovementMethod(LinkMovementMethod.getInstance());
			final Button mBtnAgree = (Button) this.findViewById(R.id.button_text);
			mBtnAgree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A local broadcast tells in-process listeners to begin initialisation as soon
					// as consent is given.
					LocalBroadcastManager.getInstance(
							StartPageActivity.this.appContext).sendBroadcast(
							                new Intent("com.telromex.antivirus.start_init"));
				    isShowingGuide = false;
					// Clearing the stored flag means the next launch goes straight to the splash.
					AppPreferences.setShowGuide(appContext, false);
					// After 300 ms the view is swapped for the splash layout and doStartWorks
					// runs, in the same way as the non-guide path.
					mBtnAgree.postDelayed(new Runnable() {
						@Override
						public void run() {
							setContentView(R.layout.atf_start_page);
							StartPageActivity.this.doStartWorks();
						}
					}, 300);
				}
			});

		} else {
			setContentView(R.layout.atf_start_page);
			this.doStartWorks();
		}

	}

	/**
	 * The order matters here. The views must be found before animateShield uses them, and the
	 * handler must be created before initInBackground posts to it. The animation callbacks arrive
	 * only after this method returns, by which time the handler is set.
	 */
	void doStartWorks() {
		LogUtil2.log("StartPageActivity", "doStartWorks invoke");
		EventTracker.trackEvent("Open Page", "Show", null, null);

		AppPreferences.setShowStartInterstitialThisTime(appContext, false);
		// The start interstitial is requested only when isShowMainPage is already stored as true,
		// and never for in-app members. Without that flag, no request is made.
		if (FeaturePreferences.getBooleanConfig(appContext, EnumIMConfig.isShowMainPage,
				false)) {
			if (!AppPreferences.isInAppMember(appContext)) {
				loadInterstitialAd();
			} else {
				LogUtil2.log("StartPageActivity", "付费去广告会员，不请求启动插屏广告");
			}
		} else {
			LogUtil2.log("StartPageActivity", "首次启动，不请求插屏广告");
		}

		shieldView = (ImageView) findViewById(R.id.shield);
		shieldLeftTop = (ImageView) findViewById(R.id.shield_lt);
		shieldLeftBottom = (ImageView) findViewById(R.id.shield_lb);
		shieldRightTop = (ImageView) findViewById(R.id.shield_rt);
		shieldRightBottom = (ImageView) findViewById(R.id.shield_rb);
		appNameView = (ImageView) findViewById(R.id.app_name);
		appPraiseView = (ImageView) findViewById(R.id.app_praise);
		animateShield();

		handler = new StartHandler(this);

		packageManager = appContext.getPackageManager();

		// Requests the ad type of each placement at most once per 24 hours (86,400,000 ms since
		// the stored time), and only while a network is available.
		long storedTime = NQSPFManager.getInstance(this).jallaRen.getLong(EnumJallaRen.request_ad_celue_time, 0L);
		if (System.currentTimeMillis() - storedTime > 24 * 60 * 60 * 1000 && NetworkUtil.isNetworkAvailable()) {
			new AdManagerProcessor(CrashApplication.getInstance().getApplicationContext()).startRequest();
		}

		AppInitializer.init();

		this.recordSmallScreen();

		// Set only here, so any StartHandler message that arrived before this point would have
		// been ignored.
		isActive = true;

		if (!started) {
			started = true;
			initInBackground();
		}

	}

	/**
	 * 预加载插屏广告
	 */
	private void loadInterstitialAd() {
		// Returns without loading when there is no network or when an interstitial for the unit is
		// already cached, so only one request is made at a time.
		if (!NetworkUtil.isNetworkAvailable()) {
			LogUtil2.log("StartPageActivity", "无网络，不请求插屏");
			return;
		}
		String adUnitId = "YOUR_TORNEREL_INTERSTITIAL_UNIT_ID";
		if (TorneRelAdLoader.isInterstitialReady(adUnitId)) {
			LogUtil2.log("StartPageActivity", "启动界面插屏广告已经缓存，无需请求");
			return;
		}
		TorneRelAdLoader.loadInterstitial(this.getApplication(), adUnitId);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {

			LogUtil2.debug("test", "---SPFJallaRenRW.getInt(mContext, EnumJallaRen.deviceStatusbar_height, 0)="
					+ AppPreferences.getJallaRenInt(appContext, EnumJallaRen.deviceStatusbar_height, 0));

			if (statusBarView != null
					&& AppPreferences.getJallaRenInt(appContext, EnumJallaRen.deviceStatusbar_height, 0) != 24) {
				float barHeight = this.getStatusBarHeight();
				LogUtil2.debug("test", "------------barheigh = " + barHeight
						+ "== CommonMethod.pxToDp(mContext, barHeight)="
						+ CommonMethod.pxToDp(appContext, barHeight));
				AppPreferences.setJallaRenInt(appContext,
						EnumJallaRen.deviceStatusbar_height, CommonMethod.pxToDp(appContext, barHeight));
				statusBarView.setHeight(AppPreferences.getJallaRenInt(
						appContext, EnumJallaRen.deviceStatusbar_height, 0));
			}
		}
	}

	/**
	 * Checks the width only while the flag is still false, and only ever writes true. For example,
	 * a 480-pixel-wide screen sets it, while a 720-pixel-wide screen writes nothing, so it is
	 * checked again on later launches.
	 */
	private void recordSmallScreen() {
		if (!NQSPFManager.getInstance(appContext).jallaRen.get(EnumJallaRen.isDisplayMetricsbelow540, Boolean.valueOf(false))) {
			DisplayMetrics displayMetrics = this.getResources()
					.getDisplayMetrics();
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;
			LogUtil2.log("test", "heightPixels : " + height + "  widthPixels : " + width);
			if (width < 540) {
				NQSPFManager.getInstance(appContext).jallaRen.put(EnumJallaRen.isDisplayMetricsbelow540, Boolean.valueOf(true));
			}
		}
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name. It returns 0 when no such
	 * resource exists.
	 */
	protected int getStatusBarHeight() {
		int statusHeight = 0;

		int resourceId = this.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusHeight = this.getResources().getDimensionPixelSize(
					resourceId);
		}
		LogUtil2.debug("test", "-----statusHeight=" + statusHeight);
		return statusHeight;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops StartHandler from acting on messages that are still queued after the activity is
		// gone.
		isActive = false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	    if(isShowingGuide){
	        return super.onKeyDown(keyCode, event);
	    }
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Runs on a TaskExecutor thread. The channel is updated before setPartner reads it, and the
	 * version code is read before doUpgradeWork compares it. On a first run, the channel is set to
	 * the build's app ID and the first active time is recorded.
	 */
	private void initInBackground() {

		TaskExecutor.getInstance().execute(new Runnable() {

			public void run() {

				CommonDefine.changeEnv(EnvType.PRODUCTION, appContext);
				CommonDefine.changePrintLog(false);
				updateChannelId();

				AnalyticsAgent.setPartner(appContext,
						FeaturePreferences.getStringConfigValue(appContext, EnumIMConfig.chanelid));

				try {
					// If the lookup throws, apkVersionCode keeps its previous value, which is 1 on
					// a fresh instance.
					PackageInfo info = packageManager
							.getPackageInfo(appContext.getPackageName(), 0);
					apkVersionCode = info.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				LogUtil2.debug("test", "---apk version code(do work thread):"
						+ apkVersionCode);

				boolean firstRun = AppPreferences
						.isFirstRun(appContext);
				LogUtil2.debug("test", "firstRun = " + firstRun);

				if (firstRun) {

					FeaturePreferences.setStringConfig(appContext,
							EnumIMConfig.chanelid, AppBuildConfig.APP_ID);

					Long firstActiveTime = Calendar.getInstance()
							.getTimeInMillis();

					AppPreferences.setJallaRenLong(appContext, EnumJallaRen.first_active_time,
							firstActiveTime);

					// Runs onNewUser on the main thread, because the handler was created there and
					// uses that thread's looper.
					handler.post(new Runnable() {
						@Override
						public void run() {
							AnalyticsAgent.onNewUser(appContext);
						}

					});
					handler.sendEmptyMessage(2);
				}
				startMainService();
				saveStartConfig();
				doUpgradeWork();

				// A disabled feature state applies the default channel configuration instead of
				// the enabled one.
				if (!CommonMethod.isFeatureDisabled(appContext)) {
					ChannelConfig.applyEnabledConfig(appContext);
				} else {
					ChannelConfig.applyDefaultConfig(appContext);
				}

				// The Wi-Fi reminder is switched on by default. It is switched off when a related
				// package is installed at or above a given version: 6 for one package, and either
				// 11 or 409 for the other, depending on the build flag.
				FeaturePreferences.setWifiRemindSwitch(appContext, true);
				if (CommonMethod.isPackageInstalled(appContext,
						"com.security.wifi.boost")) {
					if (CommonMethod.getVersionCodeOf(appContext,
							"com.security.wifi.boost") >= 6) {
						FeaturePreferences.setWifiRemindSwitch(appContext, false);
					}
				}
				if (AppBuildConfig.IS_TELROMEX_BUILD) {
					if (CommonMethod.isPackageInstalled(appContext,
							"com.picoo.antivirus")) {
						if (CommonMethod.getVersionCodeOf(appContext,
								"com.picoo.antivirus") >= 11) {
							FeaturePreferences.setWifiRemindSwitch(appContext, false);
						}
					}

				} else {
					if (CommonMethod.isPackageInstalled(appContext,
							"com.telromex.antivirus")) {
						if (CommonMethod.getVersionCodeOf(appContext,
								"com.telromex.antivirus") >= 409) {
							FeaturePreferences.setWifiRemindSwitch(
									appContext, false);
						}
					}

				}

				LogUtil2.log("WiFi_Reminder", "has wifi reminder opened:"
						+ FeaturePreferences.isWifiRemindSwitch(appContext));
			}
		});

	}

	/**
	 * Counts as an upgrade when apkVersionCode exceeds the stored current code and at least one
	 * stored code is non-zero. For example, stored 300 and apk 310 runs the upgrade branch and
	 * stores old = 300 and current = 310. A fresh install, with both stored codes 0, skips that
	 * branch but still stores 310. An equal version changes nothing except the flag cleared at the
	 * end.
	 */
	void doUpgradeWork() {
		int oldVersionCode = AppPreferences
				.getOldVersionCode(appContext);

		int currentVersionCode = AppPreferences
				.getCurrentVersionCode(appContext);

		LogUtil2.debug("test", "---get old version code(doUpgradeWork):"
				+ oldVersionCode);
		LogUtil2.debug("test", "---get now version code(doUpgradeWork):"
				+ currentVersionCode);

		if (apkVersionCode > currentVersionCode) {
			if (currentVersionCode != 0 || oldVersionCode != 0) {
				// upgrade
				AppPreferences.setOverwriteInstall(appContext, true);

				FeaturePreferences.setBooleanConfig(appContext,
						EnumIMConfig.isShowMainPage, true);
				NQSPFManager.getInstance(appContext).jallaRen.put(EnumJallaRen.is_show_whats_new, new Boolean(true));
				// needAutoScan is set only when the auto-scan-after-update flag is false.
				if (!FeaturePreferences.getBooleanConfig(appContext, EnumIMConfig.has_autoscan_after_app_updated,
						false)) {
					needAutoScan = true;
				}

				// The old version code is written only when a current code existed. If only the
				// old code was non-zero, it stays as it is.
				if (currentVersionCode != 0) {
					AppPreferences.setJallaRenInt(appContext,
							EnumJallaRen.oldversionCode, currentVersionCode);
					LogUtil2.debug("test",
							"---set old version code(doUpgradeWork):"
									+ currentVersionCode);
				}

				SettingsStore<EnumJallaRen> settingsStore = NQSPFManager.getInstance(appContext).jallaRen;
				settingsStore.put(EnumJallaRen.has_shown_cf_recommendation, new Boolean(false));
				settingsStore.put(EnumJallaRen.has_shown_wifi_doctor_recommend, new Boolean(false));
				// If the rate button was never clicked, the score count, the dialog flags and the
				// two local ad levels (4 and 3) are reset. In both cases the update-dialog time
				// goes back to 0.
				if (!settingsStore.get(EnumJallaRen.isratebtn_click, new Boolean(false))) {
					settingsStore.put(EnumJallaRen.score_counts,
							(long) 0);
					FeaturePreferences.setIntConfig(appContext,
							EnumIMConfig.atf_show_updatedialog_time, 0);
					settingsStore.put(EnumJallaRen.havepush_choose_dialog, new Boolean(false));

					settingsStore.put(EnumJallaRen.havepush_scoredialog_safe, new Boolean(false));
					settingsStore.put(EnumJallaRen.localadlevelbaike, 4);
					settingsStore.put(EnumJallaRen.localadlevelresult, 3);

				} else {
					FeaturePreferences.setIntConfig(appContext,
							EnumIMConfig.atf_show_updatedialog_time, 0);
				}

			}
			// Stored on both a fresh install and an upgrade, so the same version is not treated as
			// new on the next launch.
			AppPreferences.setCurrentVersionCode(appContext, apkVersionCode);
			LogUtil2.debug("test", "---set now version code(doUpgradeWork):"
					+ apkVersionCode);
			// The Wi-Fi shortcut is attempted only while the created flag is false.
			if (!FeaturePreferences.getBooleanConfig(appContext,
					EnumIMConfig.has_created_wifi_shortcut, false)) {
				WifiInfoUtils.createWifiShortcut(appContext);
			}

		}
		LogUtil2.debug("AntiVirusSplash", "handleMessage needAutoScan="
				+ needAutoScan);
		// Cleared at the end of every call, whichever branch ran.
		FeaturePreferences.setBooleanConfig(appContext,
				EnumIMConfig.has_autoscan_after_app_updated, false);
	}

	void startMainService() {
		// Starts the main service with a type argument of 1, using the compatibility helper.
		CommonMethod.startServiceCompat(this, AtfMainService.createIntent(appContext, 1));
	}

	void saveStartConfig() {
		AppPreferences
				.saveStartConfig(this.getApplicationContext(), AppBuildConfig.startConfig);
	}

	void updateChannelId() {
		String previousId = FeaturePreferences.getStringConfigValue(appContext,
				EnumIMConfig.chanelid);
		String currentId = CommonMethod.getChannelId(appContext);
		// Writes only when the stored channel differs from the current one, which avoids a
		// needless preference write.
		if (!previousId.equals(currentId)) {
			FeaturePreferences.setStringConfig(appContext,
					EnumIMConfig.chanelid, currentId);
		}
	}

	/**
	 * Fades the central shield in over 540 ms, and its end callback starts the first corner sweep.
	 * The listener is added after start(), which still works because the end event fires later.
	 */
	private void animateShield() {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shieldView, "alpha", 0.0f, 1f);
		objectAnimator.setDuration(540);
		objectAnimator.start();

		objectAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animateShieldCorners();
				super.onAnimationEnd(animation);
			}
		});
	}

	/**
	 * Shows the four corners in turn, each fading in over 240 ms: left-top at 150 ms, right-top at
	 * 300, right-bottom at 540 and left-bottom at 780. Each corner is hidden again when its fade
	 * ends. One sweep lasts 1020 ms.
	 */
	void animateShieldCorners() {
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(shieldLeftTop, "alpha", 0.0f, 1.0f);
		objectAnimator1.setDuration(240);
		objectAnimator1.setStartDelay(150);
		objectAnimator1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				shieldLeftTop.setVisibility(View.VISIBLE);
				// Alpha is reset to 0 when the delayed start fires, so the corner becomes visible
				// from transparent.
				shieldLeftTop.setAlpha(0);
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				shieldLeftTop.setVisibility(View.GONE);
				super.onAnimationEnd(animation);
			}
		});
		objectAnimator1.start();

		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(shieldRightTop, "alpha", 0.0f, 1.0f);
		objectAnimator2.setDuration(240);
		objectAnimator2.setStartDelay(300);
		objectAnimator2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				shieldRightTop.setVisibility(View.VISIBLE);
				shieldRightTop.setAlpha(0);
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				shieldRightTop.setVisibility(View.GONE);
				super.onAnimationEnd(animation);
			}
		});
		objectAnimator2.start();

		ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(shieldRightBottom, "alpha", 0.0f,
				1.0f);
		objectAnimator4.setDuration(240);
		objectAnimator4.setStartDelay(540);
		objectAnimator4.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				shieldRightBottom.setVisibility(View.VISIBLE);
				shieldRightBottom.setAlpha(0);
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				shieldRightBottom.setVisibility(View.GONE);
				super.onAnimationEnd(animation);
			}
		});
		objectAnimator4.start();

		ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(shieldLeftBottom, "alpha", 0.0f,
				1.0f);
		objectAnimator6.setDuration(240);
		objectAnimator6.setStartDelay(780);
		objectAnimator6.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				shieldLeftBottom.setVisibility(View.VISIBLE);
				shieldLeftBottom.setAlpha(0);
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				shieldLeftBottom.setVisibility(View.GONE);
				animationCount++;
				// For example, after the first sweep the count is 1 and the sweep repeats. After
				// the second the count is 2 and the logo animation starts, so the corners run
				// twice in all.
				if (animationCount < 2) {
					animateShieldCorners();
				} else {
					animateAppLogo();
				}
				super.onAnimationEnd(animation);
			}
		});
		objectAnimator6.start();
	}

	/**
	 * The app name fades in over 840 ms after a 390 ms delay, sliding up from five times its
	 * measured height to 0. For example, with a 40-pixel height, a fraction of 0.5 gives a
	 * 100-pixel offset. The praise image follows after 1500 ms, starting at six times its own
	 * height.
	 */
	void animateAppLogo() {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(appNameView, "alpha", 0.0f, 1.0f);
		animator1.setDuration(840);
		animator1.setStartDelay(390);
		// The measured height is read once, when the animation is scheduled. A view that has not
		// been measured returns 0, and then it fades in without sliding.
		final int appLogoHeight = appNameView.getMeasuredHeight();
		animator1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				appNameView.setVisibility(View.VISIBLE);
				super.onAnimationStart(animation);
			}
		});
		animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = animation.getAnimatedFraction();
				float diff = 5 * appLogoHeight * (1 - percent);
				appNameView.setTranslationY(diff);
			}
		});
		animator1.start();

		ObjectAnimator animator2 = ObjectAnimator.ofFloat(appPraiseView, "alpha", 0.0f, 1.0f);
		animator2.setDuration(840);
		animator2.setStartDelay(1500);
		final int praiseHeight = appPraiseView.getMeasuredHeight();
		animator2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				appPraiseView.setVisibility(View.VISIBLE);
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The end of the praise fade, at 2340 ms after this method runs, is what leaves
				// the splash. It sends message 1 when an automatic scan is needed and message 0
				// otherwise.
				if (!needAutoScan) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
				super.onAnimationEnd(animation);
			}
		});
		animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = animation.getAnimatedFraction();
				float diff = 6 * praiseHeight * (1 - percent);
				appPraiseView.setTranslationY(diff);
			}
		});
		animator2.start();
	}
}
