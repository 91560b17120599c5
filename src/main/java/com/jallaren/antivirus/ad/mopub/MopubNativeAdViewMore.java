/*
 * Renders a MoPub static native ad into this view. It builds a ViewBinder from the base view's id
 * getters, inflates the layout and adds it as a child, wrapped in divider lines when
 * isHasDivider() says so. The ad then prepares against this view, and the renderer fills the bound
 * views. Subclasses change only the layout, through layoutIds(), or the divider choice.
 */
package com.jallaren.antivirus.ad.mopub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.library.ad.AppContextProvider;
import com.library.ad.log.AdUtils;
import com.library.ad.strategy.view.MopubNativeBaseView;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.telromex.antivirus.R;

public class MopubNativeAdViewMore extends MopubNativeBaseView {

    public MopubNativeAdViewMore(Context context) {
        super(context);
    }

    @Override
    protected void onBindData(@NonNull NativeAd ad) {
        // The binder and the inflated view both use getLayoutId(), so every id returned by
        // imageId(), titleId() and the other getters must exist in that layout for the renderer to
        // fill it.
        ViewBinder viewBinder = new ViewBinder.Builder(getLayoutId())
                .mainImageId(imageId())
                .iconImageId(iconId())
                .titleId(titleId())
                .textId(bodyId())
                .privacyInformationIconImageId(tagId())
                .callToActionId(buttonId())
                .build();

        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(viewBinder);

        // Inflated with the application context and no parent. It only joins the view tree through
        // the addView calls below.
        View view = View.inflate(AppContextProvider.getAppContext(), getLayoutId(), null);

        if (isHasDivider()) {
            addView(addDivider(view, true));
        } else {
            addView(view);
        }

        AdUtils.logInfo("titleView:" + ((TextView) getView(titleId())));

        // prepare and renderAdView are given this container, not the inflated view, so the layout
        // has to be added first for the bound ids to be found under it.
        ad.prepare(this);
        renderer.renderAdView(this, (StaticNativeAd) ad.getBaseNativeAd());

        // Ad events are reported back to this view, which acts as the listener.
        ad.setMoPubNativeEventListener(this);
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{R.layout.ad_nqad_mopub_native};
    }

    /**
     * Wraps the ad in a full-width vertical LinearLayout. With isAddTopDivider true the children
     * are divider, view, divider. With false they are view, divider, so a bottom divider is always
     * added.
     */
    @SuppressLint("InflateParams")
    private LinearLayout addDivider(View view, boolean isAddTopDivider) {
        //布局参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);

        View specialTopDivide = null;

        if (isAddTopDivider) {
            specialTopDivide = LayoutInflater.from(getContext()).inflate(R.layout.diviver, null);
        }

        View specialDivide = LayoutInflater.from(getContext()).inflate(R.layout.diviver, null);

        if (isAddTopDivider) {
            layout.addView(specialTopDivide);
        }

        layout.addView(view);
        layout.addView(specialDivide);
        return layout;
    }

    //子类重写以添加分隔线
    protected boolean isHasDivider() {
        return false;
    }
}
