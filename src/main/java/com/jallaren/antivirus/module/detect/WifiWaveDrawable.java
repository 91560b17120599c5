/*
 * Draws the home screen's network icon with two pale circles that pulse outward from its centre.
 * startWaves starts a repeating ticker animator whose only job is to invalidate each frame. Each
 * draw lets WaveGroup paint the circles, restart the cycle 300 ms after both end, or stop the
 * ticker once finishWaves has been called. The icon bitmap is chosen from the connected flag and
 * the stored last detection time, and is reloaded lazily after release.
 */
package com.jallaren.antivirus.module.detect;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.base.BaseShapeDrawable;
import com.jallaren.antivirus.util.AnimationMath;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.date.TimeUtils;
import com.telromex.antivirus.R;

import java.util.ArrayList;

/**
 * <pre>
 * Description: WiFi波纹
 * </pre>
 */
class WifiWaveDrawable extends BaseShapeDrawable {
  /**
   * A main-thread handler shared by all instances, used to post the wave restart.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());
  private final Resources resources = CrashApplication.getInstance().getResources();
  private boolean connected;
  private boolean finished;
  /**
   * Turns on anti-aliasing and bitmap filtering for the scaled icon.
   */
  private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,  Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final WaveGroup waves = new WaveGroup();
  private Bitmap wifiIcon;
  private final Rect bounds = new Rect();
  private final RectF waveArea = new RectF();
  private ValueAnimator animator;
  private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      invalidateSelf();
    }
  };

  void setIconBounds(Rect bounds) {
    this.bounds.set(bounds);
    int width = this.bounds.width();
    this.waveArea.set((float)this.bounds.left, (float)this.bounds.top, (float)this.bounds.left + width * 0.12F, (float)this.bounds.top + width * 0.12F);
  }

  void setConnected(boolean connected) {
    this.connected = connected;
  }

  void startWaves() {
    // Ignored while the ticker runs, so repeated calls neither restart the animator nor reset the
    // wave cycle.
    if (this.isWaving()) {
      return;
    }
    // The icon is reloaded on each start, so a new detection time or connection state is
    // reflected.
    this.loadIcon();
    this.finished = false;
    this.animator = ValueAnimator.ofInt(0, 1);
    this.animator.setRepeatCount(ValueAnimator.INFINITE);
    this.animator.addUpdateListener(this.updateListener);
    this.animator.setInterpolator(null);
    this.animator.start();
    this.waves.start();
  }

  void finishWaves(boolean stopNow) {
    // Without stopNow, the waves keep going until the current cycle ends; WaveGroup.draw then sees
    // finished and stops the ticker.
    this.finished = true;
    if (!this.connected) {
      this.wifiIcon = BitmapFactory.decodeResource(this.resources, R.drawable.wifi_index_no);
    }
    if (stopNow) {
      stopWaves();
      // drawIcon decodes the released icon again on the next draw.
      releaseBitmap();
    }
    invalidateSelf();
  }

  @Override
  public void releaseBitmap() {
    if (this.wifiIcon != null) {
      this.wifiIcon.recycle();
      this.wifiIcon = null;
    }
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    Rect bounds = this.bounds;
    this.drawWaves(canvas, bounds);
    this.drawIcon(canvas, bounds);
  }

  private void drawIcon(@NonNull Canvas canvas, Rect bounds) {
    canvas.save();
    // This lazy reload covers both a released bitmap and the null state before the first
    // startWaves.
    if (this.wifiIcon == null || this.wifiIcon.isRecycled()) {
      this.loadIcon();
    }
    canvas.setDrawFilter(this.drawFilter);
    canvas.drawBitmap(this.wifiIcon, null, bounds, null);
    canvas.restore();
  }

  private void loadIcon() {
    if (!this.connected) {
      this.wifiIcon = BitmapFactory.decodeResource(this.resources, R.drawable.wifi_index_no);
    } else {
      long wifiDetectStartTime = FeaturePreferences.getLongConfig(CrashApplication.getInstance(), NQSPFManager.EnumIMConfig.wifi_detect_startTime);
      // Shows the unsafe icon when never detected (0) or detected three or more days ago;
      // otherwise the safe one.
      if (wifiDetectStartTime == 0L || TimeUtils.daysSince(wifiDetectStartTime) >= 3) {
        this.wifiIcon = BitmapFactory.decodeResource(this.resources, R.drawable.wifi_index_unsafe);
      } else {
        this.wifiIcon = BitmapFactory.decodeResource(this.resources, R.drawable.wifi_index_safe);
      }
    }

  }

  private void drawWaves(@NonNull Canvas canvas, Rect bounds) {
    float radiusScale = 1.4F;
    // The wave radius is 1.4 times half the icon width; a 750 px icon gives 525.
    int radius = (int)((bounds.width()>>1)*radiusScale);
    canvas.save();
    // The circles are drawn around the origin, so the canvas is first moved to the icon centre.
    canvas.translate(bounds.centerX(), bounds.centerY());
    this.waves.draw(canvas, paint, radius);
    canvas.restore();
  }

  private void stopWaves() {
    this.waves.stop();
    if (this.isWaving()) {
      this.animator.removeAllUpdateListeners();
      this.animator.removeAllListeners();
      this.animator.cancel();
      this.animator = null;
    }
  }

  private boolean isWaving() {
    return this.animator != null && this.animator.isRunning();
  }

  private static final class WaveCircle {
    private static final int waveColor = ContextCompat.getColor(CrashApplication.getInstance(), R.color.waveColorPrimary);
    private final long delayMs;
    private final long durationMs;
    private long startTime;

    WaveCircle(long maxDuration, long delayMs) {
      this.durationMs = maxDuration;
      this.delayMs = delayMs;
    }

    void start() {
      this.startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    void draw(Canvas canvas, Paint paint, int maxRadius) {
      if (isDone()) return;
      // As progress goes from 0 to 1, starting delayMs after start(), alpha falls from 100 to 0
      // and the radius grows from half of maxRadius to maxRadius. With maxRadius 525, that is 262
      // to 524 px.
      float progress = AnimationMath.getProgress(this.startTime, this.delayMs, this.durationMs);
      paint.reset();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(waveColor);
      paint.setAlpha((int)(100.0F * (1.0F - progress)));
      canvas.drawCircle(0.0F, 0.0F, (int)((maxRadius >> 1) * (1.0F + progress)), paint);
    }

    boolean isDone() {
      return AnimationMath.isFinished(this.startTime, this.delayMs, this.durationMs);
    }

  }

  private final class WaveGroup {
    private boolean running = false;
    /**
     * The second circle starts 600 ms later and lasts 1620 ms, so it ends at 2220 ms, 420 ms after
     * the first one (1800 ms).
     */
    private final ArrayList<WaveCircle> circles = new ArrayList<WaveCircle>(2) {{
      add(new WaveCircle(1800L, 0L));
      add(new WaveCircle(1620L, 600L));
    }};
    private final Runnable restartTask = new Runnable() {
      @Override
      public void run() {
        start();
      }
    };

    void draw(Canvas canvas, Paint paint, int maxRadius) {
      if (!this.running) {
        return;
      }

      // A cycle ends only here, in draw. Once both circles are done, either the ticker is stopped
      // (after finishWaves) or a restart is posted 300 ms later; during that gap draw paints no
      // circles.
      if (this.allDone()) {
        this.running = false;
        this.stop();
        if (finished) {
          stopWaves();
        } else {
          handler.postDelayed(this.restartTask, 300L);
        }
      } else {
        drawCircles(canvas, paint, maxRadius);
      }

    }

    void stop() {
      this.running = false;
      // Drops a pending restart so a stopped group is not started again.
      handler.removeCallbacks(this.restartTask);
    }

    private void drawCircles(Canvas canvas, Paint paint, int maxRadius) {
      for(WaveCircle circle: circles) {
        circle.draw(canvas, paint, maxRadius);
      }
    }

    void start() {
      // Resets every circle's start time, so each delay counts from this call.
      this.running = true;
      for(WaveCircle circle: circles) {
        circle.start();
      }
    }

    private boolean allDone() {
      for(WaveCircle circle: circles) {
        if (!circle.isDone()) {
          return false;
        }
      }
      return true;
    }
  }

}
