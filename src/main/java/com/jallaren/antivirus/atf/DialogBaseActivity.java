package com.jallaren.antivirus.atf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the popup screens shown over other apps (charging guide, uninstall, Wi-Fi reminder):
 * a window without a title; each popup sets its own content and width.
 */
public class DialogBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before a subclass calls setContentView; requesting a window feature after
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
