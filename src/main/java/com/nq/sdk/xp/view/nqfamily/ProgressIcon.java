/*
 * Draws an app icon with three layers stacked over it: a translucent rounded overlay, a
 * RoundProgressView and a centre image, added in that order and all starting invisible. Callers
 * set a Status and a 0-100 progress. The status field changes at once, while a StatusUpdater
 * carrying the new status is posted to a Handler created with the view, so it runs on the thread
 * that constructed the icon.
 */
package com.nq.sdk.xp.view.nqfamily;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nq.sdk.xp.common.util.AppUtils;

public final class ProgressIcon extends FrameLayout {

	private Status status = Status.STOP;
	/**
	 * 2dp inset shared by the icon, overlay and progress layers.
	 */
	int padding = AppUtils.dipToPx(getContext(), 2);
	/**
	 * 7dp margin that shrinks the centre image inside the icon.
	 */
	private int margin = AppUtils.dipToPx(getContext(), 7);
	private String iconPath;
	RoundProgressView progressView;
	View overlayView;
	ImageView centerIcon;
	private ImageView iconView;

	private Handler handler = new Handler();

	public ProgressIcon(Context context, AttributeSet attrs,String iconPath) {
		// attrs is not passed on; the super constructor always receives null.
		super(context, null);
		this.iconPath = iconPath;
		if (this.iconView == null) {
			this.iconView = new ImageView(this.getContext());
			this.iconView.setImageDrawable(AppUtils.getAssetDrawable(this.iconPath));
			this.iconView.setPadding(padding, padding, padding, padding);
		}
		addView(this.iconView);

		if (this.overlayView == null) {
			this.overlayView = new View(this.getContext());
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(0x90000000);
			gd.setCornerRadius(AppUtils.dipToPx(getContext(), 3));
			this.overlayView.setBackgroundDrawable(gd);
			this.overlayView.setPadding(padding, padding, padding, padding);
			this.overlayView.setVisibility(View.INVISIBLE);
		}
		addView(this.overlayView);

		if (this.progressView == null) {
			this.progressView = new RoundProgressView(this.getContext(), null);
			this.progressView.setPadding(padding, padding, padding, padding);
			this.progressView.setVisibility(View.INVISIBLE);
		}
		addView(this.progressView);

		if (this.centerIcon == null) {
			this.centerIcon = new ImageView(this.getContext());
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins(margin ,
					margin,
					margin,
					margin);
			this.centerIcon.setLayoutParams(lp);
			this.centerIcon.setVisibility(View.INVISIBLE);
		}
		addView(this.centerIcon);
	}

	public final Status getStatus() {
		return this.status;
	}

	/**
	 * Negative values are ignored. Reaching 100 also sets STOP before the value is passed on, so a
	 * finished download ends in STOP with progress 100.
	 */
	public final synchronized void setProgress(int progress) {
		if (progress >= 0) {
			if (progress >= 100) {
				setStatus(Status.STOP);
			}
			this.progressView.setProgress(progress);
		}
	}

	/**
	 * Can be called from download callbacks on any thread: only the field write happens here, and
	 * the rest is posted.
	 */
	public final synchronized void setStatus(final Status status) {
		this.status = status;
		this.handler.post(new StatusUpdater(this,status));
	}

	public final synchronized int getProgress() {
		return this.progressView.getProgress();
	}

	@Override
	public final void postInvalidate() {
		super.postInvalidate();
	}

	/**
	 * STOP is the initial and idle state; NqFamilyView saves -1 for it and the real progress for
	 * the other two states.
	 */
	public enum Status {
		/** init stop status distinct from PAUSE*/
		STOP,
		/**downloading status*/
		DOWNLOADING,
		/**pause downloading status*/
		PAUSE}
}
