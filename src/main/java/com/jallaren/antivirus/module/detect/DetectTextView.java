/*
 * Shows the WiFi security checks as a five-row list that scrolls through a window three rows tall.
 * The row in progress gets a spinning icon, which then turns into an OK or warning mark. Every
 * check runs when the rows are built; the connection check answers later through a callback. The
 * flagged string ids collect in one shared list. A posted ScanTask drives the display: each run
 * reveals the current row's result, scrolls the next row into the middle slot and reposts itself,
 * and after the last row it passes the list to DetectActivity.showResult.
 */
package com.jallaren.antivirus.module.detect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.base.BaseShapeDrawable;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NetworkUtil;
import com.jallaren.antivirus.util.connection.ConnectionCheck;
import com.telromex.antivirus.R;

import java.util.ArrayList;

public class DetectTextView extends FrameLayout
{
  /**
   * A single Runnable instance, so removeCallbacks in onScanProgress and onDetachedFromWindow can
   * cancel whichever run is pending.
   */
  private final ScanTask scanTask = new ScanTask();
  /**
   * This order is the order in which rows appear and are revealed; checkItem switches on these
   * same ids.
   */
  private static final int[] checkItemIds;
  private static final int itemHeight;
  private DetectActivity activity;
  /**
   * Set by the first row whose revealed result is a warning, so animateToUndetected fires at most
   * once per view.
   */
  private boolean finished = false;
  private int[] itemIds;
  private ScanItemList resultList;

  static {
    itemHeight = DisplayUtil.dpToPx(36.0F);
    checkItemIds = new int[]{
            R.string.wifi_encrypted, R.string.network_connection,
            R.string.dns_security, R.string.ssl_security,
            R.string.arp_security
    };
  }

  public DetectTextView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    // The view must be inflated with a DetectActivity context; with any other context this cast
    // fails.
    activity = (DetectActivity) context;
    itemIds = checkItemIds;
    resultList = new ScanItemList(context);
    // Starts two rows down, so the three-row window is empty above the list until advance scrolls
    // it up one row at a time.
    resultList.setTranslationY(itemHeight << 1);
    addView(resultList);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Forces the height to exactly three rows, whatever size the parent offers, while keeping the
    // parent's measure mode.
    int height = MeasureSpec.makeMeasureSpec(itemHeight * 3, MeasureSpec.getMode(heightMeasureSpec));
    super.onMeasure(widthMeasureSpec, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldW, int oldH) {
    // The first scan step runs 500 ms after sizing; onScanProgress posts every later step.
    postDelayed(scanTask, 500L);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeCallbacks(scanTask);
    // Stops every row's fade and icon spin so no animator keeps running or invalidating after the
    // view leaves the window.
    for (int i = 0; i < resultList.getChildCount(); i++) {
      ScanItemList.ScanItemView row = (ScanItemList.ScanItemView) resultList.getChildAt(i);
      // A running fade would start the spin again when it ends.
      row.resetState();
      row.scanIcon.stopAnimation();
    }
  }

  private void onScanProgress() {
    // Clears any run that is still queued, so at most one is pending after this step.
    removeCallbacks(scanTask);
    // With five items the task runs six times. Run 1 only starts row 0. Runs 2 to 5 each reveal a
    // row and start the next. Run 6 reveals row 4 and moves the index to 5, where isFinished is
    // true. At 2000 ms apart, the last run comes 10 s after the first.
    if (!resultList.isFinished()) {
      postDelayed(scanTask, 2000L);
    } else {
      LogUtil2.log("DetectTextView", "扫描完成");
      activity.showResult(resultList.getResultIds());
    }
  }

  /**
   * A column with one ScanItemView per id, taller than its parent; its translationY scrolls it
   * through the window. currentIndex is -1 before the first advance and equals the item count once
   * every row has been revealed.
   */
  private class ScanItemList extends LinearLayout {
    private final LayoutParams itemParams;
    private ArrayList<Integer> resultIds;
    private int currentIndex;

    public ScanItemList(Context context) {
      super(context);
      itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
      currentIndex = -1;
      resultIds = new ArrayList<>();
      setOrientation(VERTICAL);
      // Each row runs its check here, during construction. Warnings append to resultIds in check
      // order, except the connection check, which adds its id whenever its callback returns.
      for(int id: itemIds) {
        ScanItemView itemView = new ScanItemView(context);
        itemView.setText(id);
        itemView.checkItem(id, resultIds);
        addView(itemView, itemParams);
      }
      // Hidden until the first ScanTask run, so nothing shows during the initial 500 ms delay.
      setVisibility(View.INVISIBLE);
    }

    public ArrayList<Integer> getResultIds() {
      LogUtil2.log("WiFi", "getResultIds mResultIds=" + resultIds);
      return resultIds;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Measures to the full height of all rows, so the rows below the window are laid out and can
      // scroll in.
      int height = MeasureSpec.makeMeasureSpec(itemHeight * itemIds.length, MeasureSpec.getMode(heightMeasureSpec));
      super.onMeasure(widthMeasureSpec, height);
    }

    boolean isFinished() {
      // True only once advance has moved past the last row, after every row has been revealed by
      // checkCurrent.
      return currentIndex == itemIds.length;
    }

    void advance() {
      ++currentIndex;
      // The range check lets the final call move the index to the item count without touching a
      // row. Each earlier call starts the new row's spin and scrolls up one row. For example,
      // after the first call row 0 sits at translation itemHeight, the middle of the window.
      if (currentIndex >= 0 && currentIndex < itemIds.length) {
        ((ScanItemView)getChildAt(currentIndex)).startScanning();
        animate().translationYBy(-itemHeight).setDuration(500L).start();
      }
    }

    void checkCurrent() {
      // Does nothing on the first run, while the index is still -1.
      if (currentIndex >= 0 && currentIndex < getChildCount()) {
        ((ScanItemView)getChildAt(currentIndex)).showResult();
      }
    }

    /**
     * Row text with a leading status icon. An idle row sits at alpha 0.4, and the fade animators
     * move between 0.4 and 1.0; a row with warning set is held at full alpha instead.
     */
    private class ScanItemView extends AppCompatTextView {
      private final ValueAnimator.AnimatorUpdateListener alphaListener;
      private ScanningIconDrawable scanIcon;
      private ValueAnimator fadeAnimator;
      private boolean warning;

      ScanItemView(Context context) {
        super(context);
        alphaListener = new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator value) {
            float progress = (Float)value.getAnimatedValue();
            // Warning rows stay fully opaque, so after the reverse fade they remain highlighted
            // while OK rows dim back to 0.4.
            setAlpha(warning?1.0F:progress);
          }
        };
        scanIcon = new ScanningIconDrawable(12.0F);
        setTextColor(Color.WHITE);
        setTextSize(16.0F);
        setGravity(Gravity.CENTER_VERTICAL);
        setAlpha(0.4F);
        setCompoundDrawablesWithIntrinsicBounds(scanIcon,  null, null, null);
        setCompoundDrawablePadding(DisplayUtil.dpToPx(12.0F));
      }

      void startScanning() {
        animateAlpha(false, new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // The spin begins only once the 0.4-to-1.0 fade-in has finished.
            scanIcon.startScan();
          }
        });
      }

      void showResult() {
        // Stops the spin and switches the icon to OK or warning before the fade back down starts.
        scanIcon.showResult(warning);
        animateAlpha(true, new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            // -1 is opaque white; warning rows get the other colour. The colour is set when the
            // fade starts because animateAlpha's resetState has just forced the text to white.
            setTextColor(warning?-206517:-1);
          }
        });
        if (!finished && warning) {
          activity.animateToUndetected();
          finished = true;
        }

      }

      private void animateAlpha(boolean reverse, Animator.AnimatorListener listener) {
        // Cancels any fade still running and restores white text at alpha 0.4, so every fade
        // starts from the idle look.
        resetState();
        fadeAnimator = ValueAnimator.ofFloat(0.4F, 1.0F);
        fadeAnimator.addUpdateListener(alphaListener);
        if (listener!=null) {
          fadeAnimator.addListener(listener);
        }
        if (reverse) {
          // reverse() on an animator that has not started plays it from end to start, fading 1.0
          // down to 0.4.
          fadeAnimator.reverse();
        } else {
          fadeAnimator.start();
        }
      }

      private void resetState() {
        // Listeners are detached before cancel() because cancel() still dispatches onAnimationEnd.
        if (fadeAnimator!=null && fadeAnimator.isRunning()) {
          fadeAnimator.removeAllUpdateListeners();
          fadeAnimator.removeAllListeners();
          fadeAnimator.cancel();
        }
        setTextColor(Color.WHITE);
        setAlpha(0.4F);
      }

      /**
       * Sets warning and, when it is true, appends itemId to the shared resultIds. An id this
       * switch does not handle leaves warning false and adds nothing.
       */
      public void checkItem(final int itemId, final ArrayList<Integer> resultIds) {
        switch (itemId) {
          case R.string.arp_security:
            warning = !WifiSecurityChecker.isArpSecure();
            break;
          case R.string.dns_security:
            warning = !WifiSecurityChecker.isDnsSecure();
            break;
          case R.string.network_connection:
            // This check answers asynchronously, so the case returns early and the callback does
            // its own add. Until the callback runs, warning keeps its default of false.
            NetworkUtil.checkRealConnection(new ConnectionCheck.RealConnectionCallback<Boolean>() {
              @Override
              public void onResult(Boolean reachable, boolean background) {
                warning = !reachable;
                if (warning) {
                  resultIds.add(itemId);
                }
                LogUtil2.log("WiFi", "checkResult checkRealConnection mWarning=" + warning + ", mResultIds=" + resultIds);
              }
            });
            return;
          case R.string.ssl_security:
            warning = !WifiSecurityChecker.isSslSecure();
            break;
          case R.string.wifi_encrypted:
            warning = !WifiSecurityChecker.isWifiEncrypted();
            break;
          default:
        }
        if (warning) {
          resultIds.add(itemId);
        }
      }
    }
  }

  /**
   * Status icon: it draws nothing until startScan, then a spinning scanning bitmap, then a static
   * OK or warning bitmap after showResult.
   */
  private class ScanningIconDrawable extends BaseShapeDrawable {
    private boolean idle = true;
    private boolean scanning;
    private boolean warning;
    private ValueAnimator animator;
    private int rotation;
    private final Resources resources = CrashApplication.getInstance().getResources();
    private final Bitmap scanningBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_detect_scanning);
    private final Bitmap okBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_detect_scan_ok);
    private final Bitmap warningBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_detect_scan_warning);
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Turns 20 degrees per animation frame, so the spin speed follows the frame rate rather
        // than elapsed time.
        rotation += 20;
        invalidateSelf();
      }
    };

    ScanningIconDrawable(float scale) {
      super(scale, scale);
    }

    void startScan() {
      idle = false;
      scanning = true;
      startAnimation();
    }

    void showResult(boolean warning) {
      scanning = false;
      this.warning = warning;
      stopAnimation();
    }

    private void startAnimation() {
      stopAnimation();
      // ofInt(0, 1) repeated forever serves only as a per-frame tick; its value is ignored.
      animator = ValueAnimator.ofInt(0, 1);
      animator.addUpdateListener(updateListener);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.start();
    }

    private void stopAnimation() {
      if (animator!=null && animator.isRunning()) {
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.cancel();
      }
      // Invalidates even when nothing was running, so a result set by showResult is redrawn.
      invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
      if (!idle) {
        //绘制图标
        Rect bounds = getBounds();
        if (scanning) {
          canvas.save();
          canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
          canvas.drawBitmap(scanningBitmap, null, getBounds(), null);
          canvas.restore();
        } else {
          canvas.drawBitmap(warning?warningBitmap: okBitmap, null, getBounds(), null);
        }
      }

    }

  }

  private final class ScanTask implements Runnable {
    @Override
    public void run() {
      // Makes the list visible on the first run; later runs skip this.
      if (resultList.getVisibility() == View.INVISIBLE) {
        resultList.setVisibility(View.VISIBLE);
      }

      // Reveal comes before advance: the row just scanned gets its result, then the next row
      // starts.
      resultList.checkCurrent();
      resultList.advance();
      onScanProgress();
    }
  }


}
