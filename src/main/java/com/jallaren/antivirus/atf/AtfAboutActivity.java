/*
 * About screen: shows the app version, a fixed build value and the user id from UserAccountStore
 * in one HTML-formatted text, with underlined links that open the licence in an in-app page and
 * the privacy policy through ACTION_VIEW.
 */
package com.jallaren.antivirus.atf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.DeclareNote;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.UserAccountStore;
import com.telromex.antivirus.R;

public class AtfAboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atf_about);
		findViewById(R.id.activity_title).setBackgroundColor(
				getResources().getColor(R.color.common_title_bg_color));
		((TextView) findViewById(R.id.activity_name))
				.setText(R.string.atf_set_about_software);
		// setFlags replaces every paint flag with the underline flag, so anti-aliasing must be
		// turned back on right after.
		TextView licence = (TextView) findViewById(R.id.tv_licence);
		licence.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		licence.getPaint().setAntiAlias(true);
		licence.setOnClickListener(this);
		TextView privacy = (TextView) findViewById(R.id.tv_privacy);
		privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacy.getPaint().setAntiAlias(true);
		privacy.setOnClickListener(this);
		PackageInfo packageInfo;
		// Stays an empty string when the package lookup fails, so the text still renders with a
		// blank version.
		String version="";
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version=packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_about))
				.setText(Html.fromHtml(getString(R.string.atf_set_about_version_build,
						"<font color='#999999'>" + version + "</font><br>",
						"<font color='#999999'>4208</font><br>",
						"<font color='#999999'>"+UserAccountStore.getAtfUid(mContext)+"</font>")));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_licence:
			openLicense();
			break;
		case R.id.tv_privacy:
			openPrivacy();
			break;
		}
	}

	/**
	 * Licence opens inside the app in DeclareNote, which is passed webview_type 1.
	 */
	private void openLicense() {
		Intent intent = new Intent(this,DeclareNote.class);
		intent.putExtra("webview_type", 1);
		this.startActivity(intent);
	}

	/**
	 * Privacy opens in whatever app handles ACTION_VIEW for a web link.
	 */
	private void openPrivacy() {
		Uri uri = Uri.parse("https://www.vendor.example/privacy.html");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

}
