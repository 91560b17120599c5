package com.jallaren.antivirus.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The lock screen's "slide" hint: a text that keeps fading in and out once started.
 */
public class SlideableTextView extends TextView {
    private ObjectAnimator animator;

    public SlideableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimating() {
        // Created once and reused, so a repeated start restarts the same animator instead of
        // stacking another.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);
            // Fades from 1 to 0.3 in 1.2 s, then back, and repeats until cancelled.
            animator.setDuration(1200);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animation once the view leaves the window; alpha stays at its current
        // value.
        if (animator != null) {
            animator.cancel();
        }
    }
}
