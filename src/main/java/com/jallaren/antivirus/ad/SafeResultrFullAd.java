/*
 * Picks one ad to show on the scan result page and wraps it in a vertical LinearLayout that the
 * caller fetches with getAdView. addAd runs from the constructor and tries sources in a fixed
 * order: a ready-made view from AtfScanActivity, then a Facebook native-ad factory that loaded,
 * then AdMob or KikaAdManager as AdChannelResolver decides, and last the in-house promo cards. The
 * promo cards rotate through a level number saved in shared preferences, so successive result
 * pages advertise different apps that are not yet installed. Chosen views collect in
 * facebookViewList, mFbAdCount gates getAdView, and destroy releases the views and ad factories.
 * onClick handles taps on the promo cards only.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import com.jallaren.antivirus.common.CommonMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.antivirus.ad.baike.advancedadmob.AdmobAdvancedLoaderListener;
import com.jallaren.antivirus.ad.baike.advancedadmob.Admob_AdvancedFactory;
import com.jallaren.antivirus.ad.kika.KikaAdManager;
import com.jallaren.antivirus.ad.kika.KikaAdView;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.AtfScanActivity;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.util.AdChannelResolver;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.JallaRenPrefHolder;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.List;
import com.jallaren.android.PackageUtils2;

/**
 * Serves as the click listener for its own promo cards: both a card's root view and its download
 * button send clicks to onClick.
 */
public class SafeResultrFullAd implements View.OnClickListener {
    private Admob_AdvancedFactory mAdmobAdvancedFactory;
    private FaceBookAdViewFactory fbAdViewFactory;
    private LinearLayout mFaceTumblrView;
    /**
     * Number of usable ad views. getAdView returns nothing while it is 0, so every path that adds
     * a view also sets it, to 1 for single-view sources or to the list size.
     */
    private int mFbAdCount = 0;
    /**
     * Holds the wrapped ad views in display order, and getAdView hands out only index 0. The
     * Facebook path replaces this list with the factory's own list.
     */
    private List<View> facebookViewList = new ArrayList<View>();
    private ResultActivity mContext;
    /**
     * True when the second constructor gets source 1. It switches the analytics labels and the
     * referrer string to their booster variants.
     */
    private boolean isFromBooster = false;
    /**
     * Market referrer passed to openMarket on promo clicks. setReferrer fills it before any promo
     * card is built, so it is empty only when no card exists.
     */
    private String mDownloadAppReferrer="";
    private KikaAdManager mKikaAdManager;

    public static final String TAG_XP = "tag_xp";
    public static final String TAG_FB = "tag_fb";
    public static final String TAG_ADMOB = "tag_admob";
    public static final String TAG_KIKA = "tag_kika";

    private List<LocalAd> localAdList;

    /**
     * Rotation levels for the promo cards are 3, 2 and 1, with 0 as the lower bound. A next level
     * below Picoo_LEVEL wraps back to NQMS_LEVEL, and a stored 0 resolves to NQMS_LEVEL on the
     * next page, so the cycle runs 3, 2, 1 and restarts.
     */
    private int NQMS_LEVEL = 3;
    private int CM_LEVEL = 2;
    private int Vault_LEVEL = CM_LEVEL - 1;
    private int Picoo_LEVEL = Vault_LEVEL-1;//no show
    /**
     * Preference store that keeps the next promo level between result pages; only initLocalAdList
     * assigns it.
     */
    private JallaRenPrefHolder<NQSPFManager.EnumJallaRen> jallarenSpf;

    public static final String TAG_SELF = "tag_self";

    public static final String TAG_NQMS = "self_ad_tag_nqms";
    public static final String TAG_COOLER = "self_ad_tag_cooler";
    public static final String TAG_VAULT = "self_ad_tag_vault";
    public static final String TAG_BOOSTER = "self_ad_tag_booster";

    /**
     * Builds the ad right away. rootView must contain result_ad_facetumblr_view, which is kept
     * only so destroy can empty it.
     */
    public SafeResultrFullAd(ResultActivity context, View rootView) {
        mContext = context;
        mFaceTumblrView = (LinearLayout) rootView
                .findViewById(R.id.result_ad_facetumblr_view);
        addAd(context);
    }

    /**
     * Same as the first constructor, but source 1 marks the page as reached from the booster flow;
     * any other value uses the normal result-page labels.
     */
    public SafeResultrFullAd(ResultActivity resultActivity, View rootView,
            int source) {
        mContext = resultActivity;
        mFaceTumblrView = (LinearLayout) rootView
                .findViewById(R.id.result_ad_facetumblr_view);
        isFromBooster = source == 1;
        addAd(resultActivity);
    }

    /**
     * Tries each source in priority order and stops at the first that yields a view. Every failure
     * branch ends in getLocalAdView, so the promo cards are the last resort.
     */
    private void addAd(Context context) {
        View xpView = getXpView();
        if(xpView!=null){
            // Wrapping can throw, for example when the view already has a parent; any exception
            // falls back to the promo cards.
            try{
                View view = createView(xpView);
                view.setTag(TAG_XP);
                facebookViewList.add(view);
                // A ready-made view is a single ad, so the count is set to 1 rather than to the
                // list size.
                mFbAdCount = 1;
            } catch (Exception e){
                getLocalAdView();
            }
        }else {
            fbAdViewFactory = getFBFactory();
            // The factory must report both a successful request and a successful load; otherwise
            // the channel chosen by AdChannelResolver is used instead.
            if (fbAdViewFactory != null && fbAdViewFactory.getRequestSuccess()
                    && fbAdViewFactory.isFaceBookADLoadSuccessful()) {
                List<NativeAd> nativeAdList = fbAdViewFactory.getNativeAd();
                // Inflates ad_facebook_scan views for all loaded native ads before the listeners
                // are attached below.
                fbAdViewFactory.initFaceBookView(
                        R.layout.ad_facebook_scan, mContext, nativeAdList,
                        false);

                String eventEntry;
                if (isFromBooster) {
                    eventEntry = "Booster ATF Scan Result FB Ad Click";
                } else {
                    eventEntry = "Scan Result Page FB FULL Ad Click";
                }
                // Each ad gets its own listener carrying its 1-based position and the label for
                // the current source, so the second ad reports position 2.
                for (int i = 0; i < nativeAdList.size(); i++) {
                    NativeAd mNativeAd = nativeAdList.get(i);
                    FaceBookAdListener faceBookAdListener = new FaceBookAdListener(i + 1, eventEntry);
                    mNativeAd.setAdListener(faceBookAdListener);
                }

                // Replaces the list built so far with the factory's views. If that is null,
                // mFbAdCount stays 0 and getAdView returns null.
                facebookViewList = fbAdViewFactory.getAdView();
                if (facebookViewList != null) {
                    mFbAdCount = facebookViewList.size();
                    LogUtil2.debug("FacebookAndTumblr", "FB mFbAdCount : " + mFbAdCount);
                }
                // Pads each view and wraps it in a container tagged TAG_FB.
                setPaddingAndLine();
            } else {
                // 2: admob, 1: kika, otherwise local ads
                int adType = AdChannelResolver.getAdType(mContext);
                LogUtil2.info("kikaad", "addAd: adType = " + adType);
                if (adType == 2) {
                    mAdmobAdvancedFactory = getmAdmobAdvancedFactory();
                    if(mAdmobAdvancedFactory!=null){
                        LogUtil2.debug("admob", "mAdmobAdvancedFactory connected : ");
                        NativeContentAd mNativeContentAd = mAdmobAdvancedFactory.getmContentAd();
                        NativeAppInstallAd mNativeInstallAd = mAdmobAdvancedFactory.getmInstallAd();
                        // Content ads take precedence over app-install ads, so only one AdMob view
                        // is added even if both are loaded.
                        if (mNativeContentAd != null) {
                            LogUtil2.debug("admob", "adContent : ");
                            NativeContentAdView adView = (NativeContentAdView) mContext.getLayoutInflater()
                                    .inflate(R.layout.ad_admob_scan_content, null);
                            View view = mAdmobAdvancedFactory.populateContentAdView(mNativeContentAd, adView, false);
                            view.setTag(TAG_ADMOB);
                            facebookViewList.add(view);
                            mFbAdCount = facebookViewList.size();
                        } else if (mNativeInstallAd != null) {
                            LogUtil2.debug("admob", "adInstall : ");
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) mContext.getLayoutInflater()
                                    .inflate(R.layout.ad_admob_scan_app_install, null);
                            View view = mAdmobAdvancedFactory.populateAppInstallAdView(mNativeInstallAd, adView, false);
                            view.setTag(TAG_ADMOB);
                            facebookViewList.add(view);
                            mFbAdCount = facebookViewList.size();
                        } else {
                            getLocalAdView();
                        }
                    } else {
                        getLocalAdView();
                    }
                } else if (adType == 1) {
                    mKikaAdManager = KikaAdManager.getInstance();
                    // Asks for a view with argument 1, then 2, then 0, and takes the first
                    // non-null result. If all three are null, the promo cards are used.
                    KikaAdView kikaAdView = KikaAdManager.getKikaAdView(mContext.getApplicationContext(), 1, R.layout.ad_unit_kika_appscan);
                    if (kikaAdView == null) {
                        kikaAdView = KikaAdManager.getKikaAdView(mContext.getApplicationContext(), 2, R.layout.ad_unit_kika_appscan);
                    }
                    if (kikaAdView == null) {
                        kikaAdView = KikaAdManager.getKikaAdView(mContext.getApplicationContext(), 0, R.layout.ad_unit_kika_appscan);
                    }
                    if (kikaAdView != null) {
                        LinearLayout mAppscanAdView = createView(kikaAdView);
                        mAppscanAdView.setTag(TAG_KIKA);
                        facebookViewList.add(mAppscanAdView);
                        mFbAdCount = facebookViewList.size();
                    } else {
                        getLocalAdView();
                    }
                } else {
                    getLocalAdView ();
                }
            }
        }
    }

    /**
     * Wraps an ad view in a full-width, wrap-content vertical LinearLayout centered in its parent,
     * which gives every source the same outer container. The child must not already have a parent,
     * or addView throws.
     */
    private LinearLayout createView(View adView) {
        LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        l_params.gravity = Gravity.CENTER;

        LinearLayout mAdView = new LinearLayout(mContext);
        mAdView.setLayoutParams(l_params);
        mAdView.setOrientation(LinearLayout.VERTICAL);
        mAdView.addView(adView);
        return mAdView;
    }

    private FaceBookAdViewFactory getFBFactory() {
        return AtfScanActivity.getFaceBookAdViewFactory();
    }

    /**
     * Despite its name, this only builds the promo list and, through resetLevel, at most one promo
     * card.
     */
    private void getLocalAdView() {
        initLocalAdList();
    }

    private View getXpView() {
        return AtfScanActivity.getXpAdView();
    }

    private Admob_AdvancedFactory getmAdmobAdvancedFactory() {
        return AtfScanActivity.getAdmobAdvancedFactory();
    }

    /**
     * Does nothing when all three promoted packages are installed, and getAdView then returns
     * null. Otherwise it sets the referrer, lists the missing apps with their levels, and reads
     * the stored level, which defaults to NQMS_LEVEL on first use.
     */
    private void initLocalAdList() {
        boolean installCooler = CommonMethod.isPackageInstalled(mContext,
                "com.calretra.coolermaster");
        boolean installVault = CommonMethod.isPackageInstalled(mContext,
                "com.jallaren.ps");
        boolean installNQMS = CommonMethod.isPackageInstalled(mContext,
                "com.nqmobile.antivirus20");
        if(!installCooler||!installVault||!installNQMS){
            setReferrer();
            localAdList = new ArrayList<LocalAd>();
            if (!installCooler) {
                localAdList.add(new LocalAd("com.calretra.coolermaster", CM_LEVEL));
            }
            if (!installVault) {
                localAdList.add(new LocalAd("com.jallaren.ps", Vault_LEVEL));
            }
            if (!installNQMS) {
                localAdList.add(new LocalAd(
                        "com.nqmobile.antivirus20",
                        NQMS_LEVEL));
            }
            LogUtil2.debug("FacebookAndTumblr", "Local Ad list size : " + localAdList.size());
            jallarenSpf = NQSPFManager.getInstance(mContext).jallaRen;
            int currnetLevel = jallarenSpf.getInt(NQSPFManager.EnumJallaRen.localadlevelresult,
                    NQMS_LEVEL);
            LogUtil2.debug("FacebookAndTumblr", "Local Ad currnetLevel : "
                    + currnetLevel);
            resetLevel(currnetLevel);
        }
    }

    /**
     * Adds the promo card that matches the level to facebookViewList; a level matching none of the
     * three constants adds nothing. The tag is set on the outer container too, so callers can tell
     * which card it is without unwrapping it.
     */
    private void initLocalAdView(int level) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (level == CM_LEVEL) {
            LogUtil2.debug("FacebookAndTumblr", "Local Ad facebookViewList CM_LEVEL");
            View view = createView(initSelfAdView(mInflater, TAG_COOLER));
            view.setTag(TAG_COOLER);
            facebookViewList.add(view);
            mFbAdCount = 1;
        } else if (level == Vault_LEVEL) {
            LogUtil2.debug("FacebookAndTumblr", "Local Ad facebookViewList Vault_LEVEL");
            View view = createView(initSelfAdView(mInflater, TAG_VAULT));
            view.setTag(TAG_VAULT);
            facebookViewList.add(view);
            mFbAdCount = 1;
        }else if (level == NQMS_LEVEL) {
            LogUtil2.debug("FacebookAndTumblr", "Local Ad facebookViewList NQMS_LEVEL");
            View view = createView(initSelfAdView(mInflater, TAG_NQMS));
            view.setTag(TAG_NQMS);
            facebookViewList.add(view);
            mFbAdCount = 1;
        }
        LogUtil2.debug("FacebookAndTumblr", "Local Ad facebookViewList size : " + facebookViewList.size());
    }

    /**
     * Inflates self_ad_standard3 and fills the logo, image, title and subtitle by a
     * case-insensitive tag match. The tag is stored on both the root and download_parent because
     * onClick picks what to open from the tapped view's tag.
     */
    private View initSelfAdView(LayoutInflater mInflater, String tag) {
        View view = mInflater.inflate(R.layout.self_ad_standard3, null);
        view.setBackgroundResource(R.drawable.appscan_ad_background);
        view.setTag(tag);

        ImageView mIcon = (ImageView) view.findViewById(R.id.self_ad_logo);
        ImageView mAdImage = (ImageView) view.findViewById(R.id.self_ad_big_image);

        TextView mTitle = (TextView) view.findViewById(R.id.self_ad_name);
        TextView mSubtitle = (TextView) view.findViewById(R.id.self_ad_desc);

        View downloadBtnParent = view.findViewById(R.id.download_parent);
        downloadBtnParent.setOnClickListener(this);
        downloadBtnParent.setTag(tag);// set tag
        if (tag.equalsIgnoreCase(TAG_COOLER)) {
            // set mIcon
            mIcon.setImageResource(R.drawable.cm_logo);
            // set content img
            mAdImage.setImageResource(R.drawable.self_cooler3);
            mTitle.setText(R.string.cm_title_big);
            mSubtitle.setText(R.string.cm_big_text);
        } else if(tag.equalsIgnoreCase(TAG_VAULT)){
            // set mIcon
            mIcon.setImageResource(R.drawable.vault_logo);
            // set content img
            mAdImage.setImageResource(R.drawable.self_vault3);
            mTitle.setText(R.string.vault_title_little);
            mSubtitle.setText(R.string.vault_text_little);
        } else if(tag.equalsIgnoreCase(TAG_NQMS)){
            // set mIcon
            mIcon.setImageResource(R.drawable.ms_logo);
            // set content img
            mAdImage.setImageResource(R.drawable.nqms_card);
            mTitle.setText(R.string.ms_title);
            mSubtitle.setText(R.string.ms_subtitle);
        } else if(tag.equalsIgnoreCase(TAG_BOOSTER)){
            // set mIcon
            mIcon.setImageResource(R.drawable.booster_logo);
            // set content img
            mAdImage.setImageResource(R.drawable.self_booster3);
            mTitle.setText(R.string.booster_title_big);
            mSubtitle.setText(R.string.booster_big_text);
        }
        // Clicks on the root also reach onClick, but they are acted on only if the root's id is
        // big_layout or download_parent.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Shows the card whose level equals currnetLevel, or steps down until one matches. On a match
     * it stores currnetLevel - 1, wrapping to NQMS_LEVEL below Picoo_LEVEL. Example: CM (2) and
     * NQMS (3) are missing and 1 is stored. Level 1 misses, 0 misses and wraps to 3, so NQMS is
     * shown and 2 is stored; the next page shows CM and stores 1.
     */
    private void resetLevel(int currnetLevel) {
        if (localAdList != null&&localAdList.size()>0) {
            for (int i = 0; i < localAdList.size(); i++) {
                if(localAdList.get(i).getLevel()==currnetLevel){
                    initLocalAdView(currnetLevel);
                    int tempLevel = currnetLevel - 1;
                    if (tempLevel < Picoo_LEVEL) {//no show
                        tempLevel = NQMS_LEVEL;
                    }
                    jallarenSpf
                            .putInt(NQSPFManager.EnumJallaRen.localadlevelresult,
                                    tempLevel);
                    return;
                }
            }

            // Recursion happens only for levels 0 to 3, so a stored value outside that range shows
            // nothing. Because the list is non-empty and holds only levels 1 to 3, stepping down
            // and wrapping reaches a match within one cycle.
            if (currnetLevel <= NQMS_LEVEL && currnetLevel >= Picoo_LEVEL) {
                int tempLevel = currnetLevel-1;
                if(tempLevel>=Picoo_LEVEL){//no show
                    resetLevel(tempLevel);
                }else{
                    resetLevel(NQMS_LEVEL);
                }
            }
        }
    }

    /**
     * Empties the page container and the view list. It then removes the listeners from the
     * Facebook ads and destroys them, and destroys the AdMob factory, when those paths were taken.
     * getAdView returns null afterwards because the list is empty.
     */
    public void destroy() {
        if(mFaceTumblrView!=null){
            mFaceTumblrView.removeAllViews();
        }
        if (facebookViewList != null && facebookViewList.size() > 0) {
            facebookViewList.clear();
        }
        if (fbAdViewFactory != null) {
            fbAdViewFactory.removeFaceBookAdListener();
            fbAdViewFactory.destroyAds();
        }

        if (mAdmobAdvancedFactory != null) {
            mAdmobAdvancedFactory.destroy();
        }
    }

    /**
     * Applies the nq_margin_8dip size on the left, top and right, with no bottom padding.
     */
    private void setAdViewPadding(View view) {
        int padding = mContext.getResources().getDimensionPixelSize(
                R.dimen.nq_margin_8dip);
        view.setPadding(padding, padding, padding, 0);
    }

    /**
     * Returns only the first view even when the Facebook path loaded several, and null when no
     * source produced one.
     */
    public View getAdView() {
        View adView = null;
        if (mFbAdCount > 0) {
            if (facebookViewList != null && facebookViewList.size() > 0) {
                LogUtil2.debug("test", "getAdViews :...........facebookViewList.size() " + facebookViewList.size());
                adView = facebookViewList.get(0);
            }
        }
        return adView;
    }

    /**
     * Replacing each entry at its own index keeps the list size fixed, so the loop visits each
     * original view exactly once.
     */
    private void setPaddingAndLine() {
        if (facebookViewList != null && facebookViewList.size() > 0) {
            for (int i = 0; i < facebookViewList.size(); i++) {
                setAdViewPadding(facebookViewList.get(i));
                View view = createView(facebookViewList.get(i));
                view.setTag(TAG_FB);

                facebookViewList.remove(i);
                facebookViewList.add(i, view);
            }
        }
    }

    /**
     * Chooses the booster or result-page referrer; it runs only when promo cards are about to be
     * built.
     */
    private void setReferrer() {
        if (isFromBooster) {
            mDownloadAppReferrer = "&referrer=utm_source%3DATF%26utm_medium%3DBoosterATFScanResult%26utm_content%3DBanner%26utm_campaign%3DNQself";
        } else {
            mDownloadAppReferrer = "&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.big_layout:
                case R.id.download_parent:
                // Views without a tag, or with a tag that matches no case, are ignored.
                if (v.getTag() != null) {
                    if (v.getTag().toString().equalsIgnoreCase(TAG_COOLER)) {
                        // jump to cooler

                        PackageUtils2.openMarket(mContext, "com.calretra.coolermaster",
                                mDownloadAppReferrer);
                        String eventEntry;
                        if (isFromBooster) {
                            eventEntry = "CM_NQself_ad3";
                        } else {
                            eventEntry = "CM_NQself_Banner";
                        }
                        String eventCategory;
                        String eventAction;
                        if (isFromBooster) {
                            eventCategory = "Ad Clicks";
                            eventAction = "Booster ATF Scan Result Click";
                        } else {
                            eventCategory = "Ad Clicks";
                            eventAction = "Result Page NQself Click";
                        }
                        EventTracker.trackEvent(eventCategory , eventAction,
                                eventEntry, null);
                    } else if (v.getTag().toString()
                            .equalsIgnoreCase(TAG_VAULT)) {
                        // jump to Vault
                        PackageUtils2.openMarket(mContext, "com.jallaren.ps",
                        		mDownloadAppReferrer);
                        String eventEntry;
                        if (isFromBooster) {
                            eventEntry = "VT_NQself_ad3";
                        } else {
                            eventEntry = "VT_NQself_Banner";
                        }
                        String eventCategory;
                        String eventAction;
                        if (isFromBooster) {
                            eventCategory = "Ad Clicks";
                            eventAction = "Booster ATF Scan Result Click";;
                        } else {
                            eventCategory = "Ad Clicks";
                            eventAction = "Result Page NQself Click";
                        }
                        EventTracker.trackEvent(eventCategory , eventAction,
                                eventEntry, null);
                    } else if (v.getTag().toString()
                            .equalsIgnoreCase(TAG_NQMS)) {
                        // jump to NQMS
                        PackageUtils2.openMarket(mContext,
                                "com.nqmobile.antivirus20", mDownloadAppReferrer);
                        String eventEntry = null;
                        if (isFromBooster) {
                            eventEntry = "NQMS_NQself_ad3";
                        } else {
                            eventEntry = "NQMS_NQself_Banner";
                        }
                        String eventCategory;
                        String eventAction;
                        if (isFromBooster) {
                            eventCategory = "Ad Clicks";
                            eventAction = "Booster ATF Scan Result Click";;
                        } else {
                            eventCategory = "Ad Clicks";
                            eventAction = "Result Page NQself Click";
                        }
                        EventTracker.trackEvent(eventCategory , eventAction,
                                eventEntry, null);
                    } else if (v.getTag().toString().equalsIgnoreCase(TAG_BOOSTER)) {
                        // jump to Booster
                        PackageUtils2.openMarket(mContext,
                                "com.jallaren.mobileguard", mDownloadAppReferrer);
                        String eventEntry = null;
                        if (isFromBooster) {
                            eventEntry = "Booster_NQself_ad3";
                        } else {
                            eventEntry = "Booster_NQself_Banner";
                        }
                        String eventCategory;
                        String eventAction;
                        if (isFromBooster) {
                            eventCategory = "Ad Clicks";
                            eventAction = "Booster ATF Scan Result Click";;
                        } else {
                            eventCategory = "Ad Clicks";
                            eventAction = "Result Page NQself Click";
                        }
                        EventTracker.trackEvent(eventCategory , eventAction,
                                eventEntry, null);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Takes effect only when addAd used the AdMob path; otherwise the listener is dropped.
     */
    public void setAdmobAdvancedListener(AdmobAdvancedLoaderListener listener) {
        if(mAdmobAdvancedFactory!=null){
            mAdmobAdvancedFactory.setAdvancedListener(listener);
        }
    }
}
