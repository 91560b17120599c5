package com.jallaren.antivirus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.telromex.antivirus.R;

/**
 * Wi-Fi sign of a dot and three arcs; once started, the arcs light up one after another, one
 * step per interval, and the cycle repeats.
 */
public class WifiScanDrawable extends Drawable implements Runnable {
	private static final int ARCS = 3;

	private final int width;
	private final int height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int litColor;
	private final int dimColor;
	/**
	 * Before start, all three arcs draw lit.
	 */
	private int step = ARCS;
	private int interval;
	private boolean running;

	public WifiScanDrawable(Context context, int width, int height) {
		this.width = width;
		this.height = height;
		litColor = context.getResources().getColor(R.color.atf_wifi_scan_lit);
		dimColor = context.getResources().getColor(R.color.atf_wifi_scan_dim);
		paint.setStyle(Paint.Style.STROKE);
		// One twelfth of the width, at least 2 px. Example: 48 px wide gives a 4 px stroke.
		paint.setStrokeWidth(Math.max(2f, width / 12f));
	}

	public void start(int interval) {
		this.interval = interval;
		running = true;
		step = 0;
		// scheduleSelf goes through the drawable's callback, so nothing runs while no view hosts
		// it.
		scheduleSelf(this, SystemClock.uptimeMillis() + interval);
	}

	public void stop() {
		running = false;
		unscheduleSelf(this);
	}

	@Override
	public void run() {
		// Ignores a run that was already queued when stop was called.
		if (!running) {
			return;
		}
		// Cycles 0,1,2,3,0: at 0 all arcs are dim, at 3 all are lit.
		step = (step + 1) % (ARCS + 1);
		invalidateSelf();
		scheduleSelf(this, SystemClock.uptimeMillis() + interval);
	}

	@Override
	public void draw(Canvas canvas) {
		float cx = getBounds().exactCenterX();
		float bottom = getBounds().bottom - paint.getStrokeWidth();
		// The smaller side is split into 7 units, so the outer radius of 3.5 units is half of it.
		// Example: 70 px gives unit 10 and radii 15, 25, 35.
		float unit = Math.min(getBounds().width(), getBounds().height()) / (2f * ARCS + 1);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(litColor);
		canvas.drawCircle(cx, bottom - unit / 2, unit / 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 1; i <= ARCS; i++) {
			float r = unit * (i + 0.5f);
			// Arcs are numbered from the inside out, so they light up outward.
			paint.setColor(i <= step ? litColor : dimColor);
			// 225° plus a 90° sweep is the quarter centred on straight up, since angles run
			// clockwise from 3 o'clock.
			canvas.drawArc(new RectF(cx - r, bottom - r, cx + r, bottom + r), 225, 90, false, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
