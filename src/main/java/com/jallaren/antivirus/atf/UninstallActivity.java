/*
 * Dialog-style activity that shows the stored package size for the package named in the
 * "packageName" extra, then offers one follow-up card. onCreate sizes the window, reads the
 * matching AppSizeInternal record into the header text and deletes it. On the first window focus
 * it slides the content in and then asks FuncCardScheduler for a card, passing itself as the
 * FuncCardCallback. The chosen callback fills and animates the shared appScanContainer with an
 * app-scan, Wi-Fi or SD-card card. Each card's button records a value in key_func_card_order,
 * launches the matching screen and finishes.
 */
package com.jallaren.antivirus.atf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.bean.AppSizeInternal;
import com.jallaren.antivirus.common.FuncCardScheduler;
import com.jallaren.antivirus.module.detect.DetectActivity;
import com.jallaren.antivirus.module.detect.WiFiDetectHomeActivity;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.engine.SdCardScanner;
import com.jallaren.antivirus.sdcard.SdCardScanActivity;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NetworkUtil;
import com.jallaren.antivirus.util.SettingsStore;
import com.jallaren.antivirus.util.SizeFormatter;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;

import java.util.List;

import org.litepal.crud.DataSupport;
import com.jallaren.antivirus.common.CommonMethod;

public class UninstallActivity extends DialogBaseActivity implements
		View.OnClickListener, FuncCardScheduler.FuncCardCallback {
	/**
	 * Static flag set in onCreate and cleared in finish; onStop also calls finish, so it drops to
	 * false once the activity stops.
	 */
	public static boolean isShowing = false;
	private ImageView closeButton;

	private TextView spaceReleasedText;

	private RelativeLayout appScanContainer;

	private FrameLayout headView;

	private FrameLayout contentContainer;

	private DisplayMetrics displayMetrics;

	/**
	 * Filled from the "packageName" extra in loadSpaceReleased; when the extra is absent it stays
	 * null, and both the lookup and the delete are skipped.
	 */
	private String packageName;

	/**
	 * Assigned at the end of onCreate and used only by the card click handlers, which cannot run
	 * before a card is shown.
	 */
	private SettingsStore<NQSPFManager.EnumJallaRen> preferences;
	/**
	 * Makes the entrance animation run on the first gained focus only.
	 */
	private boolean hasPlayedEntrance = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.uninstall);

		Context context = getApplicationContext();

		displayMetrics = getResources().getDisplayMetrics();
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Width is the screen width minus dpToPx(context, 18 * 2), an 18 margin on each side.
		params.width = displayMetrics.widthPixels - CommonMethod.dpToPx(context, 18 * 2);

		findViews();
		// Must run before the delete: it sets the packageName field passed on the next line and
		// reads the record before it is removed.
		loadSpaceReleased();
		deleteAppSizeRecord(packageName);
		closeButton.setOnClickListener(this);

		isShowing = true;

		preferences = NQSPFManager.getInstance(context).jallaRen;
		// The "uninstallBroadcastCount" extra becomes the event label, defaulting to 1 when
		// absent.
		EventTracker.trackEvent("Desktop pop-up", "Desktop pop-up Show", String.valueOf(getIntent().getIntExtra("uninstallBroadcastCount", 1)), null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void deleteAppSizeRecord(String packageName) {
		if (packageName == null) return;
		// Removes every row for the package, so the same record is not shown again by a later
		// popup.
		DataSupport.deleteAll(AppSizeInternal.class, "packageName = ?", packageName);
	}

	@Override
	public void finish() {
		isShowing = false;
		super.finish();
	}

	@Override
	protected void onStop() {
		// Finishing here closes the popup whenever it leaves the foreground and clears isShowing.
		finish();
		super.onStop();
	}

	private void findViews() {
		closeButton = (ImageView) findViewById(R.id.uninstall_close);
		spaceReleasedText = (TextView) findViewById(R.id.space_release);
		appScanContainer = (RelativeLayout) findViewById(R.id.app_scan_container);
		// The card area starts hidden and appears only when one of the card callbacks fills it.
		appScanContainer.setVisibility(View.GONE);
		headView = (FrameLayout) findViewById(R.id.uninstall_head_view);
		contentContainer = (FrameLayout) findViewById(R.id.uninstall_container);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !hasPlayedEntrance) {
			hasPlayedEntrance = true;
			// Posted with a 200 ms delay so the animation starts on the UI thread shortly after
			// focus is first gained.
			headView.postDelayed(new Runnable() {
				@Override
				public void run() {
					playEntranceAnimation();
				}
			}, 200);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void playEntranceAnimation() {
		// The content starts one full screen height below its final y of 0 and slides up while
		// alpha goes from 0.01 to 1, both over 350 ms with ease-in-out; on a 1920 px tall screen
		// it travels 1920 px.
		float screeScroll = displayMetrics.heightPixels;
		ObjectAnimator translateAnim = ObjectAnimator.ofFloat(contentContainer, "y",
				screeScroll, 0f);
		translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentContainer, "alpha", 0.01f,1);
		AnimatorSet animateSet = new AnimatorSet();
		animateSet.play(translateAnim).with(alphaAnim);
		animateSet.setDuration(350);
		animateSet.start();
		animateSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (closeButton != null) {
					closeButton.setVisibility(View.VISIBLE);
				}
				FuncCardScheduler.getInstance().requestCard(UninstallActivity.this);
			}
		});
	}

	private void animateAppScanContainer() {
		appScanContainer.setVisibility(View.VISIBLE);
		appScanContainer.setAlpha(0f);
		// slide the card down below the header while fading it in
		int translationYValue = getResources().getDimensionPixelSize(R.dimen.uninstall_activity_header_height)
				- getResources().getDimensionPixelSize(R.dimen.nq_margin_8dip);
		ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(appScanContainer, "y", 0f, translationYValue);
		translationYAnim.setDuration(500);
		// Ties alpha to the animated fraction, so the card is fully transparent at the start, half
		// opaque at fraction 0.5 and opaque at the end of the 500 ms slide.
		translationYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float animateFraction = animator.getAnimatedFraction();
				appScanContainer.setAlpha(animateFraction);
			}

		});
		translationYAnim.start();
	}

	/**
	 * The views are looked up through the activity rather than cardLayout, so all three cards
	 * reuse the same icon, text and button inside appScanContainer.
	 */
	private void showAppScanCard(View cardLayout) {
		cardLayout.setBackgroundResource(R.drawable.uninstall_content_bg);

		LogUtil2.info("UninstallActivity", "showAppScanView comes.");
		int uninstallAppCount = new ScanController(this).getAppCount();

		ImageView contentIcon = (ImageView) findViewById(R.id.appscan_card_icon);
		TextView contentText = (TextView) findViewById(R.id.appscan_card_content);
		TextView diagnoseButton = (TextView) findViewById(R.id.appscan_card_btn);
		contentIcon.setImageResource(R.drawable.uninstall_app_scan_icon);

		String contentTextStr = getResources().getString(R.string.uninstall_result_appscan_card_content, String.valueOf(uninstallAppCount));
		String orangeColor = "#ff9000";
		String blueColor = "#568cff";
		// The formatted string is HTML; every "#568cff" becomes "#ff9000" before Html.fromHtml
		// renders it, which changes the colour of any markup using it.
		contentTextStr = contentTextStr.replace(blueColor, orangeColor);
		contentText.setTextColor(getResources().getColor(R.color.nq_242424));
		contentText.setText(Html.fromHtml(contentTextStr));

		EventTracker.trackEvent("Desktop pop-up Recommend card", "App Scan Card Show", null, null);

		diagnoseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.trackEvent("Desktop pop-up Recommend card", "App Scan Card Click", null, null);
				// Stores 1 for the app-scan card; the Wi-Fi card stores 2 and the SD-card card
				// stores 3.
				preferences.put(NQSPFManager.EnumJallaRen.key_func_card_order, 1);
				Intent appScanIntent = new Intent(UninstallActivity.this, AtfScanActivity.class);
				// Launched in a new task with call_type 0 and caller 11; the popup finishes right
				// after.
				appScanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appScanIntent.putExtra("call_type", 0);
				appScanIntent.putExtra("caller", 11);
				startActivity(appScanIntent);
				finish();
			}
		});
	}

	private void showWifiScanCard(View cardLayout) {
		cardLayout.setBackgroundResource(R.drawable.uninstall_content_bg);
		LogUtil2.info("UninstallActivity", "showWifiScanView comes.");

		ImageView contentIcon = (ImageView) findViewById(R.id.appscan_card_icon);
		TextView contentText = (TextView) findViewById(R.id.appscan_card_content);
		TextView detectButton = (TextView) findViewById(R.id.appscan_card_btn);
		contentIcon.setImageResource(R.drawable.uninstall_wifi_scan_icon);

		contentText.setTextColor(getResources().getColor(R.color.nq_242424));
		contentText.setText(getResources().getString(R.string.uninstall_result_wifi_card_content));

		EventTracker.trackEvent("Desktop pop-up Recommend card", "Wifi Security Card Show", null, null);

		detectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("Desktop pop-up Recommend card", "Wifi Security Card Click", null, null);
				// Stores 2 only when Wi-Fi is connected; the detect page opens either way.
				if (NetworkChecker.isWifiConnected(UninstallActivity.this)) {
					preferences.put(NQSPFManager.EnumJallaRen.key_func_card_order, 2);
				}
				startDetectPage();
				finish();
			}
		});
	}

	/**
	 * Starts a two-activity stack with AtfMainActivity (caller 11) underneath. DetectActivity goes
	 * on top when getNetworkType() returns 1, otherwise WiFiDetectHomeActivity. startActivities
	 * brings the top one to the front, so leaving it returns to the main screen. Any launch
	 * exception is printed and dropped, and the caller still finishes.
	 */
	private void startDetectPage() {
		int connectType = NetworkUtil.getNetworkType();
		Intent[] intents = new Intent[2];
		intents[0] = new Intent(UninstallActivity.this, AtfMainActivity.class);
		intents[0].putExtra("caller", 11);
		if (connectType == 1) {
			intents[1] = new Intent(UninstallActivity.this, DetectActivity.class);
		} else {
			intents[1] = new Intent(UninstallActivity.this, WiFiDetectHomeActivity.class);
		}
		intents[1].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivities(intents);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSdCardScanCard(View cardLayout) {
		cardLayout.setBackgroundResource(R.drawable.uninstall_content_bg);
		LogUtil2.info("UninstallActivity", "showSDCardScanView comes.");

		ImageView contentIcon = (ImageView) findViewById(R.id.appscan_card_icon);
		TextView contentText = (TextView) findViewById(R.id.appscan_card_content);
		TextView diagnoseButton = (TextView) findViewById(R.id.appscan_card_btn);
		contentIcon.setImageResource(R.drawable.uninstall_sdcard_scan_icon);

		// The cache size from SdCardScanner is formatted by SizeFormatter and inserted into the
		// HTML text.
		long cacheSizes = SdCardScanner.getCacheSize(this);
		String cacheSizeStr = SizeFormatter.formatSize(cacheSizes);
		String contentTextStr = getResources().getString(R.string.appscan_result_sdcard_card_content, cacheSizeStr);
		contentText.setTextColor(getResources().getColor(R.color.nq_242424));
		contentText.setText(Html.fromHtml(contentTextStr));

		EventTracker.trackEvent("Desktop pop-up Recommend card", "SD CARD Card Show", null, null);

		diagnoseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.trackEvent("Desktop pop-up Recommend card", "SD CARD Card Click", null, null);
				preferences.put(NQSPFManager.EnumJallaRen.key_func_card_order, 3);
				// Same back-stack pattern as startDetectPage, with SdCardScanActivity on top and
				// no network check.
				Intent[] intents = new Intent[2];
				intents[0] = new Intent(UninstallActivity.this, AtfMainActivity.class);
				intents[0].putExtra("caller", 11);
				intents[1] = new Intent(UninstallActivity.this, SdCardScanActivity.class);
				intents[1].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivities(intents);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}

	private void loadSpaceReleased() {
		packageName = getIntent().getStringExtra("packageName");
		if (packageName == null) return;
		// Only the first matching row is used; with no match the space text keeps its layout
		// value.
		List<AppSizeInternal> appSizes = DataSupport.where("packageName = ?", packageName).find(AppSizeInternal.class);
		if (appSizes != null && appSizes.size() > 0) {
			AppSizeInternal appSize = appSizes.get(0);
			String contentTextStr = getResources().getString(R.string.space_released, appSize.getPackageSize());
			spaceReleasedText.setText(Html.fromHtml(contentTextStr));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener.
		if (v.getId() == R.id.uninstall_close) {
			finish();
		}
	}

	@Override
	public void onAppScanDue() {
		showAppScanCard(appScanContainer);
		animateAppScanContainer();
	}

	@Override
	public void onWifiScanDue() {
		showWifiScanCard(appScanContainer);
		animateAppScanContainer();
	}

	@Override
	public void onNoScanDue() {
		showSdCardScanCard(appScanContainer);
		animateAppScanContainer();
	}
}
