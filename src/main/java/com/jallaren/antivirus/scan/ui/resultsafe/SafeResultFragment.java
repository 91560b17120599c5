/*
 * Shows the safe scan result page inside a ResultActivity and decides which ads appear on it.
 * onCreateView reads scan counts and the has_interstitial / has_virus flags from the activity's
 * intent. It then either shows a cached interstitial first and loads the result-page ad once it
 * closes, or goes straight to the result-page ad, swapping the safe view for the ad container and
 * sliding the ad in. Two local broadcast receivers are registered in onCreateView and removed in
 * onDestroy. One hides the ad container; the other sets sdcardReturned, so onResume can animate
 * the SD card icon into another icon and change what a click on it opens. The adTag field is
 * rewritten from the tag of whichever ad view was inspected last and is read by isThirdPartyAd and
 * addAdToContainer.
 */
package com.jallaren.antivirus.scan.ui.resultsafe;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.library.ad.AdLoader;
import com.library.ad.core.AdActionListener;
import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.SafeResultNewUserAd;
import com.jallaren.antivirus.ad.TorneRelAd.TaurusAdListener;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.sdcard.SdCardScanActivity;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NetworkUtil;
import com.jallaren.antivirus.util.SettingsStore;
import com.telromex.antivirus.R;
import com.tornerel.ads.core.api.TorneRelAdLoader;

public class SafeResultFragment extends Fragment implements View.OnClickListener {

    /**
     * String form of the tag of the ad view inspected last, or null when that view or its tag is
     * null; several methods overwrite it before isThirdPartyAd or addAdToContainer read it.
     */
    String adTag;
    private View rootView;
    RelativeLayout safeRootView;
    /**
     * Parent of the ad area; it is hidden at creation and made visible only when an ad view
     * exists.
     */
    private View sdcardAdOtherView;
    /**
     * The icon that playBoosterAnimation slides and redraws; handleAdView points it at
     * titleSdcardIcon when no ad view exists, so the animation then targets the title-bar icon.
     */
    ImageView sdcardIcon;
    RelativeLayout topSafeView;
    ResultActivity activity;
    private SettingsStore<NQSPFManager.EnumJallaRen> spManager;
    /**
     * Set by sdcardReceiver when the SD card scan broadcasts its return. Together with
     * boosterShown, it decides both whether onResume animates the icon and what a click on the
     * icon does.
     */
    boolean sdcardReturned = false;
    private boolean boosterShown = false;
    SafeResultNewUserAd safeAd;
    private AdLoader interstitialAd;
    RelativeLayout safeTopLayout;
    LinearLayout adContainer;
    private TextView descText;
    RelativeLayout titleTopSafeView;
    /**
     * The interstitial path is taken only when this is true and hasVirus is false.
     */
    private boolean hasInterstitial = false;
    private boolean hasVirus = false;
    private ImageView titleSdcardIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil2.info("ResultSafeAdFragment", "enter ResultSafeAdFragment onCreateView");
        // The cast requires the host to be a ResultActivity; any other host throws
        // ClassCastException here.
        activity = (ResultActivity) getActivity();
        registerSdcardReceiver();
        // A broadcast with this action makes resultAdReceiver hide adContainer.
        LocalBroadcastManager.getInstance(activity).registerReceiver(resultAdReceiver,
                new IntentFilter("action_result_ad_gone"));

        spManager = NQSPFManager.getInstance(activity).jallaRen;
        rootView = inflater.inflate(R.layout.appscan_result_first_safe_fragment,
                container, false);
        safeRootView = rootView.findViewById(R.id.safe_root_view);
        safeTopLayout = rootView.findViewById(R.id.safe_rl_top);
        ImageView imageView = rootView.findViewById(R.id.ic_go_up);
        topSafeView = rootView.findViewById(R.id.top_safe_view);
        imageView.setImageResource(R.drawable.result_back);
        sdcardAdOtherView = rootView.findViewById(R.id.sdcard_ad_otherview_parent);
        adContainer = rootView.findViewById(R.id.adview_show);
        // Both ad areas start hidden; only the ad paths started by showAdOrOtherAds make them
        // visible.
        sdcardAdOtherView.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        // Missing extras default to false, which leads showAdOrOtherAds to the direct-ad path
        // without an interstitial.
        Intent intent = activity.getIntent();
        if (intent != null) {
            hasInterstitial = intent.getBooleanExtra("has_interstitial", false);
            hasVirus = intent.getBooleanExtra("has_virus", false);
        }

        LinearLayout safeBack = rootView.findViewById(R.id.full_screen_back);
        sdcardIcon = rootView.findViewById(R.id.full_screen_sdcard);
        safeBack.setOnClickListener(this);
        sdcardIcon.setOnClickListener(this);

        titleTopSafeView = rootView.findViewById(R.id.root_title_top_safe_view);
        LinearLayout safeTitleBack = rootView.findViewById(R.id.root_title_full_screen_back);
        titleSdcardIcon = rootView.findViewById(R.id.root_title_full_screen_sdcard);
        descText = rootView.findViewById(R.id.ad_safe_text_desc_noremain);
        safeTitleBack.setOnClickListener(this);
        titleSdcardIcon.setOnClickListener(this);

        // Must come after descText is looked up, because fillScanCounts writes to it.
        fillScanCounts(rootView);
        activity.updateResultView(true);

        // fromVirus stays false when the fragment was created without arguments.
        if (getArguments() != null) {
            fromVirus = (getArguments().getBoolean("from_virus_fragmet"));
        }
        // Runs last because both ad paths touch the views looked up above.
        showAdOrOtherAds();

        return rootView;
    }

    /**
     * Counts are shown as decimal strings, and a missing extra shows as 0; descText is set only
     * when the activity has an intent.
     */
    private void fillScanCounts(View rootView) {
        Intent intent = activity.getIntent();
        TextView localCountText = rootView.findViewById(R.id.ad_count2_top_text);
        TextView cloudCountText = rootView.findViewById(R.id.ad_count3_top_text);
        if (intent != null) {
            cloudCountText.setText("" + intent.getIntExtra("scan_safe_cloud_count", 0));
            localCountText.setText("" + intent.getIntExtra("scan_safe_local_count", 0));
            descText.setText(R.string.scanresult_safe_cloudingfailed_desc);
        }
    }

    private void showAdOrOtherAds() {
        LogUtil2.info("ResultSafeAdFragment", "showInterstitialAdOrOtherAds：" +
                "hasInterstitial:" + hasInterstitial + ",hasVirus:" + hasVirus);
        // Example: hasInterstitial=true with hasVirus=false goes to the else branch; every other
        // combination, including both false, shows the result-page ad directly.
        if (!hasInterstitial || hasVirus) {//不用显示插屏
            LogUtil2.info("ResultSafeAdFragment", "不展示插屏，展示其他广告");
            safeAd = new SafeResultNewUserAd((ResultActivity) getActivity(), adContainer);
            View adView = safeAd.getAdView();
            // Without an ad view nothing else happens, and the safe view stays as laid out.
            if (adView != null) {
                adjustAdTranslation(adView);
                handleAdView();
                // Unlike loadNewUserAd, this path swaps the safe view for the ad only after a 500
                // ms delay.
                showAdWithDelay(adView);
            }
        } else {//先展示插屏广告
            showInterstitialAd();
        }
    }

    /**
     * Only a view tagged as a banner is handled: after its first layout, safeTopLayout is shifted
     * down to sit centred in the space between topSafeView and the banner.
     */
    void adjustAdTranslation(final View adView) {
        adTag = getAdTag(adView);
        if (adTag != null && "tag_admob_banner".equalsIgnoreCase(adTag)) {
            adView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so the translation is
                            // applied once per ad view.
                            adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (adView.getLayoutParams() != null) {
                                // The height comes from the layout params, so the negative values
                                // for match_parent and wrap_content fail the check below and leave
                                // the layout unmoved.
                                int adHeight = adView.getLayoutParams().height;
                                LogUtil2.info("ResultSafeAdFragment", "adHeight = " + adHeight);
                                if (adHeight > 0) {
                                    int bottomMargin = DisplayUtil.getScreenHeight(CrashApplication.getInstance());
                                    // Example: screen height 1920, adHeight 250, topSafeView
                                    // bottom 400 and safeTopLayout height 600 give
                                    // (1920-250-400-600)/2 = 335 px downward.
                                    int translationY = (bottomMargin - adHeight - topSafeView.getBottom()
                                            - safeTopLayout.getHeight()) / 2;
                                    LogUtil2.info("ResultSafeAdFragment", "translationY = " + translationY);
                                    safeTopLayout.setTranslationY(translationY);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The SD card icon show event is tracked whenever safeAd exists. A third-party tag also uses
     * up one result-page count. When there is no ad view, the safe views are restored and the
     * title-bar icon becomes the animated one.
     */
    void handleAdView() {
        if (safeAd != null) {
            View adView = safeAd.getAdView();
            EventTracker.trackEvent("Scan SD Card", "Scan Result Scan SD Card Show", "icon", null);
            if (adView != null) {
                adTag = getAdTag(adView);
                LogUtil2.debug("ResultSafeAdFragment", "ResultSafeAdFragment getAdData----adview not null mAdTag = " + adTag);
                if (adTag != null) {
                    if (isThirdPartyAd()) {
                        LogUtil2.info("ResultSafeAdFragment", "ResultSafeAdFragment getAdData----adView not null jump2OtherView");
                        decrementResultPageCount();
                    } else {
                        LogUtil2.info("ResultSafeAdFragment", "ResultSafeAdFragment getAdData----adview not null jump2OtherView");
                    }
                } else {
                    LogUtil2.info("ResultSafeAdFragment", "ResultSafeAdFragment getAdData----adview not null and mAdTag is null" +
                            " jump2OtherView");
                }
            } else {
                LogUtil2.warn("ResultSafeAdFragment", "ResultSafeAdFragment getAdData----adview null");
                safeRootView.setVisibility(View.VISIBLE);
                sdcardAdOtherView.setVisibility(View.GONE);
                titleTopSafeView.setVisibility(View.VISIBLE);
                sdcardIcon = titleSdcardIcon;
            }
        }
    }

    private boolean isThirdPartyAd() {
        // equalsIgnoreCase returns false for a null argument, so a null adTag counts as not
        // third-party.
        return "tag_fb".equalsIgnoreCase(adTag) ||
                "tag_admob".equalsIgnoreCase(adTag) ||
                "tag_xp".equalsIgnoreCase(adTag) ||
                "tag_mopub".equalsIgnoreCase(adTag) ||
                "tag_admob_banner".equalsIgnoreCase(adTag);
    }


    /**
     * Returns the tag's toString() value, or null when the view or its tag is null.
     */
    String getAdTag(View adView) {
        if (adView == null) {
            return null;
        }
        String adTag = null;
        if (adView.getTag() != null) {
            adTag = adView.getTag().toString();
        }
        return adTag;
    }

    /**
     * Chooses one stored counter and decrements it if it is positive. When use_old_fb_id_for_users
     * is true, result_firstpage_num_new is used unless it is still -1 (unset); in that case
     * result_firstpage_num is read and written instead. Otherwise result_firstpage_num_10 is used.
     */
    private void decrementResultPageCount() {
        int currentCount = -1;//结果页展示次数
        NQSPFManager.EnumJallaRen sPManagerType = null;

        boolean useNewAdId = spManager.getBoolean(NQSPFManager.EnumJallaRen.use_old_fb_id_for_users, false);
        if (useNewAdId) {
            currentCount = spManager.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num_new, -1);
            if (currentCount == -1) {
                currentCount = spManager.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num, -1);
                sPManagerType = NQSPFManager.EnumJallaRen.result_firstpage_num;
            } else {
                sPManagerType = NQSPFManager.EnumJallaRen.result_firstpage_num_new;
            }
        } else {
            currentCount = spManager.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num_10, -1);
            sPManagerType = null;
        }

        // A count of -1 (never set) or 0 is left unchanged in storage.
        if (currentCount > 0) {
            currentCount--;
            LogUtil2.info("ResultSafeAdFragment", "展示新结果页次数剩余： " + currentCount + " 次");
            if (useNewAdId) {
                // The write goes back to the same key the value was read from, as chosen above.
                spManager.putInt(sPManagerType,
                        currentCount);
            } else {
                spManager.putInt(
                        NQSPFManager.EnumJallaRen.result_firstpage_num_10,
                        currentCount);
            }
        } else {
            LogUtil2.info("ResultSafeAdFragment", "展示新结果页次数剩余：0 次");
        }
        // Example: a stored 1 becomes 0 and is saved, and this block then marks the user status. A
        // stored 0 skips the decrement but still reaches this block, so the status is written
        // again on each call.
        if (currentCount == 0) {
            spManager.putInt(NQSPFManager.EnumJallaRen.result_user_status, 1);
            spManager.putBoolean(NQSPFManager.EnumJallaRen.result_user_hassetStatus, true);
        }
    }

    private BroadcastReceiver sdcardReceiver;

    /**
     * The filter already restricts the action; the check in onReceive also guards against a null
     * action.
     */
    private void registerSdcardReceiver() {
        sdcardReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals("com.telromex.antivirus.sdcardreturn")) {
                    sdcardReturned = true;
                    LogUtil2.debug("receiver", "get SDCARD_RETURN_ACTION");
                }
            }

        };

        IntentFilter intentFilter = new IntentFilter("com.telromex.antivirus.sdcardreturn");
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                sdcardReceiver, intentFilter);
    }

    private void unregisterSdcardReceiver() {
        // The receiver is unregistered only if registerSdcardReceiver created it.
        if (sdcardReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(sdcardReceiver);
        }
    }

    private boolean fromVirus = false;

    /**
     * The null check covers a broadcast arriving before onCreateView has looked up the container.
     */
    private BroadcastReceiver resultAdReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }

    };

    private void unregisterResultReceiver() {
        if (resultAdReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(resultAdReceiver);
        }
    }

    /**
     * Runs for non-members, and for members only when the booster package is installed. It slides
     * the icon right by its own width over 500 ms, swaps its image at the end and slides it back.
     */
    private void playBoosterAnimation() {
        if (sdcardIcon == null) {
            return;
        }

        if (!AppPreferences.isInAppMember(activity) || (AppPreferences.isInAppMember(activity) && CommonMethod.isPackageInstalled(activity, "com.jallaren.mobileguard"))) {
            // Set before the animation starts, so a later onResume does not start it again.
            boosterShown = true;
            TranslateAnimation translate = new TranslateAnimation(0,
                    sdcardIcon.getWidth(), 0, 0);
            translate.setDuration(500);
            // fillAfter keeps the icon at the shifted position until the return animation replaces
            // it.
            translate.setFillAfter(true);
            sdcardIcon.startAnimation(translate);
            translate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtil2.info("ResultSafeAdFragment", "is install booster ? " + CommonMethod.isPackageInstalled(activity, "com.jallaren.mobileguard"));
                    // The image is chosen from the booster's install state at the moment the first
                    // slide ends, not when it started.
                    if (CommonMethod.isPackageInstalled(activity, "com.jallaren.mobileguard")) {
                        sdcardIcon
                                .setImageResource(R.drawable.app_scan_result_boost);
                        EventTracker.trackEvent("Scan Result Page", "Boost Icon Show", null, null);
                    } else {
                        sdcardIcon
                                .setImageResource(R.drawable.app_scan_result_stk_ad);
                        EventTracker.trackEvent("Scan Result Page", "STK Icon Show", null, null);
                    }

                    // Starts one icon width to the right and moves back to 0, undoing the first
                    // slide.
                    TranslateAnimation translate = new TranslateAnimation(
                            sdcardIcon.getWidth(), 0, 0, 0);
                    translate.setDuration(500);
                    translate.setFillAfter(true);
                    sdcardIcon.startAnimation(translate);

                }

            });
        }
    }

    private void showAdWithDelay(final View adView) {
        // The impression is reported and the ad area shown at once; hiding the safe view and
        // inserting the ad wait 500 ms on rootView's message queue.
        reportSelfAdShow(adView);
        sdcardAdOtherView.setVisibility(View.VISIBLE);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                safeRootView.setVisibility(View.GONE);
                // adTag is re-read here because other calls may have overwritten it during the
                // delay.
                adTag = getAdTag(adView);
                LogUtil2.debug("ResultSafeAdFragment", "ResultSafeAdFragment jump2OtherView" +
                        " mAdTag == null ? " + (adTag == null));
                addAdToContainer(adView);
                playAdAnimation();
            }
        }, 500);
    }

    private void showInterstitialAd() {

        LogUtil2.info("ResultSafeAdFragment", "InterstitialAdid = " + "YOUR_TORNEREL_INTERSTITIAL_AD_ID" +
                ",hasCache = " + TorneRelAdLoader.isInterstitialReady("YOUR_TORNEREL_INTERSTITIAL_AD_ID"));
        // The interstitial is shown only when the network is up and one is already cached for this
        // id; otherwise the result-page ad loads immediately.
        if (NetworkUtil.isNetworkAvailable() && TorneRelAdLoader.isInterstitialReady("YOUR_TORNEREL_INTERSTITIAL_AD_ID")) {
            LogUtil2.info("ResultSafeAdFragment","展示插屏广告");
            TorneRelAdLoader.showInterstitial("YOUR_TORNEREL_INTERSTITIAL_AD_ID", new TaurusAdListener() {
                @Override
                public void onAdClosed() {
                    // The ad closes asynchronously, so the fragment may already be detached;
                    // loading is skipped then.
                    if (isAdded()) {
                        loadNewUserAd();
                    }
                }
            });
        } else {
            if (!NetworkUtil.isNetworkAvailable()) {
                LogUtil2.info("ResultSafeAdFragment", "无网络，直接展示结果动画");
            }
            loadNewUserAd();
        }
    }

    /**
     * Unlike the direct path, this swaps the safe view for the ad at once and starts the slide-in
     * animation itself.
     */
    void loadNewUserAd() {
        safeAd = new SafeResultNewUserAd((ResultActivity) getActivity(), adContainer);
        View adView = safeAd.getAdView();
        if (adView != null) {
            adjustAdTranslation(adView);
            handleAdView();
            jump2OtherView(adView);
            playAdAnimation();
        }
    }

    void jump2OtherView(View adView) {
        if (adView == null) {
            return;
        }
        reportSelfAdShow(adView);
        sdcardAdOtherView.setVisibility(View.VISIBLE);
        safeRootView.setVisibility(View.GONE);
        adTag = getAdTag(adView);
        LogUtil2.debug("ResultSafeAdFragment", "ResultSafeAdFragment jump2OtherView" +
                " mAdTag == null ? " + (adTag == null));
        addAdToContainer(adView);
    }

    void addAdToContainer(View adView) {
        // Only tagged ads that are not third-party are inserted here; untagged and third-party
        // views are not added by this method.
        if (adTag == null || isThirdPartyAd()) {
            return;
        }
        // A view can have only one parent, and addView would throw IllegalStateException
        // otherwise, so the current parent is emptied first; this also removes any siblings the
        // view had there.
        if (adView.getParent() != null) {
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
        }
        // Index 0 places the ad first in the container.
        adContainer.addView(adView, 0);
    }

    /**
     * 自有广告展示统计
     */
    private void reportSelfAdShow(View adView) {
        if (adView == null) {
            return;
        }
        // Also refreshes adTag as a side effect. Each known own-ad tag maps to one impression
        // label, while null and unknown tags are not reported.
        adTag = getAdTag(adView);
        if (adTag != null) {
            if ("self_ad_tag_make_9".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "Make_9_NQself_ad2", null);
            } else if ("self_ad_tag_stk".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "STK_NQself_ad2", null);
            } else if ("self_ad_tag_booster".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "Booster_NQself_Banner", null);
            } else if ("self_ad_tag_word_go".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "Word_Go_NQself_ad2", null);
            } else if ("self_ad_tag_cooler".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "CM_NQself_Banner", null);
            } else if ("self_ad_tag_vault".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "VT_NQself_Banner", null);
            } else if ("self_ad_tag_nqms".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "NQMS_NQself_Banner", null);
            } else if ("self_ad_tag_apd".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "News_NQself_ad2", null);
            } else if ("self_ad_tag_call_blocker".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "CallBlocker_NQself_ad2", null);
            } else if ("self_ad_tag_wifi".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "WiFi_NQself_ad2", null);
            } else if ("self_ad_tag_fruit".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "Fruit_Go_NQself_ad2", null);
            }
        }
    }

    void playAdAnimation() {
        // Called after a delay or when an ad closes, when the fragment may no longer have an
        // activity.
        if (getActivity() == null) {
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.result_ad_facebook_tumblr);
        LayoutAnimationController lac = new LayoutAnimationController(
                animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each child starts 0.2 of the animation's duration after the previous one; the animation
        // plays on the container's next layout pass.
        lac.setDelay(0.2f);
        adContainer.setLayoutAnimation(lac);
    }

    @Override
    public void onResume() {
        // Triggered when the user comes back from the SD card scan. It plays at most once, because
        // boosterShown stays true afterwards.
        if (sdcardReturned && !boosterShown) {
            playBoosterAnimation();
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            // Clears the listener so no callback reaches this destroyed fragment.
            interstitialAd.setAdActionListener((AdActionListener) null);
        }
        unregisterSdcardReceiver();
        unregisterResultReceiver();
    }


    @Override
    public void onClick(View v) {
        // The full-screen and title-bar variants of each button share the same handling.
        switch (v.getId()) {
            case R.id.full_screen_back:
            case R.id.root_title_full_screen_back:
                if (activity != null) {
                    activity.goBack();
                }
                break;
            case R.id.full_screen_sdcard:
            case R.id.root_title_full_screen_sdcard:
                if (activity != null) {
                    // Only after the icon has been swapped does a click open the booster or the
                    // market page; before that, it starts the SD card scan with call_type 4.
                    if (sdcardReturned && boosterShown) {
                        openBoosterOrStk();
                    } else {
                        Intent intent = new Intent(activity,
                                SdCardScanActivity.class);
                        intent.putExtra("call_type", 4);
                        intent.putExtra("",
                                "Scan Result Scan SD Card");
                        startActivity(intent);
                        EventTracker.trackEvent("Scan SD Card", "Scan Result Scan SD Card Click", "icon", null);
                    }
                }
                break;
        }
    }


    /**
     * 打开加速器或者STK
     */
    private void openBoosterOrStk() {
        // An installed booster is opened through an explicit component with call_type 1, and a
        // failure to start it shows a toast. When the booster is absent and the other package is
        // not installed, the market page opens with a referrer parameter. When only the other
        // package is installed, nothing happens.
        boolean hasBoosterInstalled = CommonMethod.isPackageInstalled(activity, "com.jallaren.mobileguard");
        boolean hasStkInstalled = CommonMethod.isPackageInstalled(activity, "com.jallaren.aotkiller");
        if (hasBoosterInstalled) {
            try {
                ComponentName componentName = new ComponentName(
                        "com.jallaren.mobileguard",
                        "com.jallaren.mobileguard.taskmanager.TaskList");
                Intent intent = new Intent();
                intent.putExtra("call_type", 1);
                intent.setComponent(componentName);
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.atf_booster_failed),
                        Toast.LENGTH_SHORT).show();
            }
            EventTracker.trackEvent("Scan Result Page", "Boost Icon Click", null, null);
        } else if (!hasStkInstalled) {
            String bcap_param = "&referrer=utm_source%3DATF%26utm_medium%3DResultPage%26utm_campaign%3DIcon_ad";
            PackageUtils2.openMarket(activity, "com.jallaren.aotkiller", bcap_param);
            EventTracker.trackEvent("Scan Result Page", "STK Icon Click", null, null);
        }
    }

}
