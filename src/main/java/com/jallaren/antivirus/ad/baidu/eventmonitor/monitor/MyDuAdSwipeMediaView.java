/*
 * Resizes Facebook media like MyDuAdMediaView, but the image to hide is supplied through
 * setImageView instead of being looked up by id. The resized child is also centred horizontally. A
 * flag set by setCanClicked decides whether touch events reach this view and its children.
 * setNativeAd and setImageView must both run before the MediaView child is added for resizing and
 * hiding to take effect.
 */
package com.jallaren.antivirus.ad.baidu.eventmonitor.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duapps.ad.DuAdMediaView;
import com.duapps.ad.entity.strategy.NativeAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.jallaren.antivirus.common.CommonMethod;

/**
 * Fb图片自适应宽度，隐藏百度广告图片
 */
public class MyDuAdSwipeMediaView extends DuAdMediaView {

    /**
     * Starts true, so touches pass through until disabled.
     */
    private boolean mCanClicked = true;
    private NativeAd mDuAd;
    private View mImageView;

    public MyDuAdSwipeMediaView(Context context) {
        super(context);
    }

    public MyDuAdSwipeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNativeAd(NativeAd duAd) {
        mDuAd = duAd;
        super.setNativeAd(duAd);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {

        if (mDuAd != null && child instanceof MediaView) {

            com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) mDuAd.getRealData();

            NativeAdBase.Image image = nativeAd.getAdCoverImage();

            //隐藏百度广告图片
            if (mImageView != null) {
                // Skipped silently when setImageView was never called, unlike the id lookup in
                // MyDuAdMediaView.
                mImageView.setAlpha(0f);
            }

            if (image != null) {

                int adImageWidth = image.getWidth();
                int adImageHeight = image.getHeight();

                DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                int padding = CommonMethod.dpToPx(getContext(), 20.0F);
                int newWidth = displayMetrics.widthPixels - padding;
                int maxHeight = displayMetrics.heightPixels;

                //适配图片
                int newHeight = (int) ((double) newWidth / adImageWidth * adImageHeight);
                //广告展示的区域，不能超过屏幕高度的3分之1
                if (newHeight > maxHeight / 3) {
                    // Height is capped at a third of the screen; for a 1920px screen that is
                    // 640px, leaving width unchanged.
                    newHeight = maxHeight / 3;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        newWidth, newHeight);
                // Centring keeps the resized media aligned inside the parent RelativeLayout.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                super.addView(child, layoutParams);

                return;
            }
        }
        super.addView(child, params);
    }

    /**
     * Must be called before the MediaView child is added, since hiding happens only inside
     * addView.
     */
    public void setImageView(View imageView) {
        this.mImageView = imageView;
    }

    public void setCanClicked(boolean enable) {
        this.mCanClicked = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When disabled, super is never called and false is returned, so the event is neither
        // consumed nor passed to children, and later events of that gesture are not delivered
        // here.
        return mCanClicked && super.dispatchTouchEvent(event);
    }
}
