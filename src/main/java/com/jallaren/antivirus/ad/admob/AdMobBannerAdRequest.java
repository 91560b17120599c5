/*
 * Requests an AdMob banner at medium-rectangle size and, once it loads, resizes the banner view to
 * fit the screen. After the base load handling, two one-shot view-tree listeners are attached. A
 * layout listener sets the params to 300x250 dp when they are margin params. A pre-draw listener
 * then scales the view and its params so the width spans the screen minus 8 dp on each side.
 */
package com.jallaren.antivirus.ad.admob;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.library.ad.strategy.request.admob.AdMobBannerBaseRequest;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.LogUtil2;

public class AdMobBannerAdRequest extends AdMobBannerBaseRequest {

    public AdMobBannerAdRequest(@NonNull String unitId) {
        super(unitId);

        setAdSize(AdSize.MEDIUM_RECTANGLE);

        testDevices(
                "C1A83890F8AD505630F8C43850A9F11D",
                "E296123FE1DA95E4EF92C64CEE125423",
                "F14F77E9E609600D710E5B25F8D64EB9"
        );
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        mAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each listener removes itself first, so it runs once rather than on every later
                // layout or draw.
                mAdView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams vgParams = mAdView.getLayoutParams();
                LogUtil2.info("banner_ad", "vgParams != null ? " +(vgParams != null));

                if(vgParams != null) {
                    LogUtil2.info("banner_ad", "vgParams instanceof ViewGroup.MarginLayoutParams ? " +(vgParams instanceof ViewGroup.MarginLayoutParams));
                }

                if(vgParams != null && vgParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) vgParams;
                    marginLayoutParams.width = DisplayUtil.dpToPx(300f);
                    marginLayoutParams.height = DisplayUtil.dpToPx(250f);
                    mAdView.setLayoutParams(marginLayoutParams);
                }
            }
        });

        int margin = DisplayUtil.dpToPx(8f);
        mAdView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mAdView.getViewTreeObserver().removeOnPreDrawListener(this);

                ViewGroup.LayoutParams vgParams = mAdView.getLayoutParams();

                int mWidth = vgParams.width;
                int mHeight = vgParams.height;

                int dstWidth = DisplayUtil.getScreenWidth(mAdView.getContext()) - (margin * 2);
                // A zero width would make the ratio below divide by zero, so the view is left
                // unscaled in that case.
                if(mWidth == 0) {
                    return false;
                }

                // Example: a 1080 px screen with 24 px margins gives dstWidth 1032; params of
                // 860x700 give ratio 1.2, so the params become 1032 wide and 840 high (truncated
                // to int).
                float ratio = (float) dstWidth;
                ratio /= mWidth;

                LogUtil2.info("banner_ad", "mWidth = " + mWidth + ",dstWidth = " + dstWidth + ",oldHeight = " + mHeight);
                mAdView.setScaleX(ratio);
                mAdView.setScaleY(ratio);

                vgParams.width = dstWidth;
                vgParams.height = (int) (mHeight * ratio);
                mAdView.setLayoutParams(vgParams);
                LogUtil2.info("banner_ad", "scaleFactor = " + ratio + ",vgParams.width  = " + vgParams.width + ",vgParams.height = " + vgParams.height);

                // Returning false cancels this drawing pass, as the zero-width branch also does.
                return false;
            }
        });
    }
}
