/*
 * Runs an SD-card scan screen in two phases with a tick-driven progress ring, then hands the
 * outcome to SdCardResultActivity. Once storage permission is held, the intro animations end by
 * starting a one-second tick (message 7, counting progress up to 29) and a background
 * SdCardScanner pass that collects files. When that pass reports its end through onFileScanEnded,
 * startScanning launches the shared static ScanController and a 250 ms poll (message 1) that
 * drives updateProgressUi. Controller callbacks update scannedCount, the threat display and
 * scanEnded, and the poll calls finishScan once everything is scanned. Timer ticks and listener
 * updates reach the UI through the UiHandler startAdDelay, and dismissed stops further work once
 * the screen is cancelled or destroyed.
 */
package com.jallaren.antivirus.sdcard;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.ad.TorneRelAd.TaurusAdListener;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.custom.CustomInterpolator;
import com.jallaren.antivirus.atf.custom.FadeInInterpolator;
import com.jallaren.antivirus.atf.custom.ProgressBackgroundView;
import com.jallaren.antivirus.atf.custom.ProgressInterpolator;
import com.jallaren.antivirus.atf.custom.RoundProgressBar;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanStateListener;
import com.jallaren.antivirus.scan.engine.SdCardScanner;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.ui.MiddleEllipsizeTextView;
import com.jallaren.antivirus.ui.dialog.PermissionHintDialog;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.HandlerUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SettingsStore;
import com.jallaren.antivirus.util.StoragePaths;
import com.jallaren.system.NetworkChecker;
import com.library.ad.log.AdUtils;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.telromex.antivirus.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permission annotations below tie startScanWithPermission, showRationale,
 * handlePermissionDenied and handleNeverAskAgain to the storage permission request that
 * SdCardScanPermissions issues and resolves.
 */
@RuntimePermissions
public class SdCardScanActivity extends BaseActivity implements View.OnClickListener, SdCardScanner.ScanEngineListener,
		ScanStateListener {

	/**
	 * External storage roots from StoragePaths; a null or empty list keeps the no-permission view
	 * showing and gives runEngineScan nothing to scan.
	 */
	ArrayList<String> stopScan;
	/**
	 * Set by cancelScan, finishScan and onDestroy; both timer tasks, updateProgressUi and
	 * onScanStarted stop working once it is true, so a late tick does not restart UI updates.
	 */
	boolean dismissed;
	/**
	 * Fires ScanPollTask every POLL_INTERVAL ms during the controller phase; TimeChangeReceiver
	 * replaces it when the clock changes.
	 */
	Timer progressTimer;
	/**
	 * One-second timer for ProgressTickTask during the file-collection phase; cancelled when
	 * onFileScanEnded reports that phase done.
	 */
	Timer pollTimer;
	TimerTask progressTask;
	/**
	 * Written by onThreatFound for each clean item and read on the handler thread by
	 * updateProgressUi, so it is volatile.
	 */
	volatile int scannedCount;
	Context appContext;
	TextView progressText;// 进度百分比text
	TextView presentText;// %符号
	FrameLayout rotatingContainer;
	private RoundProgressBar roundProgressBar;
	/**
	 * Passed to ScanController; any value other than 3 makes onScanStarted use the collected list
	 * size as fileTotal, while 3 makes it 0 so progress stays at its starting value.
	 */
	int scanType = 4;
	private String callFromTag = "";
	private final int POLL_INTERVAL = 250;
	/**
	 * Starts at Integer.MAX_VALUE so a progress computed before onScanStarted sets the real total
	 * rounds to 0, e.g. 10 * 100 / Integer.MAX_VALUE is 0.
	 */
	int fileTotal = Integer.MAX_VALUE;
	/**
	 * Set by the handler when it completes the scan; cancelScan skips finishScan when it is
	 * already true, and it goes into the file_scan_end result extra.
	 */
	boolean scanCompleted = false;
	/**
	 * Count reported by onFileScanEnded; when it is 0, initTotalFileNumber falls back to the
	 * collected list size.
	 */
	private long fileScanEndNumber = 0;
	private long totalFileNumber = 0;
	SettingsStore<NQSPFManager.EnumJallaRen> settingsStore;
	/**
	 * Tells updateProgressUi to jump to 100 and mark allFilesScanned; set by onStageChanged, at
	 * once by onUpdateStarted when offline, or after the one- or four-second delay when online.
	 */
	boolean scanEnded = false;
	boolean allFilesScanned = false;// 文件已经扫描完
	/**
	 * Set by onScanCancelled; while true, progress only moves on even ticks, is pushed ahead by
	 * randomOffset, and stops below 98.
	 */
	boolean scanCancelled = false;

	/**
	 * Static, so a newer instance replaces the running controller; creation and teardown happen
	 * under scanLock.
	 */
	static ScanController scanController;

	/**
	 * Name of the last clean item from onThreatFound; updateProgressUi shows it through message 2
	 * when it is longer than one character.
	 */
	private volatile String currentPackageName;
	/**
	 * Stamped by onScanCancelled and zeroed by finishScan.
	 */
	private volatile long scanStartTime;
	private TimeChangeReceiver timeChangeReceiver;
	private View titleView;
	RoundProgressBar backgroundProgressBar;
	private ValueAnimator progressAnimator;
	ImageView roundAnimationImage;
	AnimationDrawable frameAnimation;
	private ImageView vagueImage;
	private TextView threatCountText;
	private TextView runningAppText;
	private ViewGroup scanContainer;
	private ObjectAnimator titleAlphaAnimator;
	private ObjectAnimator rotationAnimator;
	int callType = 0;
	private View noPermissionView;
	private RelativeLayout scanView;
	/**
	 * Last value shown by updateProgress; progress only moves upward from it, and 0 means the
	 * first "1" has not been shown yet.
	 */
	int displayedProgress = 0;
	private MiddleEllipsizeTextView currentFilePathText;
	/**
	 * 當前進度毫秒數
	 */
	private int progressStep;
	/**
	 * Counts ticks in the progress branches; its parity decides whether a cancelled scan's
	 * progress moves on this tick.
	 */
	int tickCounter = 0;
	/**
	 * Starts at 0, 1 or 2 and grows by one each time it is added, so a cancelled scan creeps
	 * forward by growing steps.
	 */
	int randomOffset = (int) (Math.random() * 3.0);
	/**
	 * 存储卡病毒个数
	 */
	private int virusCount;
	/**
	 * Ensures the danger background colour is applied once, whether from the stored virus count or
	 * from a live threat.
	 */
	private boolean dangerTitleShown = false;
	int appScanCount = 0;
	/**
	 * Pre-scan progress counter, advanced once per second by message 7 up to 29; the
	 * controller-phase formula starts from it so the ring continues from where the tick left it.
	 */
	int sendScanReturnBroadcast = 0;
	private boolean networkAvailable = false;
	/**
	 * Online progress mode: 0 becomes 1 on the first tick (file-based ramp to 96), 4 after an ad
	 * loaded (96 to 100 in about one second), 2 otherwise (96 to 100 over about four seconds).
	 */
	private int adState = 0;
	private Dialog permissionDialog = null;
	/**
	 * Makes startScanWithPermission run once even if the permission path calls it again.
	 */
	private boolean scanStarted;
	/**
	 * Guards unregisterTimeReceiver so the receiver is unregistered at most once; unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private volatile boolean receiverUnregistered = false;
	/**
	 * Single handler for timer ticks, controller callbacks and delayed ad and result runnables;
	 * onDestroy clears its queue.
	 */
	final UiHandler startAdDelay = new UiHandler(this);


	/**
	 * Set by the native ad listener; finishAfterAd reads it to choose the one- or four-second
	 * finish.
	 */
	boolean adLoaded = false;
	/**
	 * Makes the 0.3 alpha threshold in startAlphaAnimation start the progress phase only once.
	 */
	boolean initStorageDevices = false;
	/**
	 * Keeps finishScan from tracking the scan time event more than once.
	 */
	private boolean reportSent = false;
	/**
	 * Built with the activity so cancelScan can flag it cancelled while runEngineScan may still be
	 * running it.
	 */
	private SdCardScanner scanEngine;

	public SdCardScanActivity() {
		scanEngine = new SdCardScanner();
	}

	/**
	 * Listens for ACTION_TIME_CHANGED so TimeChangeReceiver can rebuild the poll timer; registered
	 * on the application context, so unregisterTimeReceiver uses the same context.
	 */
	private void registerTimeReceiver() {
		timeChangeReceiver = new TimeChangeReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		appContext.registerReceiver(timeChangeReceiver, filter);
	}

	private void unregisterTimeReceiver() {
		if (timeChangeReceiver != null && !receiverUnregistered) {
			appContext.unregisterReceiver(timeChangeReceiver);
			receiverUnregistered = true;
		}
	}

	/**
	 * True only once the hint dialog has actually shown; handleNeverAskAgain uses it to choose
	 * between opening app settings and finishing.
	 */
	volatile boolean dialogShowing;

	void dismissDialog() {
		if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
		}
	}

	/**
	 * Loads storage roots before the layout, binds views, then decides how to get storage access:
	 * if permission is needed and missing, a recorded never-ask state goes straight to the system
	 * request while otherwise a hint dialog asks first; with permission already held, the scan
	 * setup starts directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		loadStorageDevices();
		setContentView(R.layout.atf_file_scan);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appContext = getApplicationContext();
		bindViews();

		// debug log
		LogUtil2.verbose(TAG,
				"hasSelfPermissions write Permission = " + PermissionUtils.hasSelfPermissions(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						+ ",hasSelfPermissions read Permission = " + PermissionUtils.hasSelfPermissions(appContext, Manifest.permission.READ_EXTERNAL_STORAGE));
		if (CommonMethod.needsRuntimePermission(appContext)
				&& !PermissionUtils.hasSelfPermissions(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			LogUtil2.verbose(TAG, "enter onClick isNeverAskPermissions = " + CommonMethod.isNeverAskPackage(Manifest.permission.WRITE_EXTERNAL_STORAGE));
			if (CommonMethod.isNeverAskPackage(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Marks that no dialog is showing, so a never-ask result from this direct request
				// sends the user to app settings.
				dialogShowing = false;
				LogUtil2.verbose(TAG, "enter onClick showDialog = " + dialogShowing);

				SdCardScanPermissions.requestStoragePermission(this);
			} else {
				// The positive button requests the permission, the negative one shows the denial
				// toast and closes the screen; both dismiss the dialog first.
				permissionDialog = PermissionHintDialog.createPermissionDialog(this, R.drawable.permission_sdcard, R.string.permission_sdcard, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
						SdCardScanPermissions.requestStoragePermission(SdCardScanActivity.this);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
						SdCardScanActivity.this.showPermissionDeniedToast();
						SdCardScanActivity.this.finish();
					}
				}, DialogInterface.BUTTON_POSITIVE);

				permissionDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						dialogShowing = true;
						LogUtil2.verbose(TAG, "enter onShow showDialog = " + dialogShowing);
					}
				});

				// Back-cancelling the hint dialog closes the screen without requesting anything.
				permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						LogUtil2.verbose(TAG, "enter mDialog onCancel");
						finish();
					}
				});

				permissionDialog.show();
			}
		} else {
			startScanWithPermission();
		}
	}

	void showPermissionDeniedToast() {
		showToast(getResources().getString(R.string.unauthorized_permission, getResources().getString(R.string.sdcard_menu)));
	}

	/**
	 * Shows the scan view and starts the intro animations only when storage roots exist, otherwise
	 * shows the no-permission view. It records networkAvailable, which picks the progress mode,
	 * requests a native ad for non-members, and stores the start time that finishScan turns into
	 * the tracked duration.
	 */
	@NeedsPermission({ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void startScanWithPermission() {
		if (scanStarted) {
			return;
		}
		scanStarted = true;

		// Permission is now granted, so the never-ask record is cleared and onCreate shows the
		// hint dialog again next time instead of requesting directly.
		CommonMethod.removeNeverAskPackage(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		settingsStore = NQSPFManager.getInstance(this).jallaRen;
		Intent intent = getIntent();
		if (intent != null) {
			callType = intent.getIntExtra("call_type", 0);
			callFromTag = intent.getStringExtra("");
			LogUtil2.verbose("test", "---------------mFromIntentType scan activit=" + callType);
		}

		if (stopScan != null && stopScan.size() >= 1) {
			noPermissionView.setVisibility(View.GONE);
			scanView.setVisibility(View.VISIBLE);
			playTitleAnimation();
			startAlphaAnimation();
		} else {
			noPermissionView.setVisibility(View.VISIBLE);
			scanView.setVisibility(View.GONE);
		}

		if (NetworkChecker.isNetworkAvailable(appContext)) {
			networkAvailable = true;
		} else {
			LogUtil2.verbose("NewProcess", "haven't network,will start old process");
		}

		if (!AppPreferences.isInAppMember(appContext)) {
			requestRevenueAd();
		}

		FeaturePreferences.setLongConfig(appContext, NQSPFManager.EnumIMConfig.scanSdcardTime, System.currentTimeMillis());
		// Reloads the roots after the visibility decision above; the later check and runEngineScan
		// use this list.
		loadStorageDevices();

		if (stopScan != null && stopScan.size() >= 1) {
			// Pre-loads the stored SD-card virus count so the colours and the threat text reflect
			// earlier results before any new threat is found.
			virusCount = CommonMethod.getSdCardVirusCount(appContext);
			setProgressTextColor(virusCount > 0);
			if (!dangerTitleShown && virusCount > 0) {
				scanContainer.setBackgroundColor(getResources().getColor(R.color.scan_danger_title_bg_color));
				dangerTitleShown = true;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to SdCardScanPermissions, which resolves it to the granted, denied or
		// never-ask method.
		SdCardScanPermissions.onStoragePermissionResult(this, requestCode, grantResults);
	}

	@OnShowRationale({ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void showRationale(final PermissionRequest request) {
		// Proceeds straight away, so no rationale UI appears before the system request.
		request.proceed();
	}

	@OnPermissionDenied({ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void handlePermissionDenied() {
		showPermissionDeniedToast();
		finish();
	}

	@OnNeverAskAgain({ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
	void handleNeverAskAgain() {
		showPermissionDeniedToast();
		// Records the never-ask state so onCreate requests directly next time. When no hint dialog
		// has shown, it opens the app details screen if some activity resolves the intent and
		// keeps this screen open; otherwise it closes.
		boolean isAdSuccess = CommonMethod.addNeverAskPackage(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LogUtil2.verbose(TAG, "enter onPermissionNeverAskAgain showDialog = " + dialogShowing + ",isAdSuccess = " + isAdSuccess);
		if (!dialogShowing) {
			Intent appIntent = CommonMethod.createAppDetailsIntent(appContext);
			PackageManager packageManager = getPackageManager();
			if (appIntent != null && packageManager.resolveActivity(appIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				try {
					startActivity(appIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil2.verbose("test", "---------------onnew intent");
	}

	private void requestRevenueAd() {
		loadNativeAd();
	}

	private void loadNativeAd() {
		LogUtil2.debug("REVENUE", "request ad for revenue at SdCard Scan activity.");
		// Waits 500 ms, then starts a load only if the native ad for the placement is not already
		// ready; the listener stores the outcome in adLoaded.
		startAdDelay.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (TorneRelAdLoader.isNativeAdReady("YOUR_AD_PLACEMENT_ID"))
				{
					AdUtils.logInfo(TAG, "YOUR_AD_PLACEMENT_ID" + "已经加载完毕");
				}
				else
				{
					TorneRelAdLoader.loadNativeAd(getApplicationContext(),
							"YOUR_AD_PLACEMENT_ID",
							NativeAdLayout.getLargeLayout1(),new TaurusAdListener(){
								@Override
								public void onAdLoaded() {
									adLoaded = true;
								}

								@Override
								public void onAdFailedToLoad(AdError adError) {
									adLoaded = false;
								}
							});
					AdUtils.logInfo(TAG, "YOUR_AD_PLACEMENT_ID" + "开始请求广告");
				}
			}
		}, 500);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil2.verbose(TAG, "enter onRestart");
		// With storage permissions held it runs the permission request again, and the scanStarted
		// guard keeps startScanWithPermission from repeating setup; without them the screen
		// closes.
		if (PermissionUtils.hasSelfPermissions(appContext, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			SdCardScanPermissions.requestStoragePermission(this);
		} else {
			finish();
		}
	}

	/**
	 * Looks up the views the scan uses and wires the title back button to cancelScan through
	 * onClickNaviUp and the permission button to onClick; the display metrics are read only for
	 * logging.
	 */
	private void bindViews() {
		noPermissionView = findViewById(R.id.sdcard_nopermission_view);
		TextView contentView = (TextView) findViewById(R.id.sdcard_permission_content);
		// In the power build, the product name inside the permission text is swapped when the text
		// contains it.
		if (AppBuildConfig.IS_POWER_BUILD) {
			String orgString = getString(R.string.sdcard_permission_content);
			if (orgString.contains("Antivirus Free")) {
				contentView.setText(orgString.replace("Antivirus Free", "Power Antivirus"));
			}
		}
		scanView = (RelativeLayout) findViewById(R.id.sdcard_scan_view);
		backgroundProgressBar = (RoundProgressBar) findViewById(R.id.roundprogressbar_backgound);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundprogressbar_progress);
		roundAnimationImage = (ImageView) findViewById(R.id.round_animation);
		vagueImage = (ImageView) findViewById(R.id.vague);
		rotatingContainer = (FrameLayout) findViewById(R.id.turn_parent);
		progressText = (TextView) findViewById(R.id.progress);
		threatCountText = (TextView) findViewById(R.id.scan_threat_num);
		presentText = (TextView) findViewById(R.id.scan_present);
		currentFilePathText = (MiddleEllipsizeTextView) findViewById(R.id.scan_current_file_path);
		titleView = findViewById(R.id.main_title);
		runningAppText = (TextView) findViewById(R.id.scan_running_app_text);
		scanContainer = (ViewGroup) findViewById(R.id.scanview);
		((TextView) titleView.findViewById(R.id.activity_name)).setText(R.string.sdcard_scan_page_title);
		View goBack = titleView.findViewById(R.id.navi_go_up);
		if (goBack != null) {
			LogUtil2.debug("SdcardScanActivity", "mGoBack != null");
			goBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					onClickNaviUp();
				}
			});
		}
		((Button) findViewById(R.id.sdcard_permission_btn)).setOnClickListener(this);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		LogUtil2.debug("test", "screen : " + outMetrics.widthPixels + "  " + outMetrics.heightPixels);

	}

	private void playTitleAnimation() {
		Animation titleAnimation = AnimationUtils.loadAnimation(SdCardScanActivity.this, R.anim.scan_title);
		// Keeps the title at the animation's end state instead of snapping back.
		titleAnimation.setFillAfter(true);
		titleAnimation.setInterpolator(new CustomInterpolator());
		titleView.startAnimation(titleAnimation);
	}

	/**
	 * Fades the blurred image in over one second. Its start hides the round image and begins the
	 * rotation; once alpha passes 0.3 the progress phase begins, the round image scales from 0 to
	 * 1 over 800 ms and switches drawable at the end, and a centred ProgressBackgroundView is
	 * added.
	 */
	private void startAlphaAnimation() {
		if (titleAlphaAnimator == null) {
			titleAlphaAnimator = ObjectAnimator.ofFloat(vagueImage, "alpha", 0f, 1f);
		}
		titleAlphaAnimator.setInterpolator(new FadeInInterpolator());
		titleAlphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
				roundAnimationImage.setVisibility(View.GONE);
				startRotation();
			}

			@Override
			public void onAnimationEnd(final Animator animation) {

			}

			@Override
			public void onAnimationCancel(final Animator animation) {

			}

			@Override
			public void onAnimationRepeat(final Animator animation) {

			}
		});
		titleAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				// The flag limits this block to the first update above 0.3; later frames of the
				// fade pass through it.
				if (value > 0.3 && !initStorageDevices) {
					initStorageDevices = true;
					startProgressAnimation();
					roundAnimationImage.setVisibility(View.VISIBLE);
					ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
					anim.setDuration(800);
					anim.setInterpolator(new ProgressInterpolator());
					anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(final ValueAnimator animation) {
							float value = (float) animation.getAnimatedValue();
							roundAnimationImage.setScaleX(value);
							roundAnimationImage.setScaleY(value);
						}
					});
					anim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(final Animator animation) {

						}

						@Override
						public void onAnimationEnd(final Animator animation) {
							roundAnimationImage.setImageResource(R.drawable.file_scan_tun_point);
						}

						@Override
						public void onAnimationCancel(final Animator animation) {

						}

						@Override
						public void onAnimationRepeat(final Animator animation) {

						}
					});
					anim.start();
					ProgressBackgroundView frameView = new ProgressBackgroundView(SdCardScanActivity.this, true);
					// The container is measured with unspecified specs so its width is known even
					// before layout; that width is used for both sides, giving a square.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(measureWidth(rotatingContainer), measureWidth(rotatingContainer));
					params.gravity = Gravity.CENTER;
					frameView.setLayoutParams(params);
					rotatingContainer.addView(frameView);
				}
			}
		});
		titleAlphaAnimator.setDuration(1000);
		titleAlphaAnimator.start();
	}

	/**
	 * Measures with both specs UNSPECIFIED, so the result is the view's preferred width regardless
	 * of the parent, and it can be called before layout.
	 */
	public int measureWidth(View v) {
		int va = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int vb = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(va, vb);
		return v.getMeasuredWidth();
	}

	/**
	 * Sweeps the background ring from 0 to 120 over 1.5 s. Its end starts the file-collection
	 * phase: it replaces pollTimer with a fresh ProgressTickTask firing message 7 every second
	 * after 10 ms, starts runEngineScan on a new thread with the storage roots, and shows the
	 * percentage text.
	 */
	public void startProgressAnimation() {

		if (progressAnimator == null) {
			progressAnimator = ValueAnimator.ofFloat(0, 120);
		}
		progressAnimator.setDuration(1500);
		progressAnimator.setInterpolator(new CustomInterpolator());
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				backgroundProgressBar.setProgress((int) value);
			}
		});
		progressAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {

			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				if (pollTimer != null) {
					pollTimer.cancel();
					pollTimer = null;
				}
				if (progressTask == null) {
					progressTask = new ProgressTickTask();
				} else {
					// A TimerTask cannot be scheduled twice, so an existing task is cancelled and
					// replaced before scheduling.
					progressTask.cancel();
					progressTask = null;
					progressTask = new ProgressTickTask();
				}
				pollTimer = new Timer();
				pollTimer.scheduleAtFixedRate(progressTask, 10, 1000);

				// The engine scan blocks until it returns, so it runs off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						runEngineScan(stopScan);
					}
				}).start();
				progressText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(final Animator animation) {

			}
		});
		progressAnimator.start();
	}

	/**
	 * Rotates 900,000 degrees over 3,600,000 ms, a steady 0.25 degree per ms or 250 degrees a
	 * second for up to an hour; finishWithAnimation and endAnimations stop it.
	 */
	void startRotation() {
		if (rotationAnimator == null) {
			rotationAnimator = ObjectAnimator.ofFloat(rotatingContainer, "rotation", 0f, 15f * 60 * 1000);
		}
		rotationAnimator.setDuration(15l * 60 * 1000 * 4);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		rotationAnimator.start();
	}

	/**
	 * Stops the rotation, then after one second sets the result extras when callType is 4, starts
	 * the result activity with a fade and closes this screen.
	 */
	private void finishWithAnimation(final Intent intent) {
		if (rotationAnimator != null) {
			if (rotationAnimator.isRunning()) {
				rotationAnimator.cancel();
			}
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (callType == 4) {
					int filesize = 0;
					if (onScanFinishedDispatch != null && onScanFinishedDispatch.size() > 0) {
						filesize = onScanFinishedDispatch.size();
					}
					Intent result = new Intent();
					result.putExtra("file_number", filesize);
					result.putExtra("file_scaned", scannedCount);
					result.putExtra("file_scan_end", scanCompleted);
					LogUtil2.verbose("test", "---refreshSdcard setResult anim end");
					SdCardScanActivity.this.setResult(Activity.RESULT_OK, result);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
			}
		}, 1000);
	}

	/**
	 * Listeners are removed before end() because end() fires onAnimationEnd, and the progress
	 * animator's end listener would otherwise start the tick timer and a new engine scan thread
	 * during teardown.
	 */
	private void endAnimations() {
		LogUtil2.verbose("test", "endAnimation mRpbRotationEndAnimation  remove");
		if (titleAlphaAnimator != null) {
			titleAlphaAnimator.removeAllListeners();
			titleAlphaAnimator.end();
		}
		if (progressAnimator != null) {
			progressAnimator.removeAllListeners();
			progressAnimator.end();
		}
		if (rotationAnimator != null) {
			rotationAnimator.removeAllListeners();
			rotationAnimator.end();
		}
	}

	private void animateAndFinish(final Intent intent) {
		LogUtil2.debug("test", "animationAndFinishActivity");
		finishWithAnimation(intent);
	}

	/**
	 * Red for danger, the light title colour otherwise, applied to both the number and the percent
	 * sign.
	 */
	private void setProgressTextColor(boolean isDanger) {
		if (isDanger) {
			progressText.setTextColor(getResources().getColor(R.color.nq_e43f3f));
			presentText.setTextColor(getResources().getColor(R.color.nq_e43f3f));
		} else {
			progressText.setTextColor(getResources().getColor(R.color.nq_title_light_color));
			presentText.setTextColor(getResources().getColor(R.color.nq_title_light_color));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starts the frame animation once the window has focus, if one is set.
		if (frameAnimation != null) {
			frameAnimation.start();// 立即播放动画
		}
	}

	/**
	 * Called when the file-collection phase ends: the 0 request shows "1" if nothing shows yet,
	 * then the controller phase starts.
	 */
	private void resetProgressAndScan() {
		// 重置进度
		updateProgress(0);
		// 重新扫描
		startScanning();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Ends animations, then under scanLock marks the screen dismissed, cancels both timers,
	 * empties the handler queue and detaches and destroys the shared controller, so its listener
	 * and handler no longer point at this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		endAnimations();
		synchronized (scanLock) {
			if (scanController != null) {
				dismissed = true;
				if (progressTimer != null) {
					progressTimer.cancel();
				}
				if (pollTimer != null) {
					pollTimer.cancel();
				}
				startAdDelay.removeMessages(1);
				startAdDelay.removeCallbacksAndMessages(null);
				scanController.listener = null;
				scanController.handler = null;
				scanController.destroy();
				scanController = null;
			}
		}
		System.gc();
	}

	/**
	 * Runs on each message 1 tick and turns counts into the percentage shown. Offline it is
	 * finished * 100 / total; online in adState 1 it spreads the range from the pre-scan counter
	 * to 96, e.g. counter 29 with 50 of 200 done gives 29 + 67 * 50 / 200 = 45. After scanEnded it
	 * sets allFilesScanned and shows 100, which the next tick turns into finishScan.
	 */
	public void updateProgressUi() {
		if (dismissed) {
			return;
		}
		final int totalCount = fileTotal;// 总文件数目
		final int finishNum = scannedCount;// 完成文件数目
		if (!scanEnded) {
			if (totalCount > 0) {
				if (!networkAvailable) {
					int calculateProgress = finishNum * 100 / totalCount;
					if (scanCancelled) {
						// Cancelled scans update every other tick, add a growing offset, and never
						// report 98 or more.
						if (tickCounter % 2 == 0) {
							calculateProgress = calculateProgress + randomOffset++;
							if (calculateProgress < 98) {
								updateProgress(calculateProgress);
							}
						}
					} else {
						updateProgress(calculateProgress);
					}
					tickCounter++;
				} else {
					if (adState == 2) {
						LogUtil2.verbose("updateUI", "currentState = " + adState);
					}
					// The first online tick moves from 0 into the file-based mode; onUpdateStarted
					// later switches to 2 or 4.
					if (adState == 0) {
						adState = 1;
					}
					if (adState == 1) {
						int calculateProgress = sendScanReturnBroadcast + (96 - sendScanReturnBroadcast) * finishNum / totalCount;
						if (scanCancelled) {
							if (tickCounter % 2 == 0) {
								calculateProgress = calculateProgress + randomOffset++;
								if (calculateProgress < 98) {
									updateProgress(calculateProgress);
								}
							}
						} else {
							updateProgress(calculateProgress);
						}
						tickCounter++;
					} else if (adState == 4) {
						// Tail after an ad loaded: progressStep grows 250 per tick, giving 96, 97,
						// 98, 99 and 100 over five ticks, matching the one-second delay before
						// scanEnded.
						int calculateProgress = 96 + (4 * progressStep / 1000);
						LogUtil2.verbose("updateUI", "enter state 3 progress = " + calculateProgress);
						progressStep += POLL_INTERVAL;
						updateProgress(calculateProgress > 100 ? 100 : calculateProgress);
					} else if (adState == 2) {
						// Tail without an ad: one point per 1000 of progressStep, e.g. 2000 gives
						// 98, so 100 is reached at 4000, when the four-second delay sets
						// scanEnded.
						int calculateProgress = 96 + (4 * progressStep / (4 * 1000));
						LogUtil2.verbose("updateUI", "enter state 3 progress = " + calculateProgress);
						progressStep += POLL_INTERVAL;
						updateProgress(calculateProgress > 100 ? 100 : calculateProgress);
					}
				}
			} else {
				updateProgress(0);// 文件总数还没更新，暂时设置进度为0
			}
		} else {
			allFilesScanned = true;
			updateProgress(100);// 文件已经扫完
			LogUtil2.info("test", "---all mScanedNum 100=" + scannedCount);
			// Shows the final file count from totalFileNumber.
			runningAppText.setText(getString(R.string.scanfile_sdcardfile_number, totalFileNumber + ""));
		}
		if (scanCancelled) {
			if (!NQSPFManager.getInstance(getApplicationContext()).jallaRen.getBoolean(NQSPFManager.EnumJallaRen.isDisplayMetricsbelow540, false)) {
				startAdDelay.sendEmptyMessage(4);
			}
			appScanCount++;
		} else if (currentPackageName != null && currentPackageName.length() > 1) {
			Bundle data = new Bundle();
			data.putBoolean("isVirus", false);
			data.putString("pkgname", currentPackageName);
			Message msg = startAdDelay.obtainMessage();
			msg.what = 2;
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	public void setCurrentFilePath(String filePath) {
		try {
			LogUtil2.debug(TAG, "setCurrentScanFilePathText=" + filePath);
			currentFilePathText.setText(filePath);
			// Middle ellipsizing on a single line keeps both the start and the end of a long path
			// visible.
			TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.valueOf("MIDDLE");
			currentFilePathText.setEllipsize(ellipsize);
			currentFilePathText.setSingleLine(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initTotalFileNumber() {
		// Called through message 6 at the start of the controller phase.
		totalFileNumber = fileScanEndNumber == 0 ? onScanFinishedDispatch.size() : fileScanEndNumber;
	}

	static final String TAG = "SdCardScanActivity";
	/**
	 * Guards the static controller and the result read in finishScan; startScanController notifies
	 * it after setup.
	 */
	static final Object scanLock = new Object();
	/**
	 * Files collected by the engine in onScanFilesCollected; used for the controller's scan paths,
	 * fileTotal, totalFileNumber and the file_number result.
	 */
	static List<String> onScanFinishedDispatch;

	/**
	 * Replaces any existing controller: stops, unflags and destroys it, then creates a new one
	 * with zeroed counts, wires this listener and handler, and starts it on the collected paths;
	 * setup exceptions are only printed, leaving the new controller in place.
	 */
	static synchronized void startScanController(Context appContext, ScanStateListener scanListener, Handler parentHandler, int scanType) {
		synchronized (scanLock) {
			if (scanController != null) {
				scanController.stopScan();
				scanController.setScanning(false);
				scanController.destroy();
				scanController = null;
			}
			scanController = new ScanController(appContext);
			scanController.scannedCount = 0;
			scanController.threatCount = 0;
			scanController.reset();

			try {
				scanController.setScanning(true);
				scanController.setListener(scanListener, parentHandler);
				scanController.setScanType(scanType);
				scanController.setScanPaths(onScanFinishedDispatch);
				scanController.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			scanLock.notify();
		}
	}

	/**
	 * Resets per-scan state, registers the time receiver, starts the controller on a new thread,
	 * asks the handler to compute totalFileNumber with message 6, and replaces progressTimer with
	 * a ScanPollTask firing message 1 every 250 ms after 50 ms.
	 */
	private void startScanning() {
		scanCompleted = false;
		scanCancelled = false;
		scannedCount = 0;
		currentPackageName = null;
		randomOffset = (int) (Math.random() * 3.0);
		registerTimeReceiver();
		new Thread() {
			@Override
			public void run() {
				startScanController(appContext, SdCardScanActivity.this, startAdDelay, SdCardScanActivity.this.scanType);
			}
		}.start();
		startAdDelay.sendEmptyMessage(6);
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		progressTimer = new Timer();
		progressTimer.scheduleAtFixedRate(new ScanPollTask(), 50, POLL_INTERVAL);
	}

	@Override
	protected void onClickNaviUp() {
		cancelScan();
	}

	/**
	 * Sent on every back or up press, even when the screen is already dismissed.
	 */
	private void broadcastScanReturn() {
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.telromex.antivirus.sdcardreturn"));
	}

	@Override
	public void onBackPressed() {
		cancelScan();
	}

	/**
	 * Stops both timers, the receiver, the engine and the controller's scanning flag, marks the
	 * screen dismissed, and goes to finishScan(true) unless the scan already completed; a second
	 * call returns right after the broadcast.
	 */
	private void cancelScan() {
		broadcastScanReturn();
		LogUtil2.debug(TAG, "----stop scan" + dismissed + scanCompleted);
		if (dismissed) {
			return;
		}
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		try {
			unregisterTimeReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissed = true;
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		if (scanEngine != null && !scanEngine.isCancelled()) {
			scanEngine.setCancelled(true);
		}
		synchronized (scanLock) {
			if (scanController != null) {
				scanController.setScanning(false);
			}
		}
		if (!scanCompleted) {
			LogUtil2.debug(TAG, "---stop scanfalse");
			finishScan(true);
		}
	}

	@Override
	public void onScanStarted() {
		if (dismissed)
			return;
		// Computes fileTotal on a new thread, rechecking the controller and dismissed first.
		new Thread() {
			@Override
			public void run() {
				if (scanController != null) {
					if (dismissed) {
						return;
					}
					if (scanType != 3) {
						fileTotal = onScanFinishedDispatch.size();
						LogUtil2.debug("ScanActivity", fileTotal + "scan custom getScanFileTotalNum");
					} else {
						fileTotal = 0;
					}
				}
			}
		}.start();
	}

	@Override
	public void onUpdateStarted() {
		LogUtil2.debug("test", "Scan End");
		// Offline the scan ends at once; online, finishAfterAd lets the 96 to 100 tail run first.
		if (!networkAvailable) {
			scanEnded = true;
		} else {
			finishAfterAd();
		}
	}

	private void finishAfterAd() {
		if (isAdLoaded()) {
			startOneSecondDelay();
		} else {
			startFourSecondDelay();
		}
	}

	private void startFourSecondDelay() {
		LogUtil2.verbose("NewProcess", "ad hasn't request success,start four second to result");
		adState = 2;
		startAdDelay.postDelayed(new Runnable() {
			@Override
			public void run() {
				scanEnded = true;
			}
		}, 4000);
	}

	private void startOneSecondDelay() {
		LogUtil2.verbose("NewProcess", "ad request success,start one second to result");
		adState = 4;
		startAdDelay.postDelayed(new Runnable() {
			@Override
			public void run() {
				scanEnded = true;
			}
		}, 1000);
	}

	private boolean isAdLoaded() {
		return adLoaded;
	}

	@Override
	public void onStageChanged(int stage) {
		LogUtil2.debug("test", "Scan Error:" + String.valueOf(stage));
		// Any stage change ends the progress phase.
		scanEnded = true;
	}

	/**
	 * A clean item with type 1 takes its name from the name argument, other types from the trimmed packageName.
	 * Only these clean items add to scannedCount. Threat items only send a what 2 display update.
	 */
	@Override
	public void onThreatFound(int type, String name, String virusName, String packageName, boolean isVirus, boolean isLocal) {
		if (!isVirus) {
			if (type == 1) {
				currentPackageName = name;
			} else {
				currentPackageName = packageName.trim();
			}
			scannedCount++;
		} else {
			Bundle data = new Bundle();
			data.putBoolean("isVirus", true);
			data.putString("pkgname", packageName);
			Message msg = startAdDelay.obtainMessage();
			msg.what = 2;
			msg.setData(data);
			msg.sendToTarget();

		}
	}

	@Override
	public void onScanCancelled() {
		// Switches updateProgressUi into its slowed, capped mode.
		scanCancelled = true;
		scanStartTime = System.currentTimeMillis();
	}

	@Override
	public void onScanError(int appCount) {
		LogUtil2.debug("test", "onScanRealAppCount = " + appCount);
	}

	/**
	 * Tears down the receiver and poll timer, tracks the time since the stored start once, ends
	 * the controller scan and then, under scanLock, picks the next step. Threats from this scan or
	 * results stored in ResultDatabase open SdCardResultActivity with the list, preferring the new
	 * threats; with none, a finished scan opens the result screen without a list while a cancelled
	 * one only sets the callType 4 result and closes.
	 */
	void finishScan(boolean isBackCancel) {
		try {
			unregisterTimeReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissed = true;
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		long time = FeaturePreferences.getLongConfig(appContext, NQSPFManager.EnumIMConfig.scanSdcardTime);
		// Math.abs keeps the duration positive if the clock moved back after the start time was
		// stored.
		long duration = Math.abs(System.currentTimeMillis() - time);
		if (isBackCancel) {
			if (!reportSent) {
				EventTracker.trackValue("Scan SD Card Time", duration, "Scan SD Card Cancel", callFromTag);
				reportSent = true;
			}
		} else {
			if (!reportSent) {
				EventTracker.trackValue("Scan SD Card Time", duration, "Scan SD Card Finish", callFromTag);
				reportSent = true;
			}
		}

		LogUtil2.verbose("test", "scanresultactivity");
		if (scanStartTime != 0) {
			scanStartTime = 0;
		}
		if (scanController != null) {
			scanController.endScan();
		}
		synchronized (scanLock) {
			ArrayList<ResultItem> virusList = (ArrayList<ResultItem>) ResultDatabase.getResultItems(appContext);// get virus items after scan
			Boolean mFindVirus = false;
			Boolean mOldVirus = false;

			if (virusList != null && virusList.size() > 0) {
				mOldVirus = true;
			}
			if (scanController != null && scanController.threatList != null && scanController.threatList.size() > 0) {
				mFindVirus = true;
			}
			if (mOldVirus || mFindVirus) {
				NQSPFManager.getInstance(this).jallaRen.putBoolean(NQSPFManager.EnumJallaRen.booster_isfindvirus, true);
				LogUtil2.verbose("test", "go in to scanresultactivity" + callType);
				Intent intent = new Intent(appContext, SdCardResultActivity.class);
				intent.putExtra("call_type", callType);
				intent.putExtra("from_sdcard", 4);
				Bundle bundle = new Bundle();
				bundle.putSerializable("scan_result_virus_arraylist", mFindVirus ? scanController.threatList : virusList);
				intent.putExtras(bundle);
				animateAndFinish(intent);
			} else {
				if (!isBackCancel) {
					NQSPFManager.getInstance(this).jallaRen.putBoolean(NQSPFManager.EnumJallaRen.booster_isfindvirus, false);
					LogUtil2.verbose("test", "go in to ScanResultEmptyActivity" + callType);
					Intent intent = new Intent(appContext, SdCardResultActivity.class);
					intent.putExtra("call_type", callType);
					intent.putExtra("from_sdcard", 4);
					animateAndFinish(intent);
					LogUtil2.verbose("test", "go in to finishself" + callType);
				} else {
					LogUtil2.verbose("test", "go in to finishself is back" + callType);
					if (callType == 4) {
						int filesize = 0;
						if (onScanFinishedDispatch != null && onScanFinishedDispatch.size() > 0) {
							filesize = onScanFinishedDispatch.size();
						}
						Intent result = new Intent();
						result.putExtra("file_number", filesize);
						result.putExtra("file_scaned", scannedCount);
						result.putExtra("file_scan_end", scanCompleted);
						LogUtil2.verbose("test", "---refreshSdcard setResult end");
						SdCardScanActivity.this.setResult(Activity.RESULT_OK, result);
					}
					finish();
				}
			}
		}
	}

	/**
	 * A 0 means show the scan as started: after 100 ms, if still nothing shows, display "1" with
	 * the percent sign and record 1. Other values are dropped until that first "1" is shown, then
	 * accepted only when higher, so progress never moves back.
	 */
	void updateProgress(final int progress) {
		if (progress == 0) {
			HandlerUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (displayedProgress == 0) {
						presentText.setVisibility(View.VISIBLE);
						progressText.setText("1");// 显示进行中
						updateThreatCountText();
						SdCardScanActivity.this.displayedProgress = 1;
					}
				}
			}, 100);
		} else {
			if (SdCardScanActivity.this.displayedProgress != progress) {
				if (SdCardScanActivity.this.displayedProgress == 0) {
					return;
				}
				if (progress > SdCardScanActivity.this.displayedProgress) {// 需要比之前大才更新
					progressText.setText(progress + "");
					roundProgressBar.setProgress(progress);
					SdCardScanActivity.this.displayedProgress = progress;
					updateThreatCountText();
				}
			}
		}
	}

	public void updateRunningAppText() {
		LogUtil2.info("test", "---all mScanedNum=" + scannedCount);
		// Shows the scanned count capped at totalFileNumber.
		runningAppText.setText(getString(R.string.scanfile_sdcardfile_number, (scannedCount >= totalFileNumber ? totalFileNumber : scannedCount + "")));
	}

	/**
	 * Shows the live threat count and switches to danger colours once when the controller has
	 * threats; otherwise shows the stored count loaded at setup.
	 */
	void updateThreatCountText() {
		try {
			if (scanController != null && scanController.threatList != null && scanController.threatList.size() > 0) {
				threatCountText.setText(getResources().getString(R.string.scan_find_threads_count, scanController.threatList.size() + ""));
				if (!dangerTitleShown) {
					scanContainer.setBackgroundColor(getResources().getColor(R.color.scan_danger_title_bg_color));
					setProgressTextColor(true);
					dangerTitleShown = true;
				}
			} else {
				LogUtil2.debug("atf_db", "--set virus count text:" + virusCount);
				threatCountText.setText(getResources().getString(R.string.scan_find_threads_count, "" + virusCount));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity weakly, so queued messages and delayed runnables do not keep a finished
	 * activity alive; each message returns early once it is gone.
	 */
	private static class UiHandler extends Handler {

		private WeakReference<SdCardScanActivity> activityRef;

		public UiHandler(SdCardScanActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			SdCardScanActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// A tick while files remain updates progress; after allFilesScanned, the first tick
			// completes the scan and calls finishScan, unless dismissed, in which case the static
			// controller reference is dropped.
			if (msg.what == 1) {
				if (!activity.allFilesScanned) {
					activity.updateProgressUi();
				} else {
					if (activity.dismissed) {
						synchronized (scanLock) {
							scanController = null;
						}
						return;
					}
					if (activity.scanCompleted) {
						activity.scanCancelled = false;
					} else {
						activity.scanCancelled = false;
						activity.scanCompleted = true;
						if (activity.progressTimer != null) {
							activity.progressTimer.cancel();
						}
						if (activity.dismissed) {
							synchronized (scanLock) {
								scanController = null;
							}
						} else {
							activity.finishScan(false);
						}
					}
				}
			} else if (msg.what == 2) {
				// Message 2 carries a file or package name for the path line, then refreshes the
				// running count.
				Bundle data = msg.getData();
				if (data != null) {
					String currentPackage = data.getString("pkgname", "");
					activity.setCurrentFilePath(currentPackage);
				}
				activity.updateRunningAppText();
			} else if (msg.what == 6) {
				activity.initTotalFileNumber();
			} else if (msg.what == 7) {
				// Message 7 counts the pre-scan progress up to 29, one step a second.
				if (activity.sendScanReturnBroadcast < 30) {
					activity.updateProgress(activity.sendScanReturnBroadcast++);
				}
			}
		}

	}

	/**
	 * Rebuilds the poll timer with a 1 ms delay on a clock change, so ticks resume on a fresh
	 * schedule.
	 */
	private class TimeChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			progressTimer = new Timer();
			progressTimer.scheduleAtFixedRate(new ScanPollTask(), 1, POLL_INTERVAL);
		}
	}

	private class ScanPollTask extends TimerTask {
		@Override
		public void run() {
			if (dismissed) {
				return;
			}
			Message message = new Message();
			message.what = 1;
			startAdDelay.sendMessage(message);
		}
	}

	private class ProgressTickTask extends TimerTask {
		@Override
		public void run() {
			if (dismissed) {
				return;
			}
			Message message = new Message();
			message.what = 7;
			startAdDelay.sendMessage(message);
		}
	}

	/**
	 * A forced stop reports file_scan_end as false for callType 4 and closes without the result
	 * screen.
	 */
	@Override
	public void onScanStopped() {
		LogUtil2.verbose("test", "-----------------------------------Scan onScanForceStop");
		if (callType == 4) {
			int filesize = 0;
			if (onScanFinishedDispatch != null && onScanFinishedDispatch.size() > 0) {
				filesize = onScanFinishedDispatch.size();
			}
			Intent result = new Intent();
			result.putExtra("file_number", filesize);
			result.putExtra("file_scaned", scannedCount);
			result.putExtra("file_scan_end", false);
			LogUtil2.verbose("test", "---refreshSdcard setResult force stop");
			SdCardScanActivity.this.setResult(Activity.RESULT_OK, result);
		}
		finish();
	}

	@Override
	public void onScanPaused() {
	}

	@Override
	public void onScanCompleted() {
	}

	@Override
	public void onScanProgress(int progress) {
	}

	private void loadStorageDevices() {
		stopScan = StoragePaths.getExternalStoragePaths();
	}

	@Override
	public void onScanFilesCollected(List<String> list) {
		onScanFinishedDispatch = list;
	}

	/**
	 * Ends the collection phase: stops the one-second tick, keeps the reported count for
	 * totalFileNumber and starts the controller phase.
	 */
	@Override
	public void onFileScanEnded(long mScanFinishedFiles) {
		LogUtil2.verbose(TAG, "---------file scan end number=" + mScanFinishedFiles);
		LogUtil2.verbose("NewProcess", "file scan end number = " + mScanFinishedFiles);
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		fileScanEndNumber = mScanFinishedFiles;
		resetProgressAndScan();
	}

	/**
	 * Runs the engine synchronously on the caller's thread; a null or empty list does nothing, and
	 * interruption, execution or timeout errors are only printed, leaving total at 0 for the log.
	 */
	void runEngineScan(List<String> fileList) {
		if (fileList != null && fileList.size() > 0) {
			long startTime = System.nanoTime();

			long total = 0;
			try {
				total = scanEngine.scan(fileList, this);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				e.printStackTrace();
			}

			long endTime = System.nanoTime();
			LogUtil2.debug(TAG, "---total=" + total);
			System.out.println("Total Size: " + total);
			System.out.println("Time taken: " + (double) (endTime - startTime) / 1000000000.0);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the system app details screen for the package named here so the user can grant
		// storage access.
		if (v.getId() == R.id.sdcard_permission_btn) {
			Intent appDetailSettingIntent = new Intent();
			appDetailSettingIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			appDetailSettingIntent.setData(Uri.fromParts("package", "com.telromex.antivirus", null));
			try {
				startActivity(appDetailSettingIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
