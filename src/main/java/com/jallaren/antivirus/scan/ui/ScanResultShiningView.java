package com.jallaren.antivirus.scan.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** Sweeps a light band once across a rectangle, the "scan OK" shine over the result icon. */
public class ScanResultShiningView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF area;
    private float position;

    public ScanResultShiningView(Context context) {
        super(context);
        // ARGB 0x66 alpha is about 40% opaque white.
        paint.setColor(0x66FFFFFF);
    }

    public void startShining(RectF area) {
        this.area = area;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs from 0 to 1 over the 800 ms set above.
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before startShining or once the sweep reaches 1, so the band disappears
        // at the end.
        if (area == null || position >= 1f) {
            return;
        }
        float band = area.width() / 4;
        // Starts one band left of the area and ends at its right edge. Example: width 200, band
        // 50: position 0 gives left−50, position 1 gives left+200.
        float x = area.left + (area.width() + band) * position - band;
        canvas.save();
        // Clips the band where it overhangs the area at the start and end of the sweep.
        canvas.clipRect(area);
        canvas.drawRect(x, area.top, x + band, area.bottom, paint);
        canvas.restore();
    }
}
