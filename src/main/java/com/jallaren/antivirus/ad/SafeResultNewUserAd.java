/*
 * Builds at most one ad view for the scan result screen and returns it to the caller through
 * getAdView. The constructor skips ad creation for in-app members. Otherwise addAd shows a ready
 * native ad from TorneRelAdLoader in the container, or falls back to a self-promotion view that
 * SelfAdManager picks. Whichever view is built goes into facebookViewList, and mFbAdCount is set
 * to 1. Clicks on self-promotion views come back to onClick, which uses the view's tag to pick a
 * market listing and an analytics event; destroy empties the list and drops the listener.
 */
package com.jallaren.antivirus.ad;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.library.ad.AdManager;
import com.library.ad.core.AdActionListener;
import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public class SafeResultNewUserAd implements View.OnClickListener {

    private static final String TAG = "SafeResultNewUserAd";

    /**
     * Tag values for ad views; only TAG_ADMOB and TAG_FB are assigned to views in the code shown
     * here.
     */
    public static final String TAG_FB = "tag_fb";
    public static final String TAG_MOPUB = "tag_mopub";
    public static final String TAG_ADMOB = "tag_admob";
    public static final String TAG_ADMOB_BANNER = "tag_admob_banner";
    public static final String TAG_XP = "tag_xp";

    private ResultActivity mContext;
    private ViewGroup adContainer;
    /**
     * Set to 1 once a view has been added to facebookViewList. getAdView needs both this and a
     * non-empty list before it returns anything.
     */
    private int mFbAdCount = 0;
    /**
     * Holds the built ad view at index 0. Only addAd's paths add to it, and each adds at most one
     * view per construction.
     */
    private List<View> facebookViewList = new ArrayList<View>();
    /**
     * Read once in the constructor and fixed for the life of this instance.
     */
    private final boolean isSkipAdRequestOnce;
    private AdManager mAdManager;

    /**
     * Ad creation happens here, so the view is ready (or absent) as soon as construction returns.
     */
    public SafeResultNewUserAd(ResultActivity mcontext, ViewGroup adContainer) {
        this.mContext = mcontext;
        this.adContainer = adContainer;
        // Reads the flag before it is reset below, so this instance sees any value set beforehand.
        isSkipAdRequestOnce = NQSPFManager.getInstance(mContext).imConfig.getBoolean(NQSPFManager.EnumIMConfig.isSkipAdRequestOnce, false);
        LogUtil2.debug("firstAds", "isSkipAdRequestOnce = " + isSkipAdRequestOnce);
        // For in-app members no view is added, mFbAdCount stays 0, and getAdView returns null.
        if (!AppPreferences.isInAppMember(mContext)) {
            addAd();
        }
        // Clears the flag after it has been read, so later instances read false unless something
        // sets it again.
        NQSPFManager.getInstance(mContext).imConfig.putBoolean(NQSPFManager.EnumIMConfig.isSkipAdRequestOnce, false);
    }

    private void addAd() {
        // Show the preloaded native ad if it is ready, otherwise fall back to a local self-promotion ad
        if (TorneRelAdLoader.isNativeAdReady("YOUR_NATIVE_AD_UNIT_ID")) {
            TorneRelAdLoader.showNativeAd("YOUR_NATIVE_AD_UNIT_ID", adContainer);
            // The loader places the ad inside adContainer, so the first child is taken as the ad
            // view. If the container has no child, nothing is recorded and getAdView returns null,
            // even though the loader was asked to show the ad.
            View adView = adContainer.getChildAt(0);
            if (adView != null) {
                // The TorneRel native ad comes from the AdMob network (CrashApplication's config).
                adView.setTag(TAG_ADMOB);
                // The same view is both a child of adContainer and the entry getAdView returns.
                facebookViewList.add(adView);
                mFbAdCount = 1;
            }
        } else {
            getLocalAdView();
        }
    }

    /**
     * Maps a stored display counter to an ad id string. For example, a counter of 2 gives "37".
     * The default of -1 for a missing key, or any value other than 0, 1 or 2, gives "38".
     */
    private String getNativeAdId() {
        String nativeAdIdInString = "";
        int adsTimes = NQSPFManager.getInstance(mContext).jallaRen
                .getInt(NQSPFManager.EnumJallaRen.show_fb_admob_times_10, -1);

        if (adsTimes == 0) {
            nativeAdIdInString = "35";
        } else if (adsTimes == 1) {
            nativeAdIdInString = "36";
        } else if (adsTimes == 2) {
            nativeAdIdInString = "37";
        } else {
            nativeAdIdInString = "38";
        }
        return nativeAdIdInString;
    }

    private void getLocalAdView() {
        // Asks SelfAdManager for a promotion level using the localadlevelresult preference key. A
        // result of -1 means there is no local ad, and nothing is built.
        int level_ad = SelfAdManager.initLocalAdList(mContext, NQSPFManager.EnumJallaRen.localadlevelresult);
        if (level_ad != -1) {
            initLocalAdView(level_ad);
        }
    }

    /**
     * Each level constant maps to one tag string, which is passed both to the layout builder and
     * to setTag. onClick matches on those same strings, ignoring case, so a tag renamed here must
     * also be renamed there. A level that matches no branch leaves adview null and adds nothing.
     */
    private void initLocalAdView(int level_ad) {
        View adview = null;
        if (level_ad == SelfAdManager.MAKE_9_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList MAKE_9_LEVEL");
            // Passes this as the click listener, which is how taps on the promotion view reach
            // onClick.
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_make_9");
            adview.setTag("self_ad_tag_make_9");
        } else if (level_ad == SelfAdManager.WORD_GO_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList WORD_GO_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_word_go");
            adview.setTag("self_ad_tag_word_go");
        } else if (level_ad == SelfAdManager.CM_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList CM_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_cooler");
            adview.setTag("self_ad_tag_cooler");
        } else if (level_ad == SelfAdManager.Vault_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList Vault_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_vault");
            adview.setTag("self_ad_tag_vault");
        } else if (level_ad == SelfAdManager.NQMS_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList NQMS_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_nqms");
            adview.setTag("self_ad_tag_nqms");
        } else if (level_ad == SelfAdManager.APD_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList NQ_APD_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_apd");
            adview.setTag("self_ad_tag_apd");
        } else if (level_ad == SelfAdManager.CALL_BLOCKER_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList CALL_BLOCKER_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_call_blocker");
            adview.setTag("self_ad_tag_call_blocker");
        } else if (level_ad == SelfAdManager.Wifi_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList Wifi_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_wifi");
            adview.setTag("self_ad_tag_wifi");
        } else if (level_ad == SelfAdManager.FRUIT_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList FRUIT_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_fruit");
            adview.setTag("self_ad_tag_fruit");
        } else if (level_ad == SelfAdManager.STK_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList STK_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_stk");
            adview.setTag("self_ad_tag_stk");
        } else if (level_ad == SelfAdManager.Booster_LEVEL) {
            LogUtil2.debug("SelfAd", "Local Ad facebookViewList Booster_LEVEL");
            adview = SelfAdManager.initViewWithScanLayout(mContext, this, "self_ad_tag_booster");
            adview.setTag("self_ad_tag_booster");
        }
        if (adview != null) {
            facebookViewList.add(adview);
            mFbAdCount = 1;
        }
        // Logs the list size, which is 0 or 1 after a single call.
        LogUtil2.debug("SelfAd", "Local Ad facebookViewList size : " + facebookViewList.size());
    }

    /**
     * Gives every listed view the padding from setAdViewPadding and replaces its tag with TAG_FB.
     * Because onClick matches only the self_ad_tag strings, a self-promotion view handled here no
     * longer matches any branch in onClick.
     */
    private void setPaddingAndLine() {
        if (null != facebookViewList && facebookViewList.size() > 0) {
            for (int i = 0; i < facebookViewList.size(); i++) {
                setAdViewPadding(facebookViewList.get(i));
                facebookViewList.get(i).setTag(SafeResultNewUserAd.TAG_FB);
            }
        }
    }


    /**
     * Uses the dimension as the left and right padding, a quarter of it as the top padding, and
     * zero at the bottom. For example, 32 px gives (32, 8, 32, 0). Integer division rounds down,
     * so 30 px gives a top padding of 7.
     */
    private void setAdViewPadding(View adView) {
        Resources res = mContext.getResources();
        int padding_32dip = res.getDimensionPixelSize(R.dimen.nq_ad_tumbler_commen_padding);
        int padding_8dip = padding_32dip / 4;
        adView.setPadding(padding_32dip, padding_8dip, padding_32dip, 0);
    }

    /**
     * After this call the list is empty, so getAdView returns null even though mFbAdCount stays 1.
     */
    public void destroy() {
        if (null != facebookViewList && facebookViewList.size() > 0) {
            facebookViewList.clear();
        }
        if (mAdManager != null) {
            LogUtil2.info(TAG, "destroy mAdManager");
            // Removes the listener before the reference is dropped, so the manager no longer holds
            // a callback into this object.
            mAdManager.setAdActionListener((AdActionListener) null);
            mAdManager = null;
        }
    }

    /**
     * Returns only the first view, or null when no ad was built, after destroy, or for in-app
     * members. Callers have to handle null.
     */
    public View getAdView() {
        if (mFbAdCount > 0 && facebookViewList != null && facebookViewList.size() > 0) {
            LogUtil2.debug("test", "getAdViews :...........facebookViewList.size() " + facebookViewList.size() );
            return facebookViewList.get(0);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the two layout ids below are handled, and a tap on any other view is ignored.
        int id = view.getId();

        if (id == R.id.big_layout
                || id == R.id.download_parent) {
            // Views without a tag cannot be mapped to a target, so the click is dropped.
            if (view.getTag() == null) {
                return;
            }
            // The tag set in initLocalAdView decides which market listing is opened and which
            // analytics label is sent.
            String str = view.getTag().toString();
            if ("self_ad_tag_make_9".equalsIgnoreCase(str)) {
                PackageUtils2.openMarket(mContext, "com.number.puzzle.game.make9", "&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself");
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "Make_9_NQself_ad2", null);
            } else if ("self_ad_tag_word_go".equalsIgnoreCase(str)) {
                PackageUtils2.openMarket(mContext, "com.crossword.puzzle.games", "&referrer=utm_source%3DATF%26utm_medium%3DNQPromo%26utm_campaign%3DNQself_ad2");
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "Word_Go_NQself_ad2", null);
            } else if ("self_ad_tag_cooler".equalsIgnoreCase(str)) {
                PackageUtils2.openMarket(mContext, "com.calretra.coolermaster", "&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself");
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "CM_NQself_Banner", null);
            } else if ("self_ad_tag_vault".equalsIgnoreCase(str)) {
                PackageUtils2.openMarket(mContext, "com.jallaren.ps", "&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself");
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "VT_NQself_Banner", null);
            } else if ("self_ad_tag_nqms".equalsIgnoreCase(str)) {
                PackageUtils2.openMarket(mContext, "com.nqmobile.antivirus20", "&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself");
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "NQMS_NQself_Banner", null);
            } else if ("self_ad_tag_apd".equalsIgnoreCase(str)) {
                // For this and the following tags, the market is opened only when the ATF or POWER
                // build flag is set, and each flag passes its own referrer. If neither flag is
                // set, no market page opens, but the click event below is still tracked.
                if (AppBuildConfig.IS_ATF_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.apdnews", "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
                } else if (AppBuildConfig.IS_POWER_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.apdnews", "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
                }
                // The tracking call sits outside the build-flag check, so it runs for every tap on
                // this tag.
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "News_NQself_ad2", null);
            } else if ("self_ad_tag_call_blocker".equalsIgnoreCase(str)) {
                if (AppBuildConfig.IS_ATF_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.jallaren.mm", "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
                } else if (AppBuildConfig.IS_POWER_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.jallaren.mm", "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
                }
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "CallBlocker_NQself_ad2", null);
            } else if ("self_ad_tag_wifi".equalsIgnoreCase(str)) {
                if (AppBuildConfig.IS_ATF_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.security.wifi.boost", "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
                } else if (AppBuildConfig.IS_POWER_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.security.wifi.boost", "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
                }
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "WiFi_NQself_ad2", null);
            } else if ("self_ad_tag_fruit".equalsIgnoreCase(str)) {
                if (AppBuildConfig.IS_ATF_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.picoo.fruit.puzzle.match", "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
                } else if (AppBuildConfig.IS_POWER_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.picoo.fruit.puzzle.match", "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
                }
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "Fruit_Go_NQself_ad2", null);
            } else if ("self_ad_tag_stk".equalsIgnoreCase(str)) {
                if (AppBuildConfig.IS_ATF_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.jallaren.aotkiller", "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
                } else if (AppBuildConfig.IS_POWER_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.jallaren.aotkiller", "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
                }
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "STK_NQself_ad2", null);
            } else if ("self_ad_tag_booster".equalsIgnoreCase(str)) {
                if (AppBuildConfig.IS_ATF_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.jallaren.mobileguard", "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
                } else if (AppBuildConfig.IS_POWER_BUILD) {
                    PackageUtils2.openMarket(mContext, "com.jallaren.mobileguard", "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
                }
                // The last branch; a tag that matches none of the strings, including TAG_FB, falls
                // through without any action.
                EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "Booster_NQself_Banner", null);
            }
        }
    }
}
