package com.jallaren.antivirus.ad.baike.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A moving wave filling the lower half of the view, drawn behind the app's memory figures while
 * the app runs. end() stops it for good.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;
    private boolean ended;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB with alpha 0x33, about 20% opacity.
        paint.setColor(0x336a4da8);
        // One wave length passes every 2 seconds at constant speed, forever, until cancelled.
        animator.setDuration(2000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ended stops a re-attached view from starting again after end().
        if (!ended) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach so the animator stops redrawing a view that is off screen.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    public void end() {
        ended = true;
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example: a 200px view has amplitude 20px, so the crest swings between 80 and 120 around
        // the 100px midline.
        float amplitude = height / 10f;
        path.reset();
        path.moveTo(0, height);
        // Sampled every 4px; the last sample can fall short of width, which the lineTo below
        // covers.
        for (int x = 0; x <= width; x += 4) {
            // One full wave spans the width; Math.max avoids dividing by zero before layout gives
            // a width.
            double angle = 2 * Math.PI * ((double) x / Math.max(width, 1) + phase);
            path.lineTo(x, (float) (height / 2f + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
