/*
 * Shows the result screen for a scan that found nothing. onCreate reads the scan type, per-engine
 * durations and completion flags from the launching intent, records statistics once, and binds the
 * views. Scan callbacks then update the status line and action button. The callbacks rely on
 * statusText and actionButton, which initViews assigns during onCreate. When
 * AppStateUtils.isForeground returns false, the title, button, status text and back key all switch
 * to advisor behaviour that leads to AtfMainActivity.
 */
package com.jallaren.antivirus.scan.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.common.AppStateUtils;
import com.jallaren.antivirus.stats.StatKeys;
import com.jallaren.antivirus.engine.callback.ScanStateListener;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.EventUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PrefsUtils;
import com.jallaren.antivirus.util.StatisticsUtils;

public class ScanResultEmptyActivity extends ScanBaseActivity implements ScanStateListener {
	private int scanType;
	private long localScanSeconds, cloudScanSeconds;
	private boolean scanAllDone = false;
	private TextView statusText;
	private Button actionButton;
	private View bannerView;
	private boolean resultPending = false;
	private boolean cloudSuccess = false; // 记录正常完成查毒是否 云 引擎成功
	
	private void initViews() {
		TextView textviewTitle = (TextView) findViewById(R.id.TextView_Title);
		bannerView = findViewById(R.id.layoutScanResultTop);
		actionButton = (Button) findViewById(R.id.btnScanStartAgian);
		bannerView.setBackgroundResource(R.drawable.padbg2);
		
		statusText = (TextView) findViewById(R.id.textView_state);
		// Only when isForeground is false does the screen get the advisor title, button text and
		// click listener; otherwise the layout's own text stays and no listener is set here.
		if (!AppStateUtils.isForeground(context)) {
			textviewTitle.setText(R.string.scan_security_advisor_title);
			actionButton.setText(R.string.scan_view_deep_advice);
			actionButton.setOnClickListener(new ActionClickListener(this));
		}
	}

	@Override
	protected void openAtfMain() {
		if (!AppStateUtils.isForeground(context)) {
			Intent intent = new Intent(context, AtfMainActivity.class);
			// Passes the stored atf_show_updatedialog_time int, defaulting to 0 when unset; the
			// back-key path sends the same value.
			intent.putExtra("atf_scan_result_time",
				PrefsUtils.getInt(context,
					NQSPFManager.EnumIMConfig.atf_show_updatedialog_time, 0));
			startActivity(intent);
			finish();
		} 
	}

	private void updateScanDoneViews() {
		// The rescan and done texts appear only if the intent reported the whole scan finished,
		// but the pending flag is cleared either way.
		if (scanAllDone) {
			actionButton.setText(R.string.scan_security_advisor_rescan);
		    statusText.setText(R.string.scan_security_advisor_desc_done);
		}
		resetPending();
	}
	
	private void updateStatusText() {
		if (!AppStateUtils.isForeground(context)) {
			statusText.setText(R.string.scan_security_advisor_desc);
		}
	}

	@Override
	public void onScanUpdate(String fileFullName) {
		// scanActive comes from the base class; updates that arrive while it is false are dropped
		// without reaching super.
		if (scanActive) {
			super.onScanUpdate(fileFullName);
			updateScanDoneViews();
		}
	}

	@Override
	public void onScanStop() {
		super.onScanStop();
		
		resetPending();
	}

	@Override
	public void onScanComplete() {
		super.onScanComplete();

		updateScanDoneViews();
		
		// Runs after the done views, so when isForeground is false the advisor description
		// replaces the done text just set.
		updateStatusText();
	}

	@Override
	public void refreshStatus() {
		updateStatusText();
	}
	
	@Override
	public void refreshIfNotPending() {
		if (!resultPending) {
			resetPending();
			updateStatusText();
		}
	}
	
	private void resetPending() {
		resultPending = false;
	}

	private void resetState() {
		clearScanState();
		
		resetPending();
	}

	@Override
	public void onScanReset() {
		resetState();

		if (resultPending) {
			resetPending();
			updateStatusText();
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = this.getIntent();
		StatisticsUtils.trackIntent(this, intent);		
		setContentView(R.layout.scan_result_empty);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		/* Get the scanning type and scan time. */
		scanType = intent.getIntExtra("scanType", 2);
		cloudScanSeconds = intent.getLongExtra("cloudScanSecond", 0);
		localScanSeconds = intent.getLongExtra("localScanSecond", 0);
		// Negative durations are clamped to 0, so local -5 and cloud 12 give an elapsed time of
		// 12.
		if (localScanSeconds < 0) {
			localScanSeconds = 0;
		}
		if (cloudScanSeconds < 0) {
		    cloudScanSeconds = 0;
		}
		
		scanAllDone = intent.getBooleanExtra("isScanAllDone", false);
		
		cloudSuccess = intent.getBooleanExtra("isCloudSuccess", false);
		
		LogUtils.info("ScanResultEmptyActivity", "mIsScanAllDone =" + scanAllDone);
		
		
		initViews();
		
		EventUtils.logEvent("80003");
		StatisticsUtils.trackEvent(context, "80003");
		
		if (scanType == 1 && scanAllDone) {
			ResultDatabase.clearAll(context);
		}
		
		long elapsedSeconds = localScanSeconds + cloudScanSeconds;
		if (scanAllDone) {
			// Flags are sent as "1"/"0" strings: fullScanned follows ScanCommon.isScanEnabled and
			// cloudEnabled follows isCloudSuccess; local 30 and cloud 15 send "45", "30" and "15".
			String fullScanned = "1";
			String cloudEnabled = "1";
			if (!ScanCommon.isScanEnabled(context)) {
				fullScanned = "0";
			}
			if (!cloudSuccess) {
				cloudEnabled = "0";
			}
			StatisticsUtils.trackScanDone(context, StatKeys.SCAN_RESULT,
				fullScanned, "0",
				"" + elapsedSeconds, "0",
				"0", cloudEnabled, "" + localScanSeconds,
				"" + cloudScanSeconds);
		}
		
		// Unlike trackScanDone, this call runs on every creation, with the final argument fixed at
		// false.
		StatisticsUtils.trackScanResult(context, elapsedSeconds, scanAllDone,
			ScanCommon.isScanEnabled(context), false);
	}

	public void onDestroy() {
	    super.onDestroy();
	    
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When isForeground is false, back cancels any pending result, opens AtfMainActivity
			// and finishes; super.onKeyDown is still called for every key.
			if (!AppStateUtils.isForeground(context)) {
				if (resultPending) {
					cancel();
				}
				
				Intent intent = new Intent(context, AtfMainActivity.class);
				intent.putExtra("atf_scan_result_time", PrefsUtils.getInt(
					context,
					NQSPFManager.EnumIMConfig.atf_show_updatedialog_time, 0));
				startActivity(intent);
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Re-applies the status text each time the screen returns, restoring the advisor
		// description when isForeground is false.
		refreshStatus();
	}

}
