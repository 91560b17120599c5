/*
 * Stand-in for Facebook Audience Network (com.facebook.ads.internal.api):  the view's own
 * implementations, handed to the view API.
 */
package com.facebook.ads.internal.api;

import android.view.View;
import android.view.ViewGroup;

public interface AdComponentViewParentApi {
    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void setMeasuredDimension(int width, int height);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onVisibilityChanged(View view, int visibility);

    void addView(View child, int index, ViewGroup.LayoutParams params);
}
