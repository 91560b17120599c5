/*
 * Plays the scan screen's intro and outro animations around a scan started in AtfScanBaseActivity.
 * initViews starts a chain: the vague image fades in over 1 s, and the moment it starts the long
 * turnParent rotation begins. Once opacity passes 0.3, the round image grows, a
 * ProgressBackgroundView is added and a 1.5 s progress fill runs. When the fill ends,
 * startScanFlow begins the real scan, whose progress comes back through showScanProgress.
 * launchResult ends the long rotation and plays a two-turn spin before jumpToResult, and
 * releaseResources strips listeners and ends all four animators.
 */
package com.jallaren.antivirus.atf;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallaren.antivirus.atf.custom.CustomInterpolator;
import com.jallaren.antivirus.atf.custom.FadeInInterpolator;
import com.jallaren.antivirus.atf.custom.ProgressBackgroundView;
import com.jallaren.antivirus.atf.custom.ProgressInterpolator;
import com.jallaren.antivirus.atf.custom.RoundProgressBar;
import com.jallaren.antivirus.atf.custom.SlowSpinInterpolator;
import com.jallaren.antivirus.atf.custom.SpinInterpolator;
import com.jallaren.antivirus.util.HandlerUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

/**
 * 扫描页面，负责扫描过程中的各种动画。
 */
public class AtfScanActivity extends AtfScanBaseActivity {

    /**
     * 扫描进度
     */
    private RoundProgressBar roundProgress;

    private ImageView vagueImage;

    /**
     * Produces 0 to 120, fed as whole numbers into progressBackground during the intro.
     */
    private ValueAnimator progressAnimator;

    /**
     * Kept as fields so launchResult and releaseResources can reach them; each is built lazily the
     * first time it is needed.
     */
    private ObjectAnimator vagueAnimator, rotationAnimator, finishRotationAnimator;

    /**
     * Filled by the intro animation, while roundProgress shows the real scan percentage.
     */
    RoundProgressBar progressBackground;

    ImageView roundAnimationImage;

    /**
     * Container rotated by both the long spin and the finishing spin.
     */
    FrameLayout turnParent;

    /**
     * Created and added to turnParent only once, when the fade passes 0.3.
     */
    ProgressBackgroundView progressBackgroundView;

    /**
     * 0 means no scan progress has been shown yet; it becomes 1 after the first zero report and
     * afterwards only grows.
     */
    int currentProgress = 0;

    /**
     * 渐显动画的后续动画是否已经启动
     */
    boolean vagueStarted = false;

    @Override
    protected void initViews() {
        super.initViews();

        progressBackground = (RoundProgressBar) findViewById(R.id.roundprogressbar_backgound);
        // 扫描活动时候的进度条
        roundProgress = (RoundProgressBar) findViewById(R.id.roundprogressbar_progress);
        roundAnimationImage = (ImageView) findViewById(R.id.round_animation);
        vagueImage = (ImageView) findViewById(R.id.vague);
        turnParent = (FrameLayout) findViewById(R.id.turn_parent);
        // Starts the intro as soon as the views are bound.
        cancelNotification();
    }

    private void cancelNotification() {
        if (vagueAnimator == null) {
            vagueAnimator = ObjectAnimator.ofFloat(vagueImage, "alpha", 0f, 1f);
        }
        vagueAnimator.setInterpolator(new FadeInInterpolator());
        vagueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                roundAnimationImage.setVisibility(View.GONE);
                // The long rotation starts together with the fade, before the progress fill.
                unregisterTimeReceiver();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        vagueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator1) {
                float value = (Float) valueAnimator1.getAnimatedValue();
                // 渐显超过0.3之后，进度条开始增长，并显示旋转圈
                if (value > 0.3 && !vagueStarted) {
                    // The flag is set first, so later frames above 0.3 skip this block.
                    vagueStarted = true;
                    registerTimeReceiver();
                    roundAnimationImage.setVisibility(View.VISIBLE);
                    // Scales the round image from 0 to full size over 800 ms.
                    ValueAnimator bgAnimator = ValueAnimator.ofFloat(0f, 1f);
                    bgAnimator.setDuration(800);
                    bgAnimator.setInterpolator(new ProgressInterpolator());
                    bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float value = (Float) valueAnimator.getAnimatedValue();
                            roundAnimationImage.setScaleX(value);
                            roundAnimationImage.setScaleY(value);
                        }
                    });
                    bgAnimator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After growing, the image switches to its blurred variant; the
                            // finishing spin switches it back to turn_around.
                            roundAnimationImage.setImageResource(R.drawable.turn_around_vague);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    });
                    bgAnimator.start();

                    progressBackgroundView = new ProgressBackgroundView(AtfScanActivity.this);
                    // The container's measured width is used for both dimensions, giving a centred
                    // square.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(measureWidth(turnParent),
                            measureWidth(turnParent));
                    layoutParams.gravity = Gravity.CENTER;
                    progressBackgroundView.setLayoutParams(layoutParams);
                    turnParent.addView(progressBackgroundView);

                }
            }
        });
        vagueAnimator.setDuration(1000);
        vagueAnimator.start();
    }

    void registerTimeReceiver() {
        if (progressAnimator == null) {
            ValueAnimator.ofFloat();
            // Example: a frame value of 59.7 is cast to 59 before it reaches setProgress.
            progressAnimator = ValueAnimator.ofFloat(0.0f, 120.0f);
        }
        progressAnimator.setDuration(1500);
        progressAnimator.setInterpolator(new CustomInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                progressBackground.setProgress((int) animatedValue);
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 开始查杀，之前完全都是动画
                startScanFlow();
                progressText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        progressAnimator.start();
    }

    void unregisterTimeReceiver() {
        if (rotationAnimator == null) {
            // 648000 degrees is 1800 full turns, spread over the 3-minute duration below (180000
            // ms), an average of 10 turns per second shaped by SlowSpinInterpolator.
            rotationAnimator = ObjectAnimator.ofFloat(turnParent, "rotation", 0, 648000.0f);
        }
        rotationAnimator.setDuration(60 * 3 * 1000);
        rotationAnimator.setInterpolator(new SlowSpinInterpolator());
        rotationAnimator.start();
    }

    /**
     * 进度条结束动画
     *
     * @param intent 下一个Activity
     * @param isFast 快速，还是完全
     */
    private void startFinishRotation(final Intent intent, final boolean isFast) {
        if (finishRotationAnimator == null) {
            // 720 degrees is two full turns, taking 1 s for a fast result and 2 s otherwise.
            finishRotationAnimator = ObjectAnimator.ofFloat(turnParent, "rotation", 0, 360.0f * 2);
        }
        finishRotationAnimator.setDuration(isFast ? 1000 : 2000);
        finishRotationAnimator.setInterpolator(new SpinInterpolator());
        finishRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                if (value > 0.95) {
                    roundAnimationImage.setImageResource(R.drawable.turn_around);
                }
            }
        });
        finishRotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Navigation waits for the spin to finish, so the result screen opens only after
                // the outro.
                jumpToResult(intent, isFast);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        finishRotationAnimator.start();
    }

    @Override
    protected void showScanProgress(final int progress) {
        // A zero report waits 100 ms and then shows "1" instead of 0. The runnable checks
        // currentProgress again, so only the first of several queued zero reports applies.
        if (progress == 0) {
            // (1)初始状态
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (progress == 0 && currentProgress == 0) {
                        scanPresentText.setVisibility(View.VISIBLE);
                        progressText.setText(String.valueOf(1));
                        updateScanAppText(progress);
                        currentProgress = 1;
                    }
                }
            };
            HandlerUtil.postDelayed(r, 100);
        } else if (currentProgress != progress && currentProgress != 0 && progress > currentProgress) {// 程序开始扫描
            progressText.setText(String.valueOf(progress));
            roundProgress.setProgress(progress);
            currentProgress = progress;
            updateScanAppText(progress);
        }
    }

    @Override
    protected void releaseResources() {
        // Listeners are removed before end(), because end() on a running animator calls
        // onAnimationEnd, which would otherwise start the scan or open the result screen during
        // teardown.
        if (vagueAnimator != null) {
            vagueAnimator.removeAllListeners();
            vagueAnimator.end();
        }

        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.end();
        }

        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.end();
        }

        if (finishRotationAnimator != null) {
            finishRotationAnimator.removeAllListeners();
            finishRotationAnimator.end();
        }

    }

    /**
     * 停止旋转动画，播放结束动画后跳转到结果页
     *
     * @param intent 下一个Activity
     * @param isFast 快速，还是完全
     */
    @Override
    protected void launchResult(Intent intent, boolean isFast) {
        // end() puts turnParent at 648000 degrees, a whole number of turns, so it sits at the same
        // angle as 0 and the finishing spin starting from 0 shows no jump.
        if (rotationAnimator != null) {
            if (rotationAnimator.isRunning()) {
                rotationAnimator.end();
            }
            rotationAnimator.end();
        }
        LogUtil2.debug("test", "animationAndFinishActivity");
        startFinishRotation(intent, isFast);
    }
}
