/*
 * Shows the license page in a WebView that is created in code and added to the
 * declare_note_content frame; the page is chosen by the webview_type intent extra. When the
 * activity is destroyed, the WebView is detached and destroyed and the process is then ended with
 * System.exit.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.telromex.antivirus.R;

public class DeclareNote extends BaseActivity {
	private FrameLayout contentView;
	private WebView webView;
	private String url = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initView();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void initView() {
		setContentView(R.layout.declare_note_main);

		TextView title = (TextView) findViewById(R.id.activity_name);
		
		contentView = (FrameLayout) findViewById(R.id.declare_note_content);
		
		webView = new WebView(this);
		contentView.addView(webView);

		
		Intent intent = getIntent();
		// A missing extra counts as 1; any other value keeps the layout's title and loads the
		// empty url.
		int webType = intent.getIntExtra("webview_type", 1);
		if (webType == 1) {
			title.setText(R.string.more_text_license);
			url = getString(R.string.more_license_file_url);
		} 
		try{
			webView.loadUrl(url);
		}catch(Exception e){
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView is removed from its parent before it is destroyed.
		contentView.removeAllViews();
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		// System.exit ends the whole process, not just this activity.
		System.exit(-1);
	}
}
