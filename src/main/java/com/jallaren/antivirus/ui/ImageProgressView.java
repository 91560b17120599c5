package com.jallaren.antivirus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar filled from the left to a progress of 0..100 (one charging stage on the lock screen).
 */
public class ImageProgressView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public ImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividing by 100f keeps the fraction: progress 37 on 200 px fills 74 px. The value is not
        // clamped to 0..100.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
