/*
 * Requests native ads through the Facebook ads SDK and turns the loaded ads into Android views for
 * the caller to place on screen. A caller sets an ad id and a non-zero count and calls requestAd.
 * It then waits for the FaceBookAdLoadListener callback. It passes the returned NativeAd list to
 * one of the initFaceBookView overloads and collects the built views with getAdView. Three lists
 * are shared state: the latest loaded ads, every ad ever loaded (released by destroyAds), and the
 * views built by the last initFaceBookView call. For two particular ad ids, load and error times
 * are also reported to EventTracker.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FaceBookAdViewFactory {
    /**
     * Holds the NativeAd created by the most recent requestAd call; each new request overwrites
     * it.
     */
    private NativeAd mNativeAd;
    /**
     * 广告view的类型 这里可以使用位图也可以使用100的view
     */
    private NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
    /**
     * 广告view的UI
     */
    private NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
    /**
     * 请求facebook广告多少个，默认1个
     */
    private int facebookAdNum = 1;
    /**
     * 网络请求成功后的广告列表
     */
    private List<NativeAd> nativeAdList = new ArrayList<NativeAd>();
    /**
     * 所有加载过的NativeAd列表
     */
    private List<NativeAd> allNativeAdList = new ArrayList<NativeAd>();
    /**
     * Views built by the last initFaceBookView call; getAdView returns this same list object, not
     * a copy.
     */
    private List<View> facebookViewList = new ArrayList<View>();
    /**
     * Context saved by requestAd so the SDK callbacks can read timing values from
     * FeaturePreferences.
     */
    private Context mContext;
    /**
     * 一定要有
     */
    private String facebookAdId;
    /**
     * Receives the load success and failure callbacks; it is read when a callback fires, so it can
     * be set any time before the result arrives.
     */
    private FaceBookAdLoadListener adLoadListener;
    /**
     * Row, title, content and link colours are reassigned on every reloadAdContainer call and only
     * feed the SDK-rendered template's attributes.
     */
    private int rowBackgroundColor;
    private int titleColor;
    private int contentColor;
    private int linkColor;
    /**
     * 是否返回成功
     */
    private boolean isFbReturnSucess = false;
    /**
     * 拓展 主要是为了给出facebook广告加载状态
     */
    private boolean isFaceBookADLoadSuccessful = false;
    /**
     * Wall-clock time in milliseconds at the start of the last requestAd, used by onError to log
     * how long the request took.
     */
    private long myRequestTime = 0;
    /**
     * @param adNumber  广告个数
     * @param adId  广告id
     */
    public FaceBookAdViewFactory(int adNumber, String adId) {
        this.facebookAdNum = adNumber;
        this.facebookAdId = adId;
    }
    /**
     * 必须设置
     */
    public void setAdNum(int number) {
        // Must be non-zero before requestAd is called, or requestAd throws.
        this.facebookAdNum = number;
    }
    /**
     * 必须设置
     */
    public void setFaceBookAdId(String id) {
        // Must be non-null before requestAd is called, or requestAd throws.
        this.facebookAdId = id;
    }
    /**
     * 设置监听
     */
    public void setAdLoadListener(FaceBookAdLoadListener listener) {
        this.adLoadListener = listener;  
    }

    public void removeFaceBookAdListener() {
    }
  
    /**
     * Registers twelve hashed device ids with AdSettings as test devices; it is called on every
     * requestAd, so the same ids are registered again each time.
     */
    private void addTestDevices() {
        Collection<String> deviceHashedIds = new ArrayList<String>();
        deviceHashedIds.add("53bb18dc4baac2d1f83feb52f32795db");
        deviceHashedIds.add("c596bf7f1468421945986c008fe45d77");
        deviceHashedIds.add("96e17b830422031c07fdccc6b60fa424");
        deviceHashedIds.add("4808d5a799331b9e2a3c8d6b8bd483cb");
        deviceHashedIds.add("c2be3aeb4b604416052a95d31c1f1971");
        deviceHashedIds.add("264bf3af983951d877a817dce53ac02b");
        deviceHashedIds.add("650d8950f1340ad6d285542060b16777");
        deviceHashedIds.add("f1abe47cb0901c8181689e76d54d46e0");
        deviceHashedIds.add("eba7591eb0ed9f73d45d9291ebd43cd4");
        deviceHashedIds.add("f386b45df0394a8aceb78e1ddcb691cf");
        deviceHashedIds.add("da6b8dc7fa00efe7b10b55a85b54d5b2");
        deviceHashedIds.add("d4493709bde47a2cfb892251b9f4c352");
        AdSettings.addTestDevices(deviceHashedIds);
    }

    // 未使用，广告请求由requestAd发起
    private void loadAd(Context context, boolean isWifi) {
    }

    /**
     * 发起广告请求
     */
    public void requestAd(Context context, final boolean isWifi) {
        
        // Throws when the id is null or the count is 0.
        if (facebookAdId == null || facebookAdNum == 0) {
            // The check runs before any field is changed, so a failed call leaves the factory
            // state as it was.
            throw new RuntimeException("facebookAdId cannot be null  or facebookAdNum cannot be 0");
        }
        // CookieSyncManager is only created below API level 21; any exception is printed and
        // swallowed so the ad request still goes ahead.
        try {
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorded before the load starts so onError can report the elapsed time since this call.
        myRequestTime = System.currentTimeMillis();
        LogUtil2.debug("FacebookAndTumblr", "facebookAdId = " + facebookAdId + " startRequstFaceBook Ad, now time is:"
                + (myRequestTime));
        mContext = context;
        
        addTestDevices();
        
        // Each call creates a fresh NativeAd and replaces mNativeAd, and one NativeAd is created
        // per call whatever the count is. Only ads that reach onAdLoaded are added to
        // allNativeAdList, so only those are released by destroyAds.
        mNativeAd = new NativeAd(context, facebookAdId);
        
        // The callbacks arrive after loadAd below, asynchronously, and update the shared lists and
        // flags of this instance.
        mNativeAd.setAdListener(new AdListener() {
            // 广告加载完毕后的回调
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil2.info("FacebookAndTumblr", "enter mNativeAd onAdLoaded");
                // Clearing first makes nativeAdList hold only the ad from this load. The same list
                // object is handed to the listener, so a caller keeping that reference sees it
                // change on the next successful load.
                if (nativeAdList != null)
                    nativeAdList.clear();
                // For this ad id the start time stored under the high-ad preference key is
                // subtracted from now. The result is reported only when it is under five minutes
                // (5*60*1000 = 300000 ms). For example, a start stored 12000 ms earlier gives
                // 12000, which is below 300000, so it is tracked as a first-ad success.
                if("YOUR_FB_PLACEMENT_ID_1".equals(facebookAdId)){
                    long mhighrequest = FeaturePreferences.getLongConfig(mContext,
                            NQSPFManager.EnumIMConfig.scanSdcardStartRequestFbHighAdTime);
                    long suchigh = System.currentTimeMillis() - mhighrequest;
                    if(suchigh<5*60*1000){
                        EventTracker.trackValue("FB AD Request Time", suchigh,"Success 1st","SD Card Scan process");
                        EventTracker.trackEvent("FB AD Request Time", "SD Card Scan process Success 1st", EventTracker.formatDuration(suchigh), null);
                    }
                    
                }
                // Same timing report for the second ad id, read from the balance-ad preference key
                // and labelled as the second-ad success.
                if("YOUR_FB_PLACEMENT_ID_2".equals(facebookAdId)){
                    long mhighrequest = FeaturePreferences.getLongConfig(mContext,
                            NQSPFManager.EnumIMConfig.scanSdcardStartRequestFbBalAdTime);
                    long suchigh = System.currentTimeMillis() - mhighrequest;
                    if(suchigh<5*60*1000){
                        EventTracker.trackValue("FB AD Request Time", suchigh,"Success 2nd","SD Card Scan process");
                        EventTracker.trackEvent("FB AD Request Time", "SD Card Scan process Success 2nd", EventTracker.formatDuration(suchigh), null);
                    }
                    
                }
                // Set before the ad is added, so isFaceBookADLoadSuccessful() reports true from
                // here until a later onError.
                isFaceBookADLoadSuccessful = true;
                LogUtil2.log("FacebookAndTumblr", "ads loaded successfully  " + isFaceBookADLoadSuccessful);
                
                int FbAdNumber =  1;
                
                LogUtil2.log("test", "FbAdNumber :  " + FbAdNumber);
                // Only a non-null NativeAd is kept. Media autoplay is switched off and the ad goes
                // into both the current list and the list that destroyAds releases.
                if (null != ad) {
                    if ((ad instanceof NativeAd)) {
                        NativeAd nad = (NativeAd) ad;
                        nad.setMediaViewAutoplay(false);
                        nativeAdList.add(nad);
                        allNativeAdList.add(nad);
                    }
                }
                // The listener gets the live nativeAdList, which here holds at most one ad.
                if (adLoadListener != null)
                    adLoadListener.onFaceBookAdLoadSuccess(nativeAdList);
            }

            // 广告点击回调
            @Override
            public void onAdClicked(Ad ad) {
                LogUtil2.info("FacebookAndTumblr", "enter mNativeAd onAdClicked");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Logs the time in milliseconds since requestAd stored myRequestTime, not an
                // absolute time.
                LogUtil2.debug("FacebookAndTumblr",
                        "RequestFaceBook Ad onAdError , now time is:"
                                +   (System.currentTimeMillis() - myRequestTime));
                // The listener is told of the failure before the timing analytics run.
                // nativeAdList is left as it was, so getNativeAd still returns any ad from an
                // earlier success.
                if (adLoadListener != null)
                    adLoadListener.onFaceBookAdLoadFail();
                // Same five-minute timing rule as onAdLoaded, reported with failure labels for the
                // first ad id.
                if("YOUR_FB_PLACEMENT_ID_1".equals(facebookAdId)){
                    long mhighrequest = FeaturePreferences.getLongConfig(mContext,
                            NQSPFManager.EnumIMConfig.scanSdcardStartRequestFbHighAdTime);
                    long suchigh = System.currentTimeMillis() - mhighrequest;
                    if(suchigh<5*60*1000){
                        EventTracker.trackValue("FB AD Request Time", suchigh,"fail 1st","SD Card Scan process");
                        EventTracker.trackEvent("FB AD Request Time", "SD Card Scan process fail 1st", EventTracker.formatDuration(suchigh), null);
                    }
                    
                }
                // Failure timing for the second ad id, using the balance-ad start time.
                if("YOUR_FB_PLACEMENT_ID_2".equals(facebookAdId)){
                    long mhighrequest = FeaturePreferences.getLongConfig(mContext,
                            NQSPFManager.EnumIMConfig.scanSdcardStartRequestFbBalAdTime);
                    long suchigh = System.currentTimeMillis() - mhighrequest;
                    if(suchigh<5*60*1000){
                        EventTracker.trackValue("FB AD Request Time", suchigh,"fail 2nd","SD Card Scan process");
                        EventTracker.trackEvent("FB AD Request Time", "SD Card Scan process fail 2nd", EventTracker.formatDuration(suchigh), null);
                    }
                    
                }
                // Clears the success flag, so isFaceBookADLoadSuccessful() reflects only the most
                // recent result.
                isFaceBookADLoadSuccessful = false;
                LogUtil2.log("FacebookAndTumblr", "facebook onerror: " + adError.getErrorMessage() + "--code"
                        + adError.getErrorCode() + isFaceBookADLoadSuccessful);
                
            }
        });
        // Starts the asynchronous load; requestAd returns at once and the result comes through the
        // listener set above.
        mNativeAd.loadAd();
    }
    /**
     * 获取facebook请求回来的View
     */
    public List<View> getAdView() {
        // Empty until initFaceBookView builds views; each call to it with a non-empty ad list
        // clears and refills this list.
        return facebookViewList;
    }
    /**
     * 销毁所有的NativeAd
     */
    public void destroyAds() {
        // Unregisters every ad ever loaded from its views, destroys it and empties the list.
        // nativeAdList and facebookViewList are not touched, so they may still hold the ads and
        // views just released.
        if (allNativeAdList != null) {
            LogUtil2.log("FacebookAndTumblr", "FaceBookAdViewFactory destroyAds");
            for (NativeAd nativeAd : allNativeAdList) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }
            allNativeAdList.clear();
        }

    }

    /**
     * Chooses a builder for each ad. A layout id of 0 uses the SDK-rendered template. Any other
     * layout id uses the SD-card builder when the ad id is one of the two timed ids, and the
     * generic inflater otherwise. A null or empty list returns without clearing the current views.
     */
    public void initFaceBookView(int adLayout, Context mContext, List<NativeAd> mNativeAdList, boolean isUseSystemView) {
        if (mNativeAdList != null && mNativeAdList.size() > 0) {
            // Views from an earlier call are dropped before the new ones are appended, one per ad
            // that is still loaded.
            facebookViewList.clear();
            for (int i = 0; i < mNativeAdList.size(); i++) {
                if (adLayout == 0) {
                    reloadAdContainer(mNativeAdList.get(i), mContext, isUseSystemView);
                } else {
                    if("YOUR_FB_PLACEMENT_ID_1".equals(facebookAdId)||"YOUR_FB_PLACEMENT_ID_2".equals(facebookAdId)){
                        LogUtil2.log("Sandwich", "initFaceBookView, facebookAdId == " + facebookAdId);
                        inflateAd_SdcardResult(  mNativeAdList.get(i), mContext,adLayout);
                    }else{
                        inflateAd(mNativeAdList.get(i), mContext, adLayout, isUseSystemView);
                    }
                }
            }
        }
    }

    /**
     * Builds every ad with the app-result layout, whatever the ad id; a null or empty list leaves
     * the current views in place.
     */
    public void initFaceBookView(int adLayout, List<NativeAd> mNativeAdList,Context context) {
        if (mNativeAdList != null && mNativeAdList.size() > 0) {
            facebookViewList.clear();
            for (int i = 0; i < mNativeAdList.size(); i++) {
                inflateAd_AppResult(mNativeAdList.get(i), context, adLayout);
            }
        }
    }
    /**
     * 
     * 加载facebook sdk广告布局
     */
    private void reloadAdContainer(NativeAd nativeAd, Context mContext, boolean isUseSystemView) {
        // Ads that are missing or no longer loaded are skipped, so no view is added for them.
        if (nativeAd == null || !nativeAd.isAdLoaded())
            return;
        rowBackgroundColor = Color.WHITE;
        titleColor = Color.argb(255, 78, 86, 101);
        linkColor = Color.argb(255, 59, 89, 152);
        contentColor = Color.argb(255, 78, 86, 101);
        // The attributes object is a field, so these colours stay in it for later renders.
        adViewAttributes.setBackgroundColor(rowBackgroundColor);
        adViewAttributes.setTitleTextColor(titleColor);
        adViewAttributes.setDescriptionTextColor(contentColor);
        adViewAttributes.setButtonBorderColor(linkColor);
        adViewAttributes.setButtonTextColor(linkColor);
        if (null != nativeAd) {
            // Renders the SDK's own template at the HEIGHT_300 size using the colours set above.
            View adView = NativeAdView.render(mContext, nativeAd, viewType, adViewAttributes);
            nativeAd.setMediaViewAutoplay(false);
            if (adView != null) {
                // The rendered view is made non-focusable and disabled and given wrap-content size
                // before it is stored.
                adView.setFocusable(false);
                adView.setFocusableInTouchMode(false);
                adView.setEnabled(false);
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                facebookViewList.add(adView);
                LogUtil2.log("test", "-----------------facebookViewList sedddd" + "   size=" + facebookViewList.size());
                // Registering hands the view to the SDK for impression and click tracking;
                // destroyAds later unregisters it.
                nativeAd.registerViewForInteraction(adView);
            }

        }

    }

    /**
     * 
     * 用自定义布局填充广告view
     */
    private void inflateAd(NativeAd nativeAd, Context mContext, int layoutId, boolean isSystemView) {
        // The layout is inflated before the loaded check. Its root must be a LinearLayout, and
        // with a null root its own XML layout params are not applied.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout adView = (LinearLayout) inflater.inflate(layoutId, null);
        // Create native UI using the ad metadata.
        if (null == nativeAd || !nativeAd.isAdLoaded()) {
            return;
        }

        // The layout must contain all of these ids, including the rating bar and the AdChoices
        // container; a missing one makes a later call on a null view throw.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) adView
                .findViewById(R.id.nativeAdMedia);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

        RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.nativeAdStarRating);
        // 选择自定义
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.adChoicesView_ll);
        // Places the SDK's AdChoices view inside the layout's container.
        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        nativeAdMedia.setFocusable(false);
        nativeAdMedia.setEnabled(false);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Setup the button.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        // Setup the Ad Title.
        nativeAdTitle.setText(nativeAd.getAdTitle());

        nativeAdBody.setText(nativeAd.getAdBody());
        // Setup the Ad Icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        // Loads the icon into the ImageView through the SDK helper.
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
        NativeAd.Image adImage = nativeAd.getAdCoverImage();
        if (adImage.getUrl() != null && adIcon.getUrl() != null) {
            LogUtil2.log("tag", "url" + adImage.getUrl() + " adIcon url = " + adIcon.getUrl());
        }
        // Setup the cover image.;
        int pictureWidth = adImage.getWidth();
        int pictureHeight = adImage.getHeight();// By changing the width will proportionately change the height

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Scale factor that stretches the cover image to the full screen width. For example, a
        // 1080-pixel-wide screen and a 1200-pixel-wide image give 0.9.
        double ratio = (double)screenWidth / pictureWidth;
        LogUtil2.log("test", "--------------screenWidth=" + screenWidth + "----------" + "screenHeight" + screenHeight
                + "----" + (int) (ratio * pictureHeight) + "-----" + screenHeight / 3);
        // Media height is the scaled image height capped at a third of the screen height. For
        // example, with a 1080x1920 screen and a 1200x628 image: 0.9*628 = 565.2 becomes 565, the
        // cap is 640, so the height is 565. A 1000x1000 image gives 1080, capped to 640.
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(screenWidth, Math.min((int) (ratio * pictureHeight),
                screenHeight / 3));

        nativeAdMedia.setLayoutParams(mediaParams);
        nativeAdMedia.setNativeAd(nativeAd);
        NativeAd.Rating nativeAdStarRating = nativeAd.getAdStarRating();
        // With a rating the bar shows scale stars filled to the value; for example, scale 5 and
        // value 4.3 show 4.3 of 5 stars. Without one the bar is hidden.
        if (nativeAdStarRating != null) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setNumStars((int) nativeAdStarRating.getScale());
            ratingBar.setRating((float) nativeAdStarRating.getValue());
        } else {
            ratingBar.setVisibility(View.GONE);
        }
        // The whole inflated layout is registered, so the SDK treats it as the ad's interactive
        // area.
        nativeAd.registerViewForInteraction(adView);

        // Appended in the same order as the ad list passed to initFaceBookView.
        facebookViewList.add(adView);
        LogUtil2.log("test", "-----------------facebookViewList s276 ize=" + facebookViewList.size());

    }

    /**
     * Fills the app-result layout. It differs from inflateAd in three ways: there is no body text,
     * the rating bar is always hidden, and three regions consume touches after registration.
     */
    private void inflateAd_AppResult(NativeAd nativeAd, Context mContext, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout adView = (LinearLayout) inflater.inflate(layoutId, null);
        // Create native UI using the ad metadata.
        if (null == nativeAd || !nativeAd.isAdLoaded()) {
            return;
        }

        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        MediaView nativeAdMedia = (MediaView) adView
                .findViewById(R.id.nativeAdMedia);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.nativeAdStarRating);
        // These three regions, with their ids, must exist in the layout; they receive the
        // touch-consuming listeners below.
        RelativeLayout click_view = (RelativeLayout)adView.findViewById(R.id.fbad_click_view);
        RelativeLayout mainview = (RelativeLayout)adView.findViewById(R.id.ad_main_view_parent);
        LinearLayout topview = (LinearLayout)adView.findViewById(R.id.fbtopview);

        // 选择自定义
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.adChoicesView_ll);
        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        nativeAdMedia.setFocusable(false);
        nativeAdMedia.setEnabled(false);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Setup the button.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        nativeAdTitle.setText(nativeAd.getAdTitle());

        // Setup the Ad Icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Setup the cover image.;
        NativeAd.Image adImage = nativeAd.getAdCoverImage();
        LogUtil2.log("tag", "url" + adImage.getUrl());
        int pictureWidth = adImage.getWidth();// By changing the width will
                                              // proportionately change the
                                              // height
        int pictureHeight = adImage.getHeight();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        LogUtil2.log("test", "--------------screenWidth=" + screenWidth + "----------" + "screenHeight" + screenHeight
                + "----" + (int) (((double) screenWidth / (double) pictureWidth) * pictureHeight) + "-----" + screenHeight / 3);
        // Same width and capped-height formula as inflateAd, but with RelativeLayout params for
        // the media view.
        android.widget.RelativeLayout.LayoutParams mediaParams = new android.widget.RelativeLayout.LayoutParams(
                screenWidth, Math.min((int) (((double) screenWidth / (double) pictureWidth) * pictureHeight),
                        screenHeight / 3));

        nativeAdMedia.setLayoutParams(mediaParams);
        nativeAdMedia.setNativeAd(nativeAd);
        ratingBar.setVisibility(View.GONE);
        // Registration happens before the touch listeners are set. Each listener returns true, so
        // every event on that view is consumed and neither its own click handling nor its parents'
        // sees the touch.
        nativeAd.registerViewForInteraction(adView);
        // 拦截这些区域的触摸，使其不触发广告点击
        click_view.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return true;
            }
        });
        mainview.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return true;
            }
        });
        topview.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return true;
            }
        });

        // Only ads that pass the loaded check reach this point and add a view.
        facebookViewList.add(adView);
        LogUtil2.log("test", "-----------------facebookViewList s276 ize=" + facebookViewList.size());

    }
    
    /**
     * Fills the SD-card result layout used for the two timed ad ids. It matches
     * inflateAd_AppResult but hides the star layout and applies one touch-consuming listener to
     * more views: title, social context, icon and icon layout. The call-to-action button and the
     * media view get none.
     */
    private void inflateAd_SdcardResult(NativeAd nativeAd, Context mContext, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout adView = (LinearLayout) inflater.inflate(layoutId, null);
        // Create native UI using the ad metadata.
        if (null == nativeAd || !nativeAd.isAdLoaded()) {
            return;
        }

        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        MediaView nativeAdMedia = (MediaView) adView
                .findViewById(R.id.nativeAdMedia);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.nativeAdStarRating);
        RelativeLayout click_view = (RelativeLayout)adView.findViewById(R.id.fbad_click_view);
        RelativeLayout mainview = (RelativeLayout)adView.findViewById(R.id.ad_main_view_parent);
        LinearLayout topview = (LinearLayout)adView.findViewById(R.id.fbtopview);
        
        // 选择自定义
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.adChoicesView_ll);
        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        nativeAdMedia.setFocusable(false);
        nativeAdMedia.setEnabled(false);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Setup the button.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        nativeAdTitle.setText(nativeAd.getAdTitle());

        // Setup the Ad Icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Setup the cover image.;
        NativeAd.Image adImage = nativeAd.getAdCoverImage();
        LogUtil2.log("tag", "url" + adImage.getUrl());
        int pictureWidth = adImage.getWidth();// By changing the width will
                                              // proportionately change the
                                              // height
        int pictureHeight = adImage.getHeight();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        LogUtil2.log("test", "--------------screenWidth=" + screenWidth + "----------" + "screenHeight" + screenHeight
                + "----" + (int) (((double) screenWidth / (double) pictureWidth) * pictureHeight) + "-----" + screenHeight / 3);
        android.widget.RelativeLayout.LayoutParams mediaParams = new android.widget.RelativeLayout.LayoutParams(
                screenWidth, Math.min((int) (((double) screenWidth / (double) pictureWidth) * pictureHeight),
                        screenHeight / 3));

        nativeAdMedia.setLayoutParams(mediaParams);
        nativeAdMedia.setNativeAd(nativeAd);
        ratingBar.setVisibility(View.GONE);
        // Registered before the touch listeners are attached below, as in inflateAd_AppResult.
        nativeAd.registerViewForInteraction(adView);
        
        // 拦截这些区域的触摸，使其不触发广告点击
        View.OnTouchListener listener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return true;
            }
        };
        // Hides the whole star-rating container, not just the rating bar, so this layout must
        // contain native_ad_star_layout.
        adView.findViewById(R.id.native_ad_star_layout).setVisibility(View.GONE);
        click_view.setOnTouchListener(listener);
        mainview.setOnTouchListener(listener);
        topview.setOnTouchListener(listener);
        nativeAdSocialContext.setOnTouchListener(listener);
        nativeAdTitle.setOnTouchListener(listener);
        nativeAdIcon.setOnTouchListener(listener);
        // The icon's container also consumes touches, in addition to the icon itself.
        adView.findViewById(R.id.fb_native_adicon_layout).setOnTouchListener(listener);

        // Appended after all the listeners are attached, in ad-list order.
        facebookViewList.add(adView);
        LogUtil2.log("test", "-----------------facebookViewList s276 ize=" + facebookViewList.size());

    }
    public List<NativeAd> getNativeAd() {
        // Returns the live list that onAdLoaded clears and refills, not a snapshot.
        return nativeAdList;
    }

    public int getAdNum() {
        // Counts the ads from the latest successful load, so it is at most 1; it is not the
        // requested count.
        return nativeAdList != null ? nativeAdList.size() : 0;
    }

    public void setRequestSuccess(boolean isSuccess) {
        // This flag is changed only through this setter; the SDK callbacks update
        // isFaceBookADLoadSuccessful instead.
        this.isFbReturnSucess = isSuccess;
    }

    public boolean getRequestSuccess() {
        return isFbReturnSucess;
    }

    public boolean isFaceBookADLoadSuccessful() {
        // False until the first result arrives. After that it is true after onAdLoaded and false
        // after onError.
        return isFaceBookADLoadSuccessful;
    }

    public String getFaceBookId() {
        // Returns the id most recently given to the constructor or setFaceBookAdId.
        return facebookAdId;
    }
}
