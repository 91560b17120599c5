/*
 * Dialog-style popup that names a Wi-Fi network from the "wifi_name" extra and offers to check it.
 * The window is narrowed to fit the screen, and the name is highlighted inside the hint text. On
 * the first focus change, the text padding is balanced against the hint image, once both views
 * have measured heights. A new intent renders the name again, and the confirm button closes the
 * popup and starts a two-activity stack ending in a detection screen.
 */
package com.jallaren.antivirus.atf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.module.detect.DetectActivity;
import com.jallaren.antivirus.module.detect.WiFiDetectHomeActivity;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NetworkUtil;
import com.telromex.antivirus.R;
import com.jallaren.antivirus.common.CommonMethod;

public class WifiPopupActivity extends DialogBaseActivity implements View.OnClickListener {

	/**
	 * Canonical class name, used as the tag for the verbose padding log.
	 */
	public static final String logTag = WifiPopupActivity.class.getCanonicalName();

	private ImageView hintImage;

	private TextView contentText;

	/**
	 * Holds the most recent intent; onNewIntent replaces it so showWifiName reads the current
	 * extra.
	 */
	private Intent intent;

	private boolean hasAdjustedPadding = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setFinishOnTouchOutside(false);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_wifi_popup);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width is the screen width minus dpToPx(this, 12 * 2), a 12 margin on each side.
		params.width = displayMetrics.widthPixels - CommonMethod.dpToPx(this, 12 * 2);

		intent = getIntent();
		initViews();
		EventTracker.trackEvent("wifi security", "WiFi Reminder", "WiFi Reminder Show", null);
	}

	private void initViews() {
		ImageView closeImage = (ImageView) findViewById(R.id.iv_close);
		hintImage = (ImageView) findViewById(R.id.iv_hint);
		contentText = (TextView) findViewById(R.id.tv_content);
		Button sureButton = (Button) findViewById(R.id.bt_sure);
		showWifiName();
		closeImage.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	private void showWifiName() {
		if (intent != null) {
			String wifiName = intent.getStringExtra("wifi_name");
			// With an empty or missing name, the layout's default text stays.
			if (!TextUtils.isEmpty(wifiName)) {
				String hintName = getString(R.string.wifi_pop_hint, wifiName);
				SpannableStringBuilder builder = new SpannableStringBuilder(hintName);
				// Colours the first occurrence of the name, from its index to index plus length.
				// For example, "Connected to Home" with name "Home" gets the span 13 to 17.
				builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nq_ff7521)),
						hintName.indexOf(wifiName),
						hintName.indexOf(wifiName) + wifiName.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				contentText.setText(builder);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs once, on the first focus change whether gained or lost, because view heights are 0
		// until layout has happened.
		if (!hasAdjustedPadding) {
			adjustTextPadding();
			hasAdjustedPadding = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When an existing instance receives a new intent, the name is rendered again from the new
		// extras.
		if (intent != null) {
			this.intent = intent;
			showWifiName();
		}
		super.onNewIntent(intent);
	}

	private void adjustTextPadding() {
		int residual = hintImage.getHeight() - contentText.getHeight();
		// Splits the height gap between image and text 1.8 : 1.0, top to bottom. A 56 px gap gives
		// a top of (int)(100.8 / 2.8) = 36 and a bottom of 20. If the text is taller, the gap and
		// both paddings are negative.
		int topPadding = (int) (1.8 * residual / 2.8);
		int bottomPadding = (int) (1.0 * residual / 2.8);
		contentText.setPadding(contentText.getPaddingLeft(), topPadding, contentText.getPaddingRight(), bottomPadding);

		LogUtil2.verbose(logTag, " topPadding = " + topPadding + " bottomPadding = " + bottomPadding);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.bt_sure:
			EventTracker.trackEvent("wifi security", "WiFi Reminder", "WiFi Reminder Click", null);
			// finish only marks the activity to close, so the launch after it still runs from this
			// context.
			finish();
			openWifiDetection();
			break;
		default:
			break;
		}
	}

	/**
	 * Puts AtfMainActivity (caller 5) under DetectActivity, flagged with
	 * is_action_from_wifi_popup, when getNetworkType() returns 1, and under WiFiDetectHomeActivity
	 * otherwise; launch exceptions are printed and dropped.
	 */
	private void openWifiDetection() {
		int connectType = NetworkUtil.getNetworkType();
		Intent[] intents = new Intent[2];
		intents[0] = new Intent(WifiPopupActivity.this, AtfMainActivity.class);
		intents[0].putExtra("caller", 5);
		if (connectType == 1) {
			intents[1] = new Intent(WifiPopupActivity.this, DetectActivity.class);
			intents[1].putExtra("is_action_from_wifi_popup", true);
		} else {
			intents[1] = new Intent(WifiPopupActivity.this, WiFiDetectHomeActivity.class);
		}
		try {
			startActivities(intents);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
