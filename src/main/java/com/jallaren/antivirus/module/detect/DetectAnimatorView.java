/*
 * Draws a square radar-style view whose side is 5/6 of the screen width, computed once when the
 * class loads. The constructor adds a centred WiFi icon that scales up from zero after 300 ms,
 * sets a ScanRotateDrawable as the background and starts its rotation. collapse cancels the icon
 * animation, ends the rotation and shrinks the whole view toward its top centre.
 */
package com.jallaren.antivirus.module.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.DisplayUtil;
import com.telromex.antivirus.R;

public class DetectAnimatorView extends FrameLayout {
    static int size;
    private ImageView iconView;

    static {
        // For example, a 1080 px wide screen gives 900. The value is computed once, so it does not
        // follow later width changes.
        size = DisplayUtil.getScreenWidth(CrashApplication.getInstance()) * 5 / 6;
    }

    private final ScanRotateDrawable pulse = new ScanRotateDrawable();

    public DetectAnimatorView(Context context) {
        this(context, null);
    }

    public DetectAnimatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ScanRadarRenderer.prepare();
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);
        iconView = new ImageView(context, attrs);
        // size >> 2 is a quarter of the side: at 900 the bitmap is 225 px, centred in a 450 px
        // (size >> 1) wrapper.
        iconView.setImageBitmap(Bitmap.createScaledBitmap(icon, size >> 2, size >> 2, true));
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setBackgroundResource(R.drawable.bg_detect_icon_wrapper);
        iconView.setScaleX(0);
        iconView.setScaleY(0);
        addView(iconView, new LayoutParams(size >> 1, size >> 1, Gravity.CENTER));

        pulse.setIconBounds(new Rect(0, 0, size, size));
        iconView.animate().scaleX(1).scaleY(1).setStartDelay(300).start();

        setBackground(pulse);
        pulse.startRotation(50);
    }

    void collapse() {
        iconView.animate().cancel();
        pulse.finishRotation(false);

        // The pivot sits at the top centre, so the view shrinks toward its top edge.
        setPivotY(0);
        setPivotX(getWidth() >> 1);
        animate().scaleX(0).scaleY(0).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always takes a size-by-size square, whatever the parent's measure specs.
        setMeasuredDimension(size, size);
    }
}
