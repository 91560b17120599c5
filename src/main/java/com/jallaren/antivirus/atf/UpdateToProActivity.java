/*
 * Shows a title-less upgrade screen whose single button logs an ad-click event and opens the
 * market listing for the pro package, with a referrer string chosen by the user's membership
 * state. When sourceMode is 3, both the navigation-up handler and the back key start
 * AtfMainActivity before this screen closes, so the user lands on the main screen.
 */
package com.jallaren.antivirus.atf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;
import com.jallaren.android.PackageUtils2;

public class UpdateToProActivity extends BaseActivity {

	/**
	 * Static reference that onDestroy resets to null.
	 */
	public static Activity currentInstance = null;
	private int sourceMode = 0;
	private boolean pendingFlag = false;
	private int lastState = -1;

	@Override
	protected void onClickNaviUp() {
		LogUtil2.debug("test", "onClickNaviUp updateto pro actiivity*****:" + this.sourceMode);
		// Only source mode 3 reopens the main activity; any other mode just finishes.
		if (this.sourceMode == 3) {
			LogUtil2.debug("test", "onClickNaviUp updateto pro actiivityd----:" + this.sourceMode);
			startActivity(new Intent(mContext, AtfMainActivity.class));
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogUtil2.debug("test", "CommonMethod.getLanguage()=" + CommonMethod.getLanguage());
		setContentView(R.layout.atf_update_pro_en);
		
		((Button)findViewById(R.id.atf_update_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("Ad Clicks", "Customized Ad Click", "NQMS", null);
				openPlayStore();
			}
		});
	}

	private void openPlayStore(){
		String referrer = "";
		// Non-pro users who are in-app members get the extra VIP_1m campaign tag; everyone else
		// gets only source and medium. The %3D and %26 sequences are URL-encoded '=' and '&', so
		// the whole utm string travels as the single value of the referrer parameter.
		if(!CommonMethod.isProVersion(mContext) && AppPreferences.isInAppMember(mContext)){
			referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton%26utm_campaign%3DVIP_1m";
		}else{
			referrer = "&referrer=utm_source%3DATF%26utm_medium%3Dbutton";
		}
		PackageUtils2.openMarket(mContext, "com.nqmobile.antivirus20", referrer);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentInstance != null) {
			currentInstance = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After starting the main activity and finishing, the event still goes to super, so the
		// default back handling runs as well.
		if(keyCode == KeyEvent.KEYCODE_BACK && this.sourceMode == 3) {
			startActivity(new Intent(mContext, AtfMainActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
