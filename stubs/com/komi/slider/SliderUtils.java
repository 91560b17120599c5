// Stand-in for the komi Slider library: an attached activity is closed by sliding its content
// sideways past a third of the screen width.
package com.komi.slider;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class SliderUtils {

    public static void attachActivity(final Activity activity, SliderConfig config) {
        final View content = activity.findViewById(android.R.id.content);
        content.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(Math.max(0, event.getX() - downX));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() - downX > v.getWidth() / 3f) {
                        activity.finish();
                    } else {
                        v.setTranslationX(0);
                    }
                }
                return true;
            }
        });
    }
}
