/*
 * Draws a radar bitmap taken from ScanRadarRenderer, spinning a few degrees each frame while
 * fading and growing in on its first drawn frames. startRotation starts a repeating ticker
 * animator whose updates bump the angle and invalidate. draw paints only while that animator runs,
 * and finishRotation(true) stops it and releases bitmaps.
 */
package com.jallaren.antivirus.module.detect;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.jallaren.antivirus.base.BaseShapeDrawable;
import com.jallaren.antivirus.util.AnimationMath;

/**
 * <pre>
 * Description: 绘制检测中旋转缩放的图片
 * </pre>
 */
class ScanRotateDrawable extends BaseShapeDrawable {
  private final Rect bounds = new Rect();
  private ValueAnimator animator;
  private int rotation;
  private boolean finished;
  /**
   * Its start time is set once per drawable, on the first frame drawn, so later startRotation
   * calls do not replay the fade-in.
   */
  private final ScanTimer timer = new ScanTimer();

  private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override
    public void onAnimationUpdate(ValueAnimator value) {
      advance();
      invalidateSelf();
    }
  };

  @Override
  public void draw(@NonNull Canvas canvas) {
    // isRunning() is false during the start delay and after stopAnimation, so nothing is drawn at
    // those times.
    if (!isAnimating()) {
      return;
    }

    Bitmap bitmap = ScanRadarRenderer.getBitmap();
    if (bitmap==null) {
      return;
    }

    timer.start();
    canvas.save();
    float progress = timer.getProgress();
    // Timer progress drives both alpha (255 × progress) and the scale about the centre; a progress
    // of 0.5 gives alpha 127 at half size.
    paint.setAlpha((int)(255.0F * progress));
    canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
    canvas.scale(progress, progress, bounds.centerX(), bounds.centerY());
    canvas.drawBitmap(bitmap, null, bounds, paint);
    canvas.restore();
  }

  void setIconBounds(Rect bounds) {
    this.bounds.set(bounds);
  }

  void startRotation(long startDelay) {
    this.stopAnimation();
    this.finished = false;
    // Any previous animator is torn down first; the repeating ofInt(0, 1) acts only as a per-frame
    // tick.
    this.animator = ValueAnimator.ofInt(0, 1);
    this.animator.setRepeatCount(ValueAnimator.INFINITE);
    this.animator.setStartDelay(startDelay);
    this.animator.addUpdateListener(this.updateListener);
    this.animator.setInterpolator(null);
    this.animator.start();
  }

  void finishRotation(boolean stopNow) {
    finished = true;
    if (stopNow) {
      stopAnimation();
      releaseBitmap();
    }
  }

  private boolean isAnimating() {
    return this.animator!=null && this.animator.isRunning();
  }

  private void stopAnimation() {
    if (this.animator!=null) {
      this.animator.removeAllUpdateListeners();
      this.animator.removeAllListeners();
      this.animator.cancel();
      this.animator = null;
      invalidateSelf();
    }
  }

  private void advance() {
    // Adds 5 degrees per frame; the value is never wrapped, since canvas.rotate accepts angles
    // past 360.
    rotation = (rotation+5);
  }

  private final class ScanTimer {
    long startTime;
    long duration = 600L;

    void start() {
      if (startTime>0) {
        return;
      }
      startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    float getProgress() {
      return AnimationMath.getProgress(startTime, 0L, duration);
    }
  }

}
