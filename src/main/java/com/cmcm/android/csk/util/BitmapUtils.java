package com.cmcm.android.csk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class BitmapUtils {

    /** Returns a copy of source drawn in color, keeping its shape (alpha). */
    public static Bitmap tintBitmap(Bitmap source, int color) {
        // ARGB_8888 keeps an alpha channel whatever the source's config is.
        Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN takes the source's alpha with the color's RGB: a half-transparent pixel becomes
        // the color at half alpha.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(source, 0, 0, paint);
        return tinted;
    }
}
