/*
 * Reports an ad as shown once its view is fully on screen, and routes clicks to click reporting,
 * an APK download and the ad's listener. bind() waits one second, then registers a scroll listener
 * and fires it once. Each scroll event cancels and reschedules a visibility check for one second
 * later, so the check runs only after scrolling settles. A passing check sets nativeAd.displayed
 * and removes the scroll listener, so the show is reported once per ad object.
 */
package com.ixtetec.xp.view.util;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.impl.NativeSdkImpl;
import com.ixtetec.xp.model.NativeAd;

public class NativeAdViewBinder {

    private NativeAd nativeAd;
    private View view;
    private Handler handler;
    private Runnable runnable;
    private View.OnClickListener clickListener;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public NativeAdViewBinder(View view, final NativeAd nativeAd, Handler handler) {
        this.view = view;
        this.nativeAd = nativeAd;
        this.handler = handler;
        this.runnable = new Runnable() {
            @Override
            public void run() {

                // The flag lives on the ad, so a check that was already queued when the listener
                // was removed still exits here without reporting again.
                if(nativeAd.displayed)
                    return;

                LogUtil.d("on ad scroll ,nativeAd:"+nativeAd);
                if(viewDisplayTotally()){

                    nativeAd.displayed = true;
                    LogUtil.d("registerViewForInteraction ad view display totally");

                    NativeSdkImpl.onAdShow(NativeAdViewBinder.this.view.getContext(),NativeAdViewBinder.this.nativeAd);
                    // Removing the listener stops further rescheduling once the show has been
                    // reported.
                    NativeAdViewBinder.this.view.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                }

            }
        };
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.d("registerViewForInteraction onclick");
                NativeSdkImpl.onAdClick(NativeAdViewBinder.this.view.getContext(),NativeAdViewBinder.this.nativeAd);

                PackageUtils.downloadApk(v.getContext(), NativeAdViewBinder.this.nativeAd.getDownloadURL());
                if (nativeAd.getAdListener()!= null) {
                    nativeAd.getAdListener().onAdClicked(nativeAd);
                }
            }
        };
        this.scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Debounce: scroll events at 0, 300 and 800 ms leave a single check at 1800 ms.
                NativeAdViewBinder.this.handler.removeCallbacks(runnable);
                NativeAdViewBinder.this.handler.postDelayed(runnable,1000);
            }
        };
    }

    public void bind(){

        // A null view or ad makes bind a no-op, with no listeners or clicks attached.
        if(view == null || nativeAd == null || runnable == null || handler == null)
            return;

            // Calling the listener directly checks a view that is already on screen even if
            // nothing scrolls, so the first check comes two seconds after bind.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeAdViewBinder.this.view.getViewTreeObserver().addOnScrollChangedListener(NativeAdViewBinder.this.scrollChangedListener);
                    scrollChangedListener.onScrollChanged();
                }
            },1000);

        bindClick(view);
    }

    private void bindClick(View v){

        // Recursion stops at the first clickable view on each branch, so clickable views nested
        // inside it get no listener, and a non-clickable leaf gets none either.
        if(v.isClickable()){
            LogUtil.d("registerViewForInteraction bindClick:"+v.getClass());
            v.setOnClickListener(clickListener);
        }
        else if(v instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup)v;
            for(int i=0;i<viewGroup.getChildCount();i++){
                View subView = viewGroup.getChildAt(i);
                bindClick(subView);

            }
        }
    }

    private boolean viewDisplayTotally(){

        if(view.getVisibility() != View.VISIBLE)
            return false;

        Rect viewRect = new Rect();
        view.getLocalVisibleRect(viewRect);

        int height = view.getMeasuredHeight();

        int globalTop = getGlobalVisibleRectTop();
        // A visible area whose global top is exactly 0 is also rejected, even for a view at the
        // very top of the window.
        if(globalTop == 0) {
            LogUtil.d("globalTop == 0 ,view not displayed");
            return false;
        }

        LogUtil.d("registerViewForInteraction view:"+view+", viewRect:"+viewRect+",view.getMeasuredHeight():"+height);
        // Example: height 200 with a local rect from 0 to 185 passes, since 185 ≥ 180. If 10
        // pixels are clipped at the top, top becomes 10 and the check fails, so no top clipping is
        // allowed, but up to 10% may be clipped at the bottom.
        return viewRect.top == 0 && (viewRect.bottom - viewRect.top) >= height * 0.9;

    }

    private int getGlobalVisibleRectTop(){
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        return r.top;
    }

}
