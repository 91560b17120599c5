package com.jallaren.antivirus.base;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.jallaren.antivirus.util.DisplayUtil;

/**
 * A drawable that paints itself with one shared Paint; the alpha and colour filter set on the
 * drawable go to that Paint. Sized in dp when a size is given, otherwise it has no intrinsic size.
 */
public abstract class BaseShapeDrawable extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int width;
    private final int height;

    public BaseShapeDrawable() {
        // -1 means no intrinsic size, so views stretch the drawable to the bounds they give it.
        width = -1;
        height = -1;
    }

    public BaseShapeDrawable(float widthDp, float heightDp) {
        // Converted once here, at the density current at construction.
        width = DisplayUtil.dpToPx(widthDp);
        height = DisplayUtil.dpToPx(heightDp);
    }

    /** Frees the bitmaps the drawable holds; it holds none by default. */
    public void releaseBitmap() {
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Redraws through the callback so the new alpha shows; subclasses must draw with paint for
        // it to apply.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since alpha and anti-aliased edges can leave pixels partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
