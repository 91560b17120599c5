package com.jallaren.antivirus.atf.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** The pale disc behind the scan progress ring; the alternative style is a darker disc. */
public class ProgressBackgroundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressBackgroundView(Context context) {
        this(context, false);
    }

    public ProgressBackgroundView(Context context, boolean altStyle) {
        this(context, altStyle, false);
    }

    /** The last flag makes no difference to the drawing. */
    public ProgressBackgroundView(Context context, boolean altStyle, boolean unused) {
        super(context);
        // Alpha 0x33 is 51 of 255, about 20% opacity, over black or white.
        paint.setColor(altStyle ? 0x33000000 : 0x33FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is half the shorter side, so the disc stays whole and centred: 200×100 gives a
        // radius of 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
