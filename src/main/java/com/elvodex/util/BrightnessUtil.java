package com.elvodex.util;

import android.view.Window;
import android.view.WindowManager;

/**
 * Applies one of the swipe panel's brightness steps to a window.
 */
public class BrightnessUtil {

	/** Index 0 follows the system setting; the others are low, medium and full brightness. */
	private static final float[] LEVELS = {WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, 0.1f, 0.5f, 1f};

	public static void setBrightness(Window window, int index) {
		WindowManager.LayoutParams params = window.getAttributes();
		// Out-of-range indexes are clamped: -1 follows the system setting and 9 gives full
		// brightness.
		params.screenBrightness = LEVELS[Math.max(0, Math.min(index, LEVELS.length - 1))];
		// The window applies the change only when the attributes are set back.
		window.setAttributes(params);
	}
}
