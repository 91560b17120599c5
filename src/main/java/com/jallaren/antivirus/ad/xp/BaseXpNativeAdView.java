/*
 * Base view for native ads from the XP SDK. It inflates the subclass layout straight into itself,
 * then on bind fills a code-created MediaView, an optional logo, the headline, body and
 * call-to-action text. It registers the whole view with the SDK for interaction and forwards SDK
 * click callbacks to onAdClick. Subclasses supply the layout through getViewId and may replace the
 * button background through buttonBgId.
 */
package com.jallaren.antivirus.ad.xp;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.ixtetec.xp.NativeSdk;
import com.ixtetec.xp.model.AdListener;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.view.MediaView;
import com.library.ad.core.AdLayout;
import com.library.ad.strategy.view.XpNativeBaseView;
import com.jallaren.antivirus.util.DisplayUtil;
import com.telromex.antivirus.R;

public abstract class BaseXpNativeAdView extends AdLayout<NativeAd> implements AdListener {

    /**
     * The ad currently bound. It is set in onBindData and dropped by clearAdData.
     */
    private NativeAd mNativeAd;

    public BaseXpNativeAdView(Context context) {
        super(context, "XP");
    }

    @Override
    protected void inflateAdView() {
        View.inflate(getContext(), getLayoutId(), this);
    }

    @Override
    protected int[] layoutIds() {
        // Exposes exactly one layout, the one the subclass names in getViewId.
        return new int[]{getViewId()};
    }

    @LayoutRes
    protected abstract int getViewId();

    @Override
    protected void onBindData(@NonNull NativeAd ad) {
        this.mNativeAd = ad;
        // The container, headline, body and call-to-action are used without null checks, so every
        // subclass layout needs these ids. Only the logo view is optional.
        ViewGroup mediaViewContainer = (ViewGroup) findViewById(R.id.ad_mediaview_container);

        // 通过mMediaView可以加载封面图
        MediaView mMediaView = new MediaView(getContext());
        mediaViewContainer.addView(mMediaView);
        mMediaView.setNativeAd(mNativeAd);

        loadMediaImage(mMediaView, mNativeAd.getPromotionPicImage());

        ImageView mLogoView = (ImageView) findViewById(R.id.native_ad_logo);
        NativeAd.Image logoImage = mNativeAd.getLogoImage();
        if (mLogoView != null) {
            NativeSdk.downloadAndDisplayImage(logoImage, mLogoView);
        }

        TextView headlineTextView = (TextView) findViewById(R.id.native_ad_headline);
        TextView bodyTextView = (TextView) findViewById(R.id.native_ad_body);
        TextView ctaTextView = (TextView) findViewById(R.id.native_ad_call_to_action);

        headlineTextView.setText(mNativeAd.getTitle());
        bodyTextView.setText(mNativeAd.getAppDescription());
        String buttonWord = mNativeAd.getButtonWord();
        // A null or empty button word from the ad falls back to the install_btn string.
        if (TextUtils.isEmpty(buttonWord)) {
            ctaTextView.setText(getContext().getResources().getString(R.string.install_btn));
        } else {
            ctaTextView.setText(buttonWord);
        }
        // The button does not take clicks itself, so taps on it go to this view, which the SDK
        // registers for interaction below.
        ctaTextView.setClickable(false);

        // -1 means keep the layout's own button background. Subclasses return a drawable id to
        // replace it.
        int resId = buttonBgId();
        if (resId != -1) {
            ctaTextView.setBackgroundResource(resId);
        }

        // 提醒SDK这是一个可点击的native view
        this.setClickable(true);
        NativeSdk.registerViewForInteraction(this, mNativeAd);

        mNativeAd.setAdListener(this);

        XpNativeBaseView.appendUtmContent(mNativeAd, getPlaceId());
    }

    @Override
    public void clearAdData() {
        if (mNativeAd != null) {
            mNativeAd = null;
        }
    }

    /**
     * Makes the media view full screen width and keeps the image's aspect ratio, capped at a third
     * of the screen height minus 25dp. Example: a 1080x1920 screen and a 1200x628 image give
     * 1080/1200*628 = 565.2, so 565. The cap is 640 minus dpToPx(25), which is 565 if that comes
     * to 75, so the height is 565.
     */
    protected void loadMediaImage(MediaView mediaView, NativeAd.Image image) {
        if (mediaView == null || image == null) {
            return;
        }

        final int width = image.getWidth();
        final int height = image.getHeight();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        ViewGroup.LayoutParams p = mediaView.getLayoutParams();
        // With an image width of 0 the double division is infinite and the int cast gives
        // Integer.MAX_VALUE, so the cap is used.
        p.height = Math.min((int) (1d * screenWidth / width * height), screenHeight / 3 - DisplayUtil.dpToPx(25.0F));
        p.width = screenWidth;
        mediaView.setLayoutParams(p);
    }

    @Override
    public void onAdClicked(NativeAd ad) {
        onAdClick();
    }

    /**
     * -1 is the default and leaves the layout's button background in place.
     */
    public int buttonBgId() {
        return -1;
    }

}
