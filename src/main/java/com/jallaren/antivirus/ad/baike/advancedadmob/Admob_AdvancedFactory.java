/*
 * Loads AdMob native ads in two formats, app-install and content, through an AdLoader. It keeps
 * the latest ad of each kind and, when asked, binds a kept ad into an inflated layout. refreshAd
 * must run first: its callbacks store the ad, set the success flag and notify the optional
 * listener. For two particular unit ids they also send request-duration analytics, timed from a
 * start stamp kept in preferences. getAdmobView then prefers the stored content ad over the
 * install ad and fills a view through the populate methods. The unit id from the last refreshAd
 * call is shared state that later callbacks and the alternate layout paths read.
 */
package com.jallaren.antivirus.ad.baike.advancedadmob;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.telromex.antivirus.R;

import java.util.List;
import com.jallaren.antivirus.util.DisplayUtil;

/**
 * One instance holds at most one install ad and one content ad at a time; each successful load
 * replaces the earlier ad of the same kind.
 */
public class Admob_AdvancedFactory {

    /**
     * Set true by either load callback and false by a load failure. When both formats are
     * requested, one delivered ad is enough to make it true, and destroy leaves it unchanged.
     */
    private boolean isAdSuccess = false;

    // install ad and content ad
    private NativeAppInstallAd mInstallAd;
    private NativeContentAd mContentAd;
    /**
     * Read only by getAdmobAdvancedView.
     */
    private FrameLayout mAdView;
    /**
     * Context given at construction. It is read inside callbacks that run after refreshAd returns,
     * for preference lookups, and again for screen and dimension metrics when sizing views.
     */
    private Context mContext;

    /**
     * Unit id that enables the "SD Card Scan process" timing events in all three load callbacks.
     * It is also one of the ids the alternate layout paths accept.
     */
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXX1";
    /**
     * Holds the admobId of the most recent refreshAd call. Callbacks read it when they fire, so
     * calling refreshAd again before an earlier load finishes makes the earlier callbacks report
     * under the newer id. It stays empty until the first refreshAd, and while empty both alternate
     * layout paths skip filling.
     */
    private String ADMOB_APP_ID = "";

    /**
     * Optional; every use checks it for null, and destroy clears it.
     */
    private AdmobAdvancedLoaderListener mListener;

    public Admob_AdvancedFactory(Context context) {
        this.mContext = context;
    }

    /**
     * Starts one asynchronous load for the requested formats and returns at once; results arrive
     * in the listeners registered below. Nothing happens when neither format is requested or when
     * the builder cannot be created for the given id.
     */
    public void refreshAd(boolean hasInstallAd,
                          boolean hasContentAd, String admobId) {
        if(!hasInstallAd && !hasContentAd){
            return;
        }
        // Recorded before the builder is made, so the id changes even when builder creation then
        // fails and the call returns early.
        ADMOB_APP_ID = admobId;
        Context context = mContext;
        AdLoader.Builder builder = null;
        // Builder construction is wrapped so that an exception for an unusable context or id is
        // logged and ends the call instead of propagating; builder stays null in that case.
        try {
            builder = new AdLoader.Builder(context, admobId);
        } catch (Exception e) {
            LogUtil2.info("admob", "error = " + e.getMessage());
            e.printStackTrace();
        }
        if (builder == null) {
            return;
        }

        if (hasInstallAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd mAd) {

                    // Debug logging is skipped only for the unit id that the content callback
                    // later logs as the group ad.
                    if(!"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXX3".equals(ADMOB_APP_ID)){
                        LogUtil2.debug("admob", "onAppInstallAdLoaded");
                    }

                    // Video presence is only logged here; populateAppInstallAdView checks it again
                    // to choose between media and image.
                    VideoController vc = mAd.getVideoController();
                    if(vc != null){
                        LogUtil2.info("admob", "hasVideo = " + vc.hasVideoContent());
                    }

                    // The flag and the stored ad are set before the listener runs, so
                    // admobAdvancedLoadSuccess can call getAdmobView and find this ad.
                    setAdmobAdvancedSuccess(true);
                    setmInstallAd(mAd);
                    if (mListener != null) {
                        mListener.admobAdvancedLoadSuccess();
                    }

                    if (ADMOB_AD_UNIT_ID.equals(ADMOB_APP_ID)) {
                        // The start stamp comes from preferences set elsewhere; the difference is
                        // the elapsed time in milliseconds since the SD card scan asked for an ad.
                        long starttime = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanSdcardStartRequestAdmobTime);
                        long currenttime = System.currentTimeMillis();
                        long requestTime  = currenttime - starttime;

                        // Only durations under 300,000 ms (five minutes) are reported. A stamp
                        // 2,400 ms old sends trackValue with 2400 and a formatted "Success" event,
                        // while a stamp six minutes old sends nothing.
                        if(requestTime < 5 * 60 * 1000){
                            EventTracker.trackValue("Admob AD Request Time",
                                    Long.valueOf(requestTime), "Success", "SD Card Scan process");
                            EventTracker.trackEvent("Admob AD Request Time", "SD Card Scan process Success",
                                    EventTracker.formatDuration(requestTime),
                                    null);
                        }
                    }


                }
            });
        }

        if (hasContentAd) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd mAd) {

                    if(!"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXX3".equals(ADMOB_APP_ID)){
                        LogUtil2.debug("admob", "onContentAdLoaded");
                    }

                    setAdmobAdvancedSuccess(true);
                    setmContentAd(mAd);
                    if (mListener != null) {
                        mListener.admobAdvancedLoadSuccess();
                    }

                    if (ADMOB_AD_UNIT_ID.equals(ADMOB_APP_ID)) {
                        long starttime = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanSdcardStartRequestAdmobTime);
                        long currenttime = System.currentTimeMillis();
                        long requestTime  = currenttime - starttime;

                        if(requestTime < 5 * 60 * 1000){
                            EventTracker.trackValue("Admob AD Request Time",
                                    Long.valueOf(requestTime), "Success", "SD Card Scan process");
                            EventTracker.trackEvent("Admob AD Request Time", "SD Card Scan process Success",
                                    EventTracker.formatDuration(requestTime),
                                    null);
                        }

                    } else if ("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXX3".equals(ADMOB_APP_ID)) {

                        // For the group unit id the start stamp comes from a separate preference
                        // key, and only the "High Arpu" event is sent, with no trackValue call.
                        LogUtil2.debug("admob", "admob group ad onContentAdLoaded");

                        long starttime = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanSdcardStartRequestAdmobGroupTime);
                        long currenttime = System.currentTimeMillis();
                        long requestTime  = currenttime - starttime;

                        if(requestTime < 5 * 60 * 1000){
                            EventTracker.trackEvent("Admob AD Request Time", "SD Card Scan High Arpu process Success", EventTracker.formatDuration(requestTime), null);
                        }
                    }


                }
            });
        }

        // build() and loadAd() are chained onto this listener, so the request goes out with a
        // plain AdRequest carrying no extra targeting. The failure callback covers the whole
        // request, whichever formats were asked for.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                if(!"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXX3".equals(ADMOB_APP_ID)){
                    LogUtil2.debug("admob", "onAdFailedToLoad errorCode = " + errorCode);
                }

                // Stored ads from an earlier successful load are not cleared here, so getAdmobView
                // can still return an older ad while isAdmobAdvancedSuccess reports false.
                setAdmobAdvancedSuccess(false);
                if (mListener != null) {
                    mListener.admobAdvancedLoadFailed(errorCode);
                }

                // Failure timing mirrors the success case with "fail" labels, and the same
                // five-minute cutoff applies.
                if (ADMOB_AD_UNIT_ID.equals(ADMOB_APP_ID)) {
                    long starttime = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanSdcardStartRequestAdmobTime);
                    long currenttime = System.currentTimeMillis();
                    long requestTime  = currenttime - starttime;

                    if(requestTime < 5 * 60 * 1000) {
                        EventTracker.trackValue("Admob AD Request Time",
                                Long.valueOf(requestTime), "fail", "SD Card Scan process");
                        EventTracker.trackEvent("Admob AD Request Time",
                                "SD Card Scan process fail", EventTracker.formatDuration(requestTime),
                                null);
                    }
                } else if ("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXX3".equals(ADMOB_APP_ID)) {

                    LogUtil2.debug("admob", "admob group ad onAdFailedToLoad");

                    long starttime = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanSdcardStartRequestAdmobGroupTime);
                    long currenttime = System.currentTimeMillis();
                    long requestTime  = currenttime - starttime;

                    if(requestTime < 5 * 60 * 1000) {
                        EventTracker.trackEvent("Admob AD Request Time", "SD Card Scan High Arpu process fail", EventTracker.formatDuration(requestTime), null);
                    }
                }

            }

            @Override
            public void onAdLeftApplication() {
                // left the application
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // onAdOpened is the only callback forwarded to the listener, and it is forwarded as a
            // click; onAdClosed, onAdLeftApplication and onAdLoaded only call the superclass.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (mListener != null) {
                    mListener.admobAdvancedClicked();
                }
            }
        }).build().loadAd(
                new AdRequest.Builder().build());

    }

    // setAdvancedListener
    public void setAdvancedListener(AdmobAdvancedLoaderListener listener) {
        // Can be set before or after refreshAd; only callbacks that fire after this call see the
        // new listener.
        this.mListener = listener;
    }

    // set AdmobAdvanced Load Success
    public void setAdmobAdvancedSuccess(boolean isSuccess) {
        // Public, so callers can overwrite the value the load callbacks maintain.
        this.isAdSuccess = isSuccess;
    }

    // getAdmobAdvancedView
    public View getAdmobAdvancedView(Context context, NativeAppInstallAd mInstallAd,
                                     NativeContentAd mContentAd) {
        // The parameters only decide between null and the stored field; their content is not used,
        // and context is ignored.
        if (mInstallAd == null && mContentAd == null) {
            return null;
        }
        return mAdView;
    }

    // inflates and fills a view for the loaded content ad, or else the loaded install ad
    public View getAdmobView(Activity activity, String tag) {
        // Returns null when activity is null or when neither ad is stored. The layouts are
        // inflated with a null root, so the root's layout_* attributes are not applied and the
        // caller must supply layout params when adding the view. The content ad wins when both are
        // stored, and likeFb is always false here, so the alternate layouts are never used from
        // this method.
        View view = null;
        if (activity != null) {
            LogUtil2.debug("admob", "mAdmobAdvancedFactory getAdmobView");
            NativeContentAd contentAd = getmContentAd();
            NativeAppInstallAd installAd = getmInstallAd();
            if (contentAd != null) {
                LogUtil2.debug("admob", "adContent : ");
                view = populateContentAdView(contentAd,
                        (NativeContentAdView) activity.getLayoutInflater().inflate(R.layout.ad_content, null), false);
                // The tag is applied only for a non-empty string, so callers can find this view
                // later by tag.
                if (!TextUtils.isEmpty(tag)) {
                    view.setTag(tag);
                }
            } else if (installAd != null) {
                LogUtil2.debug("admob", "adInstall : ");
                view = populateAppInstallAdView(installAd,
                        (NativeAppInstallAdView) activity.getLayoutInflater().inflate(R.layout.ad_app_install, null),
                        false);
                if (!TextUtils.isEmpty(tag)) {
                    view.setTag(tag);
                }
            }
        }
        return view;
    }

    /**
     * Drops the stored ads and the listener, so later getAdmobView calls return null. isAdSuccess,
     * the stored unit id and mAdView keep their values.
     */
    public void destroy() {
        if (mInstallAd != null) {
            mInstallAd = null;
        }
        if (mContentAd != null) {
            mContentAd = null;
        }
        if (mListener != null) {
            mListener = null;
        }
    }

    // is Admob Advanced Success
    public boolean isAdmobAdvancedSuccess() {
        // Reflects only the latest callback outcome or setter call, not whether an ad is currently
        // stored.
        return isAdSuccess;
    }

    // setmInstallAd
    public void setmInstallAd(NativeAppInstallAd mInstallAd) {
        this.mInstallAd = mInstallAd;
    }

    // getmInstallAd
    public NativeAppInstallAd getmInstallAd() {
        return mInstallAd;
    }

    // setmContentAd
    public void setmContentAd(NativeContentAd mContentAd) {
        this.mContentAd = mContentAd;
    }

    // getmContentAd
    public NativeContentAd getmContentAd() {
        return mContentAd;
    }

    // populateContentAdView
    public View populateContentAdView(NativeContentAd nativeContentAd,
                                      NativeContentAdView adView, boolean likeFb) {
        // True hands off to getLikeFbContentView, which fills the view only for three accepted
        // unit ids.
        if (likeFb) {
            return getLikeFbContentView(adView, nativeContentAd);
        } else {
            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setImageView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            adView.setLogoView(adView.findViewById(R.id.contentad_logo));
            // Each asset view is registered with the ad view before its text is set. The casts
            // below assume the layout uses TextView and Button for these ids.
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
            ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

            // An empty list leaves the image view as inflated. For several images the widest wins,
            // and because the comparison is >=, the last of equal widths is chosen: widths 300,
            // 500, 500 pick index 2. A drawable without an intrinsic size reports -1 and never
            // beats the starting width of 0, so if every image does that, index 0 is used.
            List<NativeAd.Image> images = nativeContentAd.getImages();

            if(images.size() == 1){
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }else if(images.size() > 1){
                // pick the widest image
                int width = 0;
                int index = 0;
                int largerImage = 0;
                Drawable mDrawable = null;
                for (index = 0; index < images.size(); index++) {
                    mDrawable = images.get(index).getDrawable();
                    if(mDrawable.getIntrinsicWidth() >= width){
                        width = mDrawable.getIntrinsicWidth();
                        largerImage = index;
                        LogUtil2.debug("admob", "--width =" + width + " index=" + index);
                    }
                }
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(largerImage).getDrawable());
            }

            // A missing logo hides the logo view; a present one sets the drawable and makes the
            // view visible again.
            NativeAd.Image mLogo = nativeContentAd.getLogo();
            if(mLogo == null){
                adView.getLogoView().setVisibility(View.GONE);
            }else{
                ((ImageView) adView.getLogoView()).setImageDrawable(mLogo.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }

            // Assign native ad object to the native view.
            adView.setNativeAd(nativeContentAd);

            return adView;
        }
    }

    // populateAppInstallAdView
    public View populateAppInstallAdView(
            NativeAppInstallAd installAd, NativeAppInstallAdView adView, boolean likeFb) {
        // True hands off to getLikeFbInstallAdView, which fills the view only for three accepted
        // unit ids.
        if (likeFb) {
            return getLikeFbInstallAdView(adView, installAd);
        } else{
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));

            // Video ads show a MediaView sized to the video's aspect ratio; other ads show the
            // static image and hide the media view.
            final VideoController vc = installAd.getVideoController();

            if (vc != null && vc.hasVideoContent()) {
                final float aspectRadio = vc.getAspectRatio();
                LogUtil2.info("admob", "populateAppInstallAdView and hasVideo = " + vc.hasVideoContent() + " aspectRadio = " + vc.getAspectRatio());
                final MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
                // size the media view to the video's aspect ratio once it is laid out
                mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so the resize runs only on the first
						// layout pass after attachment.
						mediaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    try {
	                    	 ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
		                     mediaParams.width = mediaView.getWidth();
		                     // A width of 0, meaning not yet measured, falls back to the screen
		                     // width minus a 16dip margin on each side. For example, a 1080 px
		                     // screen with 48 px margins gives 984.
		                     if(mediaParams.width == 0){
		                    	 mediaParams.width = DisplayUtil.getScreenWidth(mContext) 
			                    		- mContext.getResources().getDimensionPixelSize(R.dimen.nq_margin_16dip) * 2;
		                     }
		                     // Height is width divided by the aspect ratio: 984 px wide at 16:9
		                     // (about 1.778) gives 553 px after the int cast truncates.
		                     mediaParams.height = (int)(mediaParams.width / aspectRadio);
		                     LogUtil2.info("admob","mediaParams.height = " + mediaParams.height
		                      		+ " mediaParams.width = " + mediaParams.width + " mediaView width = " + mediaView.getWidth()
		                      		+ " height = " + mediaView.getHeight());
	                    } catch (Exception e) {
	                        // Any exception during sizing, such as null layout params, is printed
	                        // and leaves the media view at its inflated size.
	                        e.printStackTrace();
	                    }
					}
				});
                // Registering the MediaView lets the SDK render the video. No image view is set on
                // this branch, so the image fill below is skipped by its null check.
                adView.setMediaView(mediaView);
            } else {
                adView.findViewById(R.id.appinstall_image).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.appinstall_media).setVisibility(View.GONE);
                adView.setImageView(adView.findViewById(R.id.appinstall_image));
            }

            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            // The store view is registered but not given any text here.
            adView.setStoreView(adView.findViewById(R.id.appinstall_store));

            LogUtil2.debug("admob", "nativeAppInstallAd.getHeadline()=" + installAd.getHeadline());
            LogUtil2.debug("admob", "nativeAppInstallAd.getBody()=" + installAd.getBody());
            LogUtil2.debug("admob", "nativeAppInstallAd.getCallToAction()=" + installAd.getCallToAction());

            ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(installAd.getBody());
            ((Button) adView.getCallToActionView())
                    .setText(installAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(
                    installAd.getIcon().getDrawable());

            List<NativeAd.Image> images = installAd.getImages();

            // The null check covers the video branch, where no image view was set. After the
            // size() == 1 test, size() > 0 behaves the same as size() > 1, and the widest-image
            // rule matches populateContentAdView.
            if (adView.getImageView() != null) {
                if (images.size() == 1) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                } else if(images.size() > 0){
                    // pick the widest image
                    int index = 0;
                    int width = 0;
                    int largerImage = 0;
                    Drawable mDrawable = null;
                    for (index = 0; index < images.size(); index++) {
                        mDrawable = images.get(index).getDrawable();
                        if(mDrawable.getIntrinsicWidth() >= width){
                            width = mDrawable.getIntrinsicWidth();
                            largerImage = index;
                            LogUtil2.debug("admob", "--width =" + width + " index=" + index);
                        }
                    }
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(largerImage).getDrawable());
                }
            }

            // Assign native ad object to the native view.
            adView.setNativeAd(installAd);

            return adView;
        }
        
    }

    /**
     * Fills the alternate layout only when the stored unit id matches, ignoring case, one of three
     * ids: a literal id, ADMOB_AD_UNIT_ID, or a second literal id. Otherwise it returns adView
     * untouched and attaches no ad. Unlike populateAppInstallAdView, there is no zero-width
     * fallback for the media view and no store view is registered.
     */
    private View getLikeFbInstallAdView(NativeAppInstallAdView adView, NativeAppInstallAd installAd) {
        if (!TextUtils.isEmpty(ADMOB_APP_ID) && (ADMOB_APP_ID.equalsIgnoreCase("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXX2") ||
        		ADMOB_APP_ID.equalsIgnoreCase(ADMOB_AD_UNIT_ID) || ADMOB_APP_ID.equalsIgnoreCase("ca-app-pub-3940256099942544/9316303311"))) {

            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));

            final VideoController vc = installAd.getVideoController();

            if (vc != null && vc.hasVideoContent()) {
                final float aspectRadio = vc.getAspectRatio();
                LogUtil2.info("admob", "getLikeFbInstallAdView and hasVideo = " + vc.hasVideoContent() + " aspectRadio = " + vc.getAspectRatio());
                final MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
                // size the media view to the video's aspect ratio once it is laid out
                mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Runs once. With no fallback width, an unmeasured view of width 0 gets
                        // height 0.
                        mediaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        try {
                            ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
                            mediaParams.width = mediaView.getWidth();
                            mediaParams.height = (int)(mediaParams.width / aspectRadio);
                            LogUtil2.info("admob","mediaParams.height = " + mediaParams.height
                                    + " mediaParams.width = " + mediaParams.width + " mediaView width = " + mediaView.getWidth()
                                    + " height = " + mediaView.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                adView.setMediaView(mediaView);
            } else {
                adView.findViewById(R.id.appinstall_image).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.appinstall_media).setVisibility(View.GONE);
                adView.setImageView(adView.findViewById(R.id.appinstall_image));
            }

            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

            LogUtil2.debug("admob", "nativeAppInstallAd.getHeadline()=" + installAd.getHeadline());
            LogUtil2.debug("admob", "nativeAppInstallAd.getBody()=" + installAd.getBody());
            LogUtil2.debug("admob", "nativeAppInstallAd.getCallToAction()=" + installAd.getCallToAction());

            ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(installAd.getBody());
            ((Button) adView.getCallToActionView())
                    .setText(installAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(
                    installAd.getIcon().getDrawable());

            List<NativeAd.Image> images = installAd.getImages();

            // The inflated layout must contain these three containers with exactly these types, or
            // the casts and the listener calls below fail.
            RelativeLayout mAdBottomLayout = (RelativeLayout)adView.findViewById(R.id.fbad_click_view);
            RelativeLayout mAdMainLayout = (RelativeLayout)adView.findViewById(R.id.ad_main_view_parent);
            LinearLayout mAdTopLayout = (LinearLayout)adView.findViewById(R.id.fbtopview);

            // swallow touches on the surrounding layouts
            mAdBottomLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true marks any touch that no child view handled as consumed by
                    // this container, so it does not bubble up to parent views such as the ad view
                    // itself.
                    return true;
                }
            });
            mAdMainLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mAdTopLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Same image rule as populateAppInstallAdView: this fill is skipped when the video
            // branch set no image view.
            if (adView.getImageView() != null) {
                if (images.size() == 1) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                } else if(images.size() > 0){
                    // pick the widest image
                    int index = 0;
                    int width = 0;
                    int largerImage = 0;
                    Drawable mDrawable = null;
                    for (index = 0; index < images.size(); index++) {
                        mDrawable = images.get(index).getDrawable();
                        if(mDrawable.getIntrinsicWidth() >= width){
                            width = mDrawable.getIntrinsicWidth();
                            largerImage = index;
                            LogUtil2.debug("admob", "--width =" + width + " index=" + index);
                        }
                    }
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(largerImage).getDrawable());
                }
            }

            // The ad is attached only inside the accepted-id branch, after every asset view has
            // been registered.
            adView.setNativeAd(installAd);
        }

        return adView;
    }

    private View getLikeFbContentView(
            NativeContentAdView adView, NativeContentAd nativeContentAd) {
        // Same id gate as the install variant, except that the third accepted id here is the group
        // unit id. No advertiser view is registered on this path, unlike populateContentAdView.
        if (!TextUtils.isEmpty(ADMOB_APP_ID) && (ADMOB_APP_ID.equalsIgnoreCase("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXX2") ||
                ADMOB_APP_ID.equalsIgnoreCase(ADMOB_AD_UNIT_ID) || ADMOB_APP_ID.equalsIgnoreCase("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXX3"))) {

            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setImageView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            adView.setLogoView(adView.findViewById(R.id.contentad_logo));
            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

            // fb_mediaview and ad_main_view_parent are only touched again when the logo is
            // missing, where their margins grow.
            RelativeLayout fb_mediaview = (RelativeLayout) adView.findViewById(R.id.fb_mediaview);
            RelativeLayout mAdBottomLayout = (RelativeLayout) adView.findViewById(R.id.fbad_click_view);
            RelativeLayout ad_layout = (RelativeLayout) adView.findViewById(R.id.ad_main_view_parent);
            LinearLayout mAdTopLayout = (LinearLayout) adView.findViewById(R.id.fbtopview);

            // swallow touches on the surrounding layouts
            mAdBottomLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            ad_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mAdTopLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            //image
            List<NativeAd.Image> images = nativeContentAd.getImages();
            // An empty list leaves the image view as inflated. Among several images the widest
            // wins, with ties going to the later index, as in populateContentAdView.
            if(images.size() == 1){
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }else if(images.size() > 1){
                // pick the widest image
                int index = 0;
                int width = 0;
                int largerImage = 0;
                Drawable mDrawable = null;
                for (index = 0; index < images.size(); index++) {
                    mDrawable = images.get(index).getDrawable();
                    if(mDrawable.getIntrinsicWidth() >= width){
                        width = mDrawable.getIntrinsicWidth();
                        largerImage = index;
                        LogUtil2.debug("admob", "--width =" + width + " index=" + index);
                    }
                }
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(largerImage).getDrawable());
            }


            //logo
            NativeAd.Image logo = nativeContentAd.getLogo();
            // Without a logo, the space is rebalanced: the media view is pushed down and the main
            // layout's bottom margin grows by the same amount.
            if (logo == null) {
                adView.getLogoView().setVisibility(android.view.View.GONE);
                // without a logo, push the media view down and enlarge the bottom margin
                if (mContext != null) {
                    // Height is 4% of the screen height in pixels, capped at 80, and then passed
                    // to dpToPx as a dp value. A 1920 px screen gives 76, and so dpToPx(76); a
                    // 2400 px screen gives 96, capped to 80.
                    int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.04f);

                    if (height > 80) {
                        height = 80;
                    }
                    // The existing RelativeLayout params are adjusted in place, which keeps the
                    // rules and margins, and the extra top spacing is added. The parent of
                    // fb_mediaview is assumed to be a RelativeLayout.
                    RelativeLayout.LayoutParams fb_layoutParams =
                            (RelativeLayout.LayoutParams) fb_mediaview.getLayoutParams();
                    LogUtil2.debug("test", "---params.topMargin=" + fb_layoutParams.topMargin + "--" + DisplayUtil.dpToPx(height));
                    // The margin is added to the current value, so populating the same inflated
                    // view twice stacks the extra spacing.
                    fb_layoutParams.setMargins(fb_layoutParams.leftMargin,
                            fb_layoutParams.topMargin + DisplayUtil.dpToPx(height),
                            fb_layoutParams.rightMargin,
                            fb_layoutParams.bottomMargin);
                    fb_mediaview.setLayoutParams(fb_layoutParams);

                    // This cast requires ad_main_view_parent to sit directly inside a FrameLayout.
                    FrameLayout.LayoutParams fb_path_layoutParams =
                            (FrameLayout.LayoutParams) ad_layout.getLayoutParams();
                    LogUtil2.debug("test", "---params.bottomMargin=" + fb_path_layoutParams.bottomMargin);
                    fb_path_layoutParams.setMargins(fb_path_layoutParams.leftMargin,
                            fb_path_layoutParams.topMargin,
                            fb_path_layoutParams.rightMargin,
                            fb_path_layoutParams.bottomMargin
                                    + DisplayUtil.dpToPx(height));
                    ad_layout.setLayoutParams(fb_path_layoutParams);
                }
            } else {
                ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
                // Made visible again because an earlier state may have hidden the logo view.
                adView.getLogoView().setVisibility(android.view.View.VISIBLE);
            }
            // setNativeAd follows the asset registration and layout changes, and is reached only
            // for accepted ids.
            adView.setNativeAd(nativeContentAd);
        }

        // Returned unfilled, with no ad attached, when the id gate fails.
        return adView;
    }
}
