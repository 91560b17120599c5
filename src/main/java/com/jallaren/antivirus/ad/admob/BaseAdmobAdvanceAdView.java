/*
 * Hosts an AdMob unified native ad inside an AdLayout. Each bind inflates the subclass's layout
 * into a fresh UnifiedNativeAdView, copies the ad's text, icon and media into whichever views that
 * layout provides, and registers them with the ad view. If populating throws, the old content is
 * still removed and nothing replaces it. Subclasses choose the layout through getViewId and can
 * wrap the ad in dividers through isHasDivider; clearAdData destroys the current ad view.
 */
package com.jallaren.antivirus.ad.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.library.ad.core.AdLayout;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

@SuppressWarnings("SpellCheckingInspection")
public abstract class BaseAdmobAdvanceAdView extends AdLayout<UnifiedNativeAd> {
    protected static final String TAG = "BaseAdmobAdvanceAdView";
    protected Context mContext;
    private UnifiedNativeAdView mAdView;
    /**
     * Set when populating the ad views throws; while it is true, onBindData leaves the layout
     * empty instead of adding the ad view.
     */
    private boolean isEnterException = false;

    public BaseAdmobAdvanceAdView(Context context) {
        super(context, "AM");
        mContext = context;
    }

    public BaseAdmobAdvanceAdView(Context context, AttributeSet attrs) {
        super(context, "AM", attrs);
        mContext = context;
    }

    @Override
    protected int[] layoutIds() {
        // The AdLayout base receives a one-element array built from the subclass's single layout
        // id.
        return new int[]{getViewId()};
    }

    @Override
    protected void onBindData(@NonNull UnifiedNativeAd nativeAd) {
        // A new ad view is created on every bind, so assets from a previous ad never linger in
        // reused child views.
        mAdView = new UnifiedNativeAdView(getContext());
        inflate(getContext(), getLayoutId(), mAdView);

        try {
            populateUnifiedNativeAdView(nativeAd, mAdView);
        } catch (Exception e) {
            LogUtil2.info(TAG, "enter populateContentAdView exception");
            isEnterException = true;
            e.printStackTrace();
        }

        // Previous content is removed even when populating failed, so a failed bind shows nothing
        // rather than the old ad.
        removeAllViews();

        LogUtil2.debug(TAG, "hasDivider = " + isHasDivider());

        if(!isEnterException) {
            if (isHasDivider()) {
                addView(addDivider(mAdView, true));
            } else {
                addView(mAdView);
            }
        }
    }

    @LayoutRes
    protected abstract int getViewId();

    protected boolean isHasDivider() {
        return false;
    }

    @SuppressLint("InflateParams")
    private LinearLayout addDivider(View contentView, boolean needDivider) {
        LinearLayout.LayoutParams vgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vgParams.gravity = Gravity.CENTER;
        LinearLayout amazonAdvancedLayout = new LinearLayout(getContext());
        amazonAdvancedLayout.setLayoutParams(vgParams);
        amazonAdvancedLayout.setOrientation(LinearLayout.VERTICAL);

        View divider = LayoutInflater.from(getContext()).inflate(R.layout.diviver, null);
        if (needDivider) {
            View tempDivider = LayoutInflater.from(getContext()).inflate(R.layout.diviver, null);
            amazonAdvancedLayout.addView(tempDivider);
        }

        amazonAdvancedLayout.addView(contentView);
        amazonAdvancedLayout.addView(divider);
        return amazonAdvancedLayout;
    }

    @Override
    public void clearAdData() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    /**
     * Each asset view is optional: a layout that lacks an id simply skips that asset instead of
     * failing.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.native_ad_headline);
        TextView bodyView = adView.findViewById(R.id.native_ad_body);
        TextView ctaView = adView.findViewById(R.id.native_ad_call_to_action);
        TextView nativeAdAdvertiser = adView.findViewById(R.id.native_ad_advertiser);
        ImageView logoImageView = adView.findViewById(R.id.native_ad_logo);
        FrameLayout mediaViewWrapper = adView.findViewById(R.id.ad_mediaview_container);

        if (headlineView != null) {
            String headline = nativeAd.getHeadline();
            headlineView.setText(headline);
            adView.setHeadlineView(headlineView);
        }
        if (bodyView != null) {
            String body = nativeAd.getBody();
            bodyView.setText(body);
            adView.setBodyView(bodyView);
        }

        if (nativeAdAdvertiser != null) {
            String advertiser = nativeAd.getAdvertiser();
            nativeAdAdvertiser.setText(advertiser);
            adView.setAdvertiserView(nativeAdAdvertiser);
        }

        if (ctaView != null) {
            String callToAction = nativeAd.getCallToAction();
            ctaView.setText(callToAction);
            adView.setCallToActionView(ctaView);
        }

        if (logoImageView != null) {
            NativeAd.Image logoImage = nativeAd.getIcon();
            // A missing icon hides the image view, but the view is still registered as the icon
            // view below.
            if (logoImage == null) {
                LogUtil2.warn(TAG, "logoImage == null");
                logoImageView.setVisibility(View.GONE);
            } else {
                logoImageView.setImageDrawable(logoImage.getDrawable());
                logoImageView.setVisibility(View.VISIBLE);
            }
            adView.setIconView(logoImageView);
        }

        final VideoController vc = nativeAd.getVideoController();
        // A MediaView is always created and registered, even when the layout has no wrapper to
        // hold it.
        MediaView mediaView = new MediaView(getContext());
        adView.setMediaView(mediaView);
        if(mediaViewWrapper != null) {
            mediaViewWrapper.addView(mediaView);
        }

        if(vc != null && vc.hasVideoContent()) {
            float tempAspectRadio = vc.getAspectRatio();
            // Clamps the ratio to at least 1.78 so the video is never taller than that shape; for
            // example, 1.33 becomes 1.78, and a width of 1000 gives a height of 561.
            if(tempAspectRadio < 1.78f) {
                tempAspectRadio = 1.78f;
            }
            LogUtil2.info(TAG, "populateAppInstallAdView and hasVideo aspectRadio = " + tempAspectRadio);
            final float aspectRadio = tempAspectRadio;
            mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the height is computed from the first layout only.
                    mediaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    try {
                        ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
                        mediaParams.width = mediaView.getWidth();
                        // A zero measured width falls back to the screen width minus a 16dip
                        // margin on each side.
                        if(mediaParams.width == 0) {
                            mediaParams.width = DisplayUtil.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.nq_margin_16dip) * 2;
                        }

                        mediaParams.height = (int) (mediaParams.width / aspectRadio);
                        LogUtil2.info(TAG, "mediaParams.height = " + mediaParams.height + " mediaParams.width = " + mediaParams.width + " mediaView width = " + mediaView.getWidth() + " height = " + mediaView.getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Registered last, after every asset view has been set, so the ad view knows all of them
        // when the ad is attached.
        adView.setNativeAd(nativeAd);
    }
}
