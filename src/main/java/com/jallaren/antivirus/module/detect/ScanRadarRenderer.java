/*
 * Renders a radar image once into a shared ARGB bitmap sized from DetectAnimatorView.size: a faint
 * dashed outer ring, a brighter dashed middle ring and a gradient-filled inner circle. prepare
 * queues the drawing on TaskExecutor, and getBitmap returns null until it has finished, so callers
 * call prepare first and must cope with null while waiting. All three drawing steps share one
 * Paint and one Path, so each step sets every property it relies on.
 */
package com.jallaren.antivirus.module.detect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import androidx.core.graphics.ColorUtils;

import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.TaskExecutor;

class ScanRadarRenderer {
    /**
     * Created eagerly when the class loads, so size is read from DetectAnimatorView.size at that
     * moment and the bitmap is never resized afterwards.
     */
    private static ScanRadarRenderer instance = new ScanRadarRenderer();

    private final Shader fillShader;
    private final Shader ringShader;
    private final Shader ringShaderFaint;
    private final DashPathEffect dashEffect;
    private final Paint paint;
    private final Path path;
    private final Bitmap bitmap;
    private final Canvas canvas;

    private final int size;
    private final int outerStrokeWidth;
    private final int outerRadius;
    private final int middleStrokeWidth;
    private final int middleRadius;
    private final int innerRadius;
    private boolean drawn;

    private ScanRadarRenderer() {
        // The sweep gradients are centred at 0,0 because drawing happens after the canvas is
        // translated to the bitmap centre; each starts at alpha (int)(255*0.04) = 10 and sweeps to
        // its own end alpha.
        fillShader = new SweepGradient(0f, 0f,
                ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * 0.04f)),
                ColorUtils.setAlphaComponent(Color.WHITE, 128));
        ringShader = new SweepGradient(0f, 0f,
                ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * 0.04f)),
                Color.WHITE);
        ringShaderFaint = new SweepGradient(0f, 0f,
                ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * 0.04f)),
                ColorUtils.setAlphaComponent(Color.WHITE, 80));
        dashEffect = new DashPathEffect(new float[]{DisplayUtil.dpToPx(2f), DisplayUtil.dpToPx(2f)}, 0);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        path = new Path();
        size = DetectAnimatorView.size;
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        // For size 256: outer stroke 16, middle stroke 8, outer radius 120 (the ring spans 112 to
        // 128 and touches the edge), middle radius 108 (spans 104 to 112) and inner radius 100, so
        // the rings and circle nest without overlapping.
        outerStrokeWidth = size >> 4;
        middleStrokeWidth = size >> 5;
        outerRadius = ((size - outerStrokeWidth) >> 1);
        middleRadius = ((size - middleStrokeWidth) >> 1) - outerStrokeWidth;
        innerRadius = ((size - middleStrokeWidth) >> 1) - outerStrokeWidth - middleStrokeWidth;
    }

    /**
     * Starts drawing the radar bitmap in the background.
     */
    static void prepare() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                instance.draw();
            }
        });
    }

    /**
     * Returns the radar bitmap, or null while it is not drawn yet.
     */
    static Bitmap getBitmap() {
        if (instance.drawn) {
            return instance.bitmap;
        }
        return null;
    }

    // Draws the radar-like image (two dashed rings and a filled circle)
    // into the cached bitmap, only once.
    private void draw() {
        // The flag makes repeated prepare calls draw the bitmap only once.
        if (drawn) {
            return;
        }

        // restore undoes the centring translation on the shared canvas.
        canvas.save();
        canvas.translate(size >> 1, size >> 1);
        drawOuterRing(canvas);
        drawMiddleRing(canvas);
        drawInnerCircle(canvas);
        canvas.restore();

        drawn = true;
    }

    private void drawOuterRing(Canvas c) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outerStrokeWidth);
        paint.setShader(ringShaderFaint);
        paint.setPathEffect(dashEffect);
        path.rewind();
        path.addCircle(0, 0, outerRadius, Path.Direction.CCW);
        c.drawPath(path, paint);
    }

    private void drawMiddleRing(Canvas c) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(middleStrokeWidth);
        paint.setShader(ringShader);
        paint.setPathEffect(dashEffect);
        path.rewind();
        path.addCircle(0, 0, middleRadius, Path.Direction.CCW);
        c.drawPath(path, paint);
    }

    private void drawInnerCircle(Canvas c) {
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(fillShader);
        // Clears the dash effect left by the ring steps; because the Paint is shared, the dash
        // would otherwise carry over to the fill.
        paint.setPathEffect(null);
        c.drawCircle(0f, 0f, (float) innerRadius, paint);
    }
}
