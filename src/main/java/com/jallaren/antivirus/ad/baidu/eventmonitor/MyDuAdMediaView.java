/*
 * Subclasses DuAdMediaView so that a Facebook cover image fills the screen width while a sibling
 * image is hidden. It remembers the native ad given to setNativeAd, and addView uses that ad when
 * the child is a Facebook MediaView. In that case it sets the alpha of the view with id
 * dap_weather_ad_card_iv in its parent to 0. If the cover image exists, the child is added with
 * computed size; otherwise it is added with the caller's params.
 */
package com.jallaren.antivirus.ad.baidu.eventmonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duapps.ad.DuAdMediaView;
import com.duapps.ad.entity.strategy.NativeAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.jallaren.antivirus.common.CommonMethod;
import com.telromex.antivirus.R;

/**
 * Fb图片自适应宽度，隐藏百度广告图片
 */
public class MyDuAdMediaView extends DuAdMediaView {

    private NativeAd mDuAd;

    public MyDuAdMediaView(Context context) {
        super(context);
    }

    public MyDuAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNativeAd(NativeAd duAd) {
        // Stored before the super call, so an addView made during that call already finds the ad.
        mDuAd = duAd;
        super.setNativeAd(duAd);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {

        if (mDuAd != null && child instanceof MediaView) {

            // Assumes the wrapped data is a Facebook NativeAd whenever a MediaView child arrives;
            // any other type throws ClassCastException here.
            com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) mDuAd.getRealData();

            NativeAdBase.Image image = nativeAd.getAdCoverImage();

            //隐藏百度广告图片
            ViewGroup rl = (ViewGroup) getParent();

            // The parent must be a ViewGroup that contains a view with this id, or setAlpha is
            // called on null.
            View imageView = rl.findViewById(R.id.dap_weather_ad_card_iv);
            imageView.setAlpha(0f);

            if (image != null) {

                int adImageWidth = image.getWidth();
                int adImageHeight = image.getHeight();

                DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                int padding = CommonMethod.dpToPx(getContext(), 20.0F);
                int newWidth = displayMetrics.widthPixels - padding;
                // Worked example: a 1080x1920 screen with padding at 60px gives width 1020; a
                // 1200x628 cover gives height 1020/1200*628 = 533.8, truncated to 533, under the
                // 640 cap.
                int maxHeight = displayMetrics.heightPixels;

                //适配图片
                int newHeight = (int) ((double) newWidth / adImageWidth * adImageHeight);
                //广告展示的区域，不能超过屏幕高度的3分之1
                if (newHeight > maxHeight / 3) {
                    // A tall 600x800 cover would give 1360 and is clamped to 640, so the aspect
                    // ratio is not kept once capped.
                    newHeight = maxHeight / 3;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        newWidth, newHeight);

                super.addView(child, layoutParams);

                // Returning skips the fallback add below, so the child is not added twice.
                return;
            }
        }
        // Reached for non-MediaView children, when no ad is set, or when there is no cover image;
        // in the last case the sibling image was still hidden.
        super.addView(child, params);
    }
}
