/*
 * Keeps an ImageView's height matched to its bitmap's aspect ratio at the view's laid-out width.
 * Setting a bitmap records its size. A layout listener copies the measured width into the layout
 * params. Both paths then compute the height, and once a height is applied the listener is removed
 * and a new layout is requested.
 */
package com.library.ad.strategy.view;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

/**
 * 使高度按照图片原始比例计算
 */
public class AspectRatioImageHelper {

    private ImageView imageView;
    private Pair<Integer, Integer> bitmapSize;

    View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Uses the width from the real laid-out bounds, not the layout-param constant, so the
            // ratio math has pixels to work with.
            imageView.getLayoutParams().width = (right - left);

            updateHeight();
        }
    };

    public AspectRatioImageHelper(ImageView imageView) {
        this.imageView = imageView;
        this.setupImageView();
    }

    private void setupImageView() {
        // FIT_XY stretches the bitmap to the view's bounds, which keeps its proportions once the
        // height matches the ratio.
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * The bitmap must be non-null, because its size is read right away.
     */
    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);

        bitmapSize = new Pair<>(bitmap.getWidth(), bitmap.getHeight());
        updateHeight();
    }

    private void updateHeight() {
        int width = imageView.getLayoutParams().width;
        // Negative widths (MATCH_PARENT is -1, WRAP_CONTENT is -2) and zero mean the pixel width
        // isn't known yet, so the layout listener must supply it first.
        if (width <= 0) {
            return;
        }

        // 更新高度
        if (bitmapSize != null) {
            int w = bitmapSize.first, h = bitmapSize.second;
            if (w > 0 && h > 0) {
                // Example: width 1080 with a 600x300 bitmap gives 1080*300/600 = 540.
                imageView.getLayoutParams().height = width * h / w;

                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a later main-loop turn; after this, later width changes no
                        // longer update the height.
                        imageView.removeOnLayoutChangeListener(layoutListener);
                        imageView.requestLayout();
                    }
                });
            }
        }
    }

}
