/*
 * A FrameLayout that hands its layout params, measuring, visibility, window focus and
 * attach/detach callbacks to an attached AdComponentViewApi, and uses the plain FrameLayout
 * behaviour while none is attached. A subclass attaches the delegate once through
 * attachAdComponentViewApi. From then on each override forwards to the delegate instead of calling
 * super. The anonymous parent API in field a is handed to the delegate so it can still reach the
 * superclass code, including addView, which this class does not override. In fallback mode nothing
 * is attached, so the view acts as a plain FrameLayout for its whole life.
 */
package com.facebook.ads.internal.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;

@Keep
@UiThread
public abstract class AdComponentView extends FrameLayout {
    /**
     * The delegate, null until attached. It is private and assigned only in
     * attachAdComponentViewApi, so once set it stays for the life of the view.
     */
    @Nullable
    private AdComponentViewApi b;
    // Gives the attached API access to the original view implementations
    private final AdComponentViewParentApi a = new AdComponentViewParentApi() {
        @Override
        public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            // Going through AdComponentView.super skips this class's overrides. A delegate that
            // calls back through a therefore reaches FrameLayout directly instead of being
            // forwarded to itself again.
            AdComponentView.super.setLayoutParams(layoutParams);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            AdComponentView.super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public void setMeasuredDimension(int measuredWidth, int measuredHeight) {
            AdComponentView.super.setMeasuredDimension(measuredWidth, measuredHeight);
        }

        @Override
        public void onAttachedToWindow() {
            AdComponentView.super.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            AdComponentView.super.onDetachedFromWindow();
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            AdComponentView.super.onWindowFocusChanged(hasWindowFocus);
        }

        @Override
        public void onVisibilityChanged(View view, int visibility) {
            AdComponentView.super.onVisibilityChanged(view, visibility);
        }

        @Override
        public void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
            AdComponentView.super.addView(view, index, layoutParams);
        }
    };

    public AdComponentView(Context context) {
        super(context);
    }

    public AdComponentView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdComponentView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public AdComponentView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Call this at most once per view. The provider's API is given this view plus the parent API
     * a.
     */
    protected void attachAdComponentViewApi(AdComponentViewApiProvider adComponentViewApiProvider) {
        if (DynamicLoaderFactory.isFallbackMode()) {
            return;
        }
        if (this.b == null) {
            // onAttachedToView runs before b is set, so any overridden callback it triggers on
            // this view still takes the super path.
            adComponentViewApiProvider.getAdComponentViewApi().onAttachedToView(this, this.a);
            this.b = adComponentViewApiProvider.getAdComponentViewApi();
            return;
        }
        // A second call ends here because b is already non-null.
        throw new IllegalStateException("AdComponentViewApi can't be attached more then once.");
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Each override reads b into a local once. When a delegate is present, the delegate call
        // replaces the superclass call entirely, and the delegate reaches the superclass only
        // through a.
        AdComponentViewApi adComponentViewApi = this.b;
        if (adComponentViewApi != null) {
            adComponentViewApi.setLayoutParams(layoutParams);
        } else {
            super.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AdComponentViewApi adComponentViewApi = this.b;
        if (adComponentViewApi != null) {
            adComponentViewApi.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        AdComponentViewApi adComponentViewApi = this.b;
        if (adComponentViewApi != null) {
            adComponentViewApi.onVisibilityChanged(view, visibility);
        } else {
            super.onVisibilityChanged(view, visibility);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        AdComponentViewApi adComponentViewApi = this.b;
        if (adComponentViewApi != null) {
            adComponentViewApi.onWindowFocusChanged(hasWindowFocus);
        } else {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * The missing-super lint check is suppressed because the super call is skipped whenever a
     * delegate is attached.
     */
    @Override
    @SuppressLint({"MissingSuperCall"})
    protected void onAttachedToWindow() {
        AdComponentViewApi adComponentViewApi = this.b;
        if (adComponentViewApi != null) {
            adComponentViewApi.onAttachedToWindow();
        } else {
            super.onAttachedToWindow();
        }
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    protected void onDetachedFromWindow() {
        AdComponentViewApi adComponentViewApi = this.b;
        if (adComponentViewApi != null) {
            adComponentViewApi.onDetachedFromWindow();
        } else {
            super.onDetachedFromWindow();
        }
    }
}
