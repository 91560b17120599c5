/*
 * Applies the brightness level from the "brightness_index" extra to this activity's window, using
 * 0 when the extra is absent. It then posts message 0 to its handler 300 ms later.
 */
package com.elvodex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elvodex.util.BrightnessUtil;

@SuppressLint("HandlerLeak")
public class BrightnessChangeActivity extends Activity {
	private Handler handler = new BrightnessHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		int index = intent.getIntExtra("brightness_index", 0);
		BrightnessUtil.setBrightness(getWindow(), index);
		handler.sendEmptyMessageDelayed(0, 300);
	}
}
