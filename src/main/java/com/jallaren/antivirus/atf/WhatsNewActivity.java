/*
 * Screen offering to turn on a feature through CommonMethod.enableAntiEavesdropping, which needs
 * READ_PHONE_STATE. onCreate marks is_show_whats_new in preferences and registers a receiver. The
 * enable button requests the permission if needed and enables at once when it is already held;
 * otherwise the receiver enables once "get_phone_permission_action" arrives. After enabling, the
 * screen closes 2 seconds later, and finish unregisters the receiver.
 */
package com.jallaren.antivirus.atf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.NQSPFManager;
import com.telromex.antivirus.R;

public class WhatsNewActivity extends BaseActivity implements View.OnClickListener {
	private Button enableButton;

	private ImageView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atf_whats_new_page);
		enableButton = (Button) findViewById(R.id.enable);
		closeButton = (ImageView) findViewById(R.id.close);
		enableButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// Set as soon as the screen is created, whether or not anything is enabled.
		NQSPFManager.getInstance(this).jallaRen.put(NQSPFManager.EnumJallaRen.is_show_whats_new, true);
		CommonMethod.registerPhonePermissionReceiver(permissionReceiver);
		EventTracker.trackEvent("What's NEW", "What's New Show Anti-Eavesdropping", null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			EventTracker.trackEvent("What's NEW", "What's New Click Anti-Eavesdropping", "Close", null);
			finish();
			break;

		case R.id.enable:
			CommonMethod.requestPhonePermissionIfNeeded();
			if (CommonMethod.hasPhoneStatePermission()) {
				enableAntiEavesdropping();
			}
			// otherwise the broadcast receiver calls back once the permission is granted
			break;
		}
	}

	/**
	 * Uses the application instance as the context, clears READ_PHONE_STATE from the never-ask
	 * list, then delays finish by 2000 ms on the decor view.
	 */
	void enableAntiEavesdropping() {
		EventTracker.trackEvent("What's NEW", "What's New Click Anti-Eavesdropping", "Open", null);
		Context context = CrashApplication.getInstance();
		CommonMethod.enableAntiEavesdropping(context);
		CommonMethod.removeNeverAskPackage(android.Manifest.permission.READ_PHONE_STATE);
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	@Override
	public void finish() {
		// Unregistering here covers both the close button and the delayed finish after enabling.
		super.finish();
		CommonMethod.unregisterPhonePermissionReceiver(permissionReceiver);
	}

	/**
	 * Created with the instance, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("get_phone_permission_action".equals(action)) {
				enableAntiEavesdropping();
			}
		}
	};
}
