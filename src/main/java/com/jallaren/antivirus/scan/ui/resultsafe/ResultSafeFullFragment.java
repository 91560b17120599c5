/*
 * Shows the safe-result screen after a scan. It reads the fragment arguments and the host intent's
 * extras, registers three broadcast receivers, and picks one of two intro paths. If the scan came
 * from the virus flow or an interstitial was requested, and the network is up, the safe background
 * is applied at once and either an interstitial or the OK animation runs. Otherwise a shrinking
 * progress animation runs first and hands off to the OK animation. The OK animation loads the
 * result ad, and about a second after it ends startResultAnimation slides the content up to reveal
 * the ad and cards; onDestroy releases the ad and unregisters the receivers.
 */
package com.jallaren.antivirus.scan.ui.resultsafe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.library.ad.AdLoader;
import com.library.ad.core.AdActionListener;
import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.SafeResultListStyleAd;
import com.jallaren.antivirus.ad.SelfAdManager;
import com.jallaren.antivirus.ad.TorneRelAd.TaurusAdListener;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.custom.ProgressBackgroundView;
import com.jallaren.antivirus.atf.custom.RoundProgressBar;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.scan.ui.ScanResultShiningView;
import com.jallaren.antivirus.sdcard.SdCardScanActivity;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NetworkUtil;
import com.jallaren.antivirus.util.SettingsStore;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.listener.AdError;
import com.telromex.antivirus.R;

import java.util.Random;

/**
 * Acts as the click listener for the two back views and the SD card icon, which onCreateView
 * registers; onClick dispatches on the view id, so any new clickable view must both register this
 * listener and get a case there.
 */
public class ResultSafeFullFragment extends Fragment implements View.OnClickListener {
    ResultActivity activity;
    RoundProgressBar progressBar;
    ImageView scanOkImage;
    TextView titleText;
    private ScrollView scrollContainer;
    LinearLayout otherAdContainer;
    private RelativeLayout titleTopView;

    DisplayMetrics displayMetrics;
    LinearLayout adsContainer;
    RelativeLayout mainView;

    RelativeLayout starsContainer;
    View contentView;
    LinearLayout bgLayout;
    LinearLayout scanLayout;
    private View adOtherView;

    LinearLayout chargingBoostContainer;
    LinearLayout antiEavesContainer;
    private LinearLayout selfPromoContainer;
    ImageView sdcardIcon;
    RelativeLayout topLayout;

    View resultLayout;
    View statusView;
    View statusTextView;
    LinearLayout linearContainer;
    RelativeLayout safeRootView;
    private SafeResultListStyleAd selfAd;
    /**
     * Layout style reported by the host activity; the value 1 hides the title bar when no ad view
     * exists and switches several impression labels in trackAdImpression.
     */
    private int resultStyle;

    private String adTag;
    private AdLoader adManager;
    /**
     * Pixel top offset computed by setAdsTopMargin, for example 1920 px screen height minus a
     * 210dip dimen of 630 px gives 1290; startResultAnimation starts its slide from this value, so
     * it must be computed before that animation is built.
     */
    float contentTopMargin;
    private boolean fromVirus = false;
    /**
     * Set only by sdcardReturnReceiver; together with boosterAnimated it decides whether onResume
     * swaps the SD card icon and what a tap on that icon opens.
     */
    boolean sdcardReturned = false;
    /**
     * Becomes true only once animateSdcardIcon gets past its membership check, so the icon swap
     * plays at most once per fragment and later icon taps go to openBoosterOrStk instead of the SD
     * card scan.
     */
    private boolean boosterAnimated = false;
    private TextView descText;
    /**
     * Defaults are overwritten from the arguments in onCreateView; batteryPercent only feeds the
     * tracking label built in onClick.
     */
    private String batteryPercent;
    private String runningAppCount;
    boolean adShownFlag = false;
    boolean scanDoneFlag = false;
    /**
     * -1 means no theme chosen yet; showChargingBoostCard draws 1 or 2 on its first call and keeps
     * it, so later calls in the same fragment reuse the same layout.
     */
    private int cardTheme = -1;
    /**
     * Holds the inflated charging boost card, or null when that card is not shown; the
     * self-promotion cards check it to decide whether they need their own top margin, and
     * enableChargingBoost animates it away.
     */
    private ViewGroup promoCard;
    /**
     * Remembered when the anti-eavesdropping card is tapped, so that phonePermissionReceiver can
     * finish enabling the feature after the permission is granted; it stays null until the first
     * tap.
     */
    ViewGroup permissionCard;
    boolean otherAdShown = false;
    /**
     * Records that onCreateView already painted the safe background, so the later default title
     * color is not applied over it.
     */
    private boolean safeBgApplied = false;
    private SettingsStore<NQSPFManager.EnumJallaRen> prefStore;
    /**
     * Both flags come from the host activity's intent and default to false when the extras are
     * absent.
     */
    private boolean hasInterstitial = false;
    private boolean hasVirus = false;
    /**
     * Guards showResultAfterAd so that several interstitial callbacks for the same ad produce only
     * one result transition.
     */
    private boolean resultShownAfterAd = false;

    /**
     * Only sets a flag; the icon swap it leads to runs later in onResume, when the user comes back
     * to this screen.
     */
    private BroadcastReceiver sdcardReturnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.telromex.antivirus.sdcardreturn".equals(intent.getAction())) {
                sdcardReturned = true;
                LogUtil2.debug("receiver", "get SDCARD_RETURN_ACTION");
            }
        }
    };

    //获取到悬浮窗权限后开启充电加速
    private BroadcastReceiver alertPermissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action turns charging boost on, even when no card was shown;
            // enableChargingBoost then animates only if promoCard exists.
            if ("get_alert_window_permission_action".equals(intent.getAction())) {
                enableChargingBoost();
            }
        }
    };

    //获取到电话权限后主动开启防窃听
    private BroadcastReceiver phonePermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // permissionCard is null until the user taps the anti-eavesdropping card, so a
            // permission grant from elsewhere does nothing here.
            if ("get_phone_permission_action".equals(intent.getAction()) && permissionCard != null) {
                enableAntiEavesdropping(permissionCard);
            }
        }
    };

    /**
     * Builds the view, wires the listeners and starts one of the intro animations before
     * returning, so several animations and ad calls are already running by the time the view is
     * attached.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a ResultActivity; any other activity fails this cast, and the stored
        // reference is used by every later method.
        activity = (ResultActivity) getActivity();
        if (getArguments() != null) {
            // The argument key is read exactly as spelled; a caller using a different spelling
            // leaves fromVirus false and takes the progress-animation path.
            fromVirus = getArguments().getBoolean("from_virus_fragmet");
        }

        // The receivers are registered on every onCreateView and released only in onDestroy, so
        // the two calls must stay paired.
        CommonMethod.registerSdcardReceiver(sdcardReturnReceiver);
        CommonMethod.registerAlertWindowReceiver(alertPermissionReceiver);
        CommonMethod.registerPhonePermissionReceiver(phonePermissionReceiver);

        Resources resources = getResources();
        NQSPFManager qSharePrefence = NQSPFManager.getInstance(activity);
        this.prefStore = qSharePrefence.jallaRen;
        // Inflated without attaching, so the fragment manager adds the returned view itself.
        contentView = inflater.inflate(R.layout.appscan_result_safe_full_fragment, container, false);

        displayMetrics = resources.getDisplayMetrics();
        resultLayout = contentView.findViewById(R.id.app_scan_result_layout);
        scanOkImage = (ImageView) contentView.findViewById(R.id.scanend_ok_image);
        scanLayout = (LinearLayout) contentView.findViewById(R.id.scanlayout);
        safeRootView = contentView.findViewById(R.id.safe_root_view);
        scrollContainer = contentView.findViewById(R.id.appscan_container);
        adOtherView = contentView.findViewById(R.id.sdcard_ad_otherview_parent);
        otherAdContainer = (LinearLayout) contentView.findViewById(R.id.adview_show);
        selfPromoContainer = (LinearLayout) contentView.findViewById(R.id.adview_self_promotion);
        chargingBoostContainer = (LinearLayout) contentView.findViewById(R.id.adview_charging_boost_show);
        antiEavesContainer = (LinearLayout) contentView.findViewById(R.id.adview_anti_eavesdropping);
        adsContainer = (LinearLayout) contentView.findViewById(R.id.ads_container);
        mainView = (RelativeLayout) contentView.findViewById(R.id.safe_mainview);
        starsContainer = (RelativeLayout) contentView.findViewById(R.id.stars_container_layout);
        statusView = contentView.findViewById(R.id.app_scan_result_status);
        statusTextView = contentView.findViewById(R.id.app_scan_result_status_text);
        titleText = (TextView) contentView.findViewById(R.id.app_scan_result_title);
        // This background view belongs to the host activity's layout, not to this fragment, so the
        // color changes below also recolor the activity around the fragment.
        bgLayout = (LinearLayout) activity.findViewById(R.id.layout_bg_view);
        Intent it = activity.getIntent();
        if (it != null) {
            hasInterstitial = it.getBooleanExtra("has_interstitial", false);
            hasVirus = it.getBooleanExtra("has_virus", false);
        }

        // Registers a one-shot layout listener; the height it sets is only applied after the first
        // layout pass.
        adjustLayoutHeight();

        topLayout = contentView.findViewById(R.id.safe_rl_top);
        linearContainer = contentView.findViewById(R.id.safe_linearview);
        final LinearLayout fullScreenBack = (LinearLayout) contentView.findViewById(R.id.full_screen_back);
        sdcardIcon = (ImageView) contentView.findViewById(R.id.full_screen_sdcard);
        fullScreenBack.setOnClickListener(this);
        sdcardIcon.setOnClickListener(this);

        titleTopView = contentView.findViewById(R.id.root_title_top_safe_view);
        final LinearLayout titleBackLayout = contentView.findViewById(R.id.root_title_full_screen_back);
        descText = contentView.findViewById(R.id.ad_safe_text_desc_noremain);
        titleBackLayout.setOnClickListener(this);

        // Both conditions are needed: the virus or interstitial flag alone falls back to the
        // progress animation when the network is down.
        if ((fromVirus || hasInterstitial) && NetworkUtil.isNetworkAvailable()) {
            resultLayout.setBackgroundColor(resources.getColor(R.color.scan_result_safe_bg_color));
            bgLayout.setBackgroundColor(resources.getColor(R.color.scan_result_safe_bg_color));
            safeBgApplied = true;
            statusView.setVisibility(View.GONE);
            statusTextView.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            // The interstitial path is taken only when no virus was found and the user is not
            // ad-free. If the interstitial is not ready, showInterstitialAd starts the OK
            // animation instead.
            if (hasInterstitial && !hasVirus && !AppPreferences.isInAppMember(activity)) {
                showInterstitialAd();
            } else {
                LogUtil2.info("ResultSafeFullFragment", "不展示插屏，展示其他广告");
                startOkAnimation();
            }
        } else {
            // The progress path ends in startOkAnimation as well, so both branches converge on the
            // same OK and result sequence.
            playSafeResultAnimation();
        }
        // Read after the intro path has been started; loadSafeAd and trackAdImpression later use
        // this value.
        resultStyle = activity.getResultStyle();
        // On the progress path this sets the title color first; the end of playSafeResultAnimation
        // later overwrites it with the safe color.
        if (!safeBgApplied) {
            bgLayout.setBackgroundColor(resources.getColor(R.color.common_title_bg_color));
        }

        // Checked after the safe color is applied, so threats make the background red and show the
        // danger title; on the progress path the animation end later resets the background to the
        // safe color.
        if (CommonMethod.hasThreats(activity)) {
            titleText.setText(R.string.scanresult_danger);
            bgLayout.setBackgroundColor(resources.getColor(R.color.nq_e43f3f));
        } else if (fromVirus) {
            bgLayout.setBackgroundColor(resources.getColor(R.color.scan_result_safe_bg_color));
        }

        // Must run after descText has been looked up, because setScanCounts writes into it.
        setScanCounts(contentView);

        // Without arguments the defaults are "100" and "5"; with arguments but no matching keys
        // they become "100" and "3".
        batteryPercent = "100";
        runningAppCount = "5";
        if (getArguments() != null) {
            batteryPercent = getArguments().getString("current_Battery_Percent", "100");
            runningAppCount = getArguments().getString("running_App_Count", "3");
        }

        // Both cards are inserted at index 0 of their own containers, so their order on screen is
        // fixed by the layout, not by the call order.
        showChargingBoostCard();
        showAntiEavesdroppingCard();
        LogUtil2.info("AtfScanActivity", "44444 ResultSafeFullFragment:onCreateView()-->" + " batteryPercent = " + batteryPercent
                + " ,runningAppCount = " + runningAppCount);

        return contentView;
    }

    /**
     * Chooses one promotion card: the call-blocker card wins when its package is missing and it
     * has never been shown; otherwise the cooler card under the same two tests; otherwise the
     * container is hidden.
     */
    private void showSelfPromotion() {
        boolean isInstallCM = CommonMethod.isPackageInstalled(activity, "com.calretra.coolermaster");
        boolean isCoolerShow = NQSPFManager.getInstance(activity).imConfig
                .get(NQSPFManager.EnumIMConfig.isSelfPromShowCooler, Boolean.valueOf(false));
        LogUtil2.debug("SelfPromotionAd", "isInstallCM = " + isInstallCM + "," + "isCoolerShow = " + isCoolerShow);

        boolean isInstallCB = CommonMethod.isPackageInstalled(activity, "com.jallaren.mm");
        boolean isCallBlockerShow = NQSPFManager.getInstance(activity).imConfig
                .get(NQSPFManager.EnumIMConfig.isSelfPromShowCallBlocker, Boolean.valueOf(false));
        LogUtil2.debug("SelfPromotionAd", "isInstallCB = " + isInstallCB + "," + "isCallBlockerShow = " + isCallBlockerShow);

        // Each shown card stores its flag as true, so on later results this falls through to the
        // next card and finally to hiding the container.
        if (!isInstallCB && !isCallBlockerShow) {
            showCallBlockerCard();
        } else if (!isInstallCM && !isCoolerShow) {
            showCoolerCard();
        } else {
            hideSelfPromotion();
        }
    }

    /**
     * Inflated with a null root, so the card's own root layout attributes are not applied by the
     * container.
     */
    private void showCallBlockerCard() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.call_blocker_promote_card, null);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCallBlocker();
                }
            });
            // Clearing first keeps exactly one card in the container when showSelfPromotion runs
            // more than once.
            selfPromoContainer.removeAllViews();
            selfPromoContainer.addView(view, 0);
            EventTracker.trackEvent("Scan Result Page", "CB Card Show", null, null);
            NQSPFManager.getInstance(activity).imConfig
                    .put(NQSPFManager.EnumIMConfig.isSelfPromShowCallBlocker, Boolean.valueOf(true));

            // When the boost card is present the margin is added later by adjustSelfPromoMargin,
            // once that card has slid away.
            if (promoCard == null) {
                //promoCard为null说明电池加速卡片不显示
                adjustTopMargin(selfPromoContainer);
            }
        }
    }

    private void hideSelfPromotion() {
        selfPromoContainer.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the field of the same name; the container's parent must be a
     * LinearLayout for the cast to work, and nothing changes while the container is hidden.
     */
    private void adjustTopMargin(LinearLayout selfPromoContainer) {
        if (selfPromoContainer != null && selfPromoContainer.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selfPromoContainer.getLayoutParams();
            params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.nq_margin_16dip);
            selfPromoContainer.setLayoutParams(params);
        }
    }

    private void showCoolerCard() {
        // Reuses the second charging-card layout and replaces its icon and texts with the cooler
        // content.
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.battery_charging_promote_card_theme2, null);
        if (view != null) {
            ImageView ivIcon = (ImageView) view.findViewById(R.id.battery_charging_promote_card_icon);
            TextView tvTitle = (TextView) view.findViewById(R.id.battery_charging_promote_card_title);
            TextView tvContent = (TextView) view.findViewById(R.id.battery_charging_promote_card_content);
            TextView tvButton = (TextView) view.findViewById(R.id.battery_charging_promote_card_btn);
            ivIcon.setImageResource(R.drawable.scan_result_icon_cooler);
            tvTitle.setText(R.string.result_page_cooler_title);
            tvContent.setText(R.string.result_page_cooler_desc);
            tvButton.setText(R.string.result_page_cooler_button);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCooler();
                }
            });
            selfPromoContainer.removeAllViews();
            selfPromoContainer.addView(view, 0);
            EventTracker.trackEvent("Scan Result Page", "Cooler Card Show", null, null);
            NQSPFManager.getInstance(activity).imConfig
                    .put(NQSPFManager.EnumIMConfig.isSelfPromShowCooler, Boolean.valueOf(true));

            if (promoCard == null) {
                //promoCard为null说明电池加速卡片不显示
                adjustTopMargin(selfPromoContainer);
            }
        }
    }

    /**
     * Opens the store page for the package with a fixed referrer query string and logs the click.
     */
    void openCooler() {
        PackageUtils2.openMarket(activity, "com.calretra.coolermaster",
                "&referrer=utm_source%3DATF%26utm_medium%3DAppScanResult%26utm_campaign%3DMainAppScan");
        EventTracker.trackEvent("Scan Result Page", "Cooler Card Click", null, null);
    }

    void openCallBlocker() {
        PackageUtils2.openMarket(activity, "com.jallaren.mm"
                , "&referrer=utm_source%3DATF%26utm_medium%3DResultPage%26utm_campaign%3DCard_ad");
        EventTracker.trackEvent("Scan Result Page", "CB Card Click", null, null);
    }

    /**
     * Runs from a delayed post, so the activity check stops it after the fragment has been
     * detached.
     */
    void startAdAppearAnimation() {
        if (getActivity() == null) {
            return;
        }
        LogUtil2.info("ResultSafeFullFragment", "enter startOKPageAdAppearAnimator");
        // The view is made visible almost transparent before the fade starts, so it takes up its
        // space without flashing at full opacity.
        if (adOtherView.getVisibility() != View.VISIBLE) {
            adOtherView.setVisibility(View.VISIBLE);
            adOtherView.setAlpha(0.01f);
        }
        ObjectAnimator oa = ObjectAnimator.ofFloat(adOtherView, "alpha", 0.0f, 1.0f);
        oa.setDuration(320);
        oa.start();
    }

    /**
     * Resizes mainView to the screen height minus a 210dip dimen and the status bar height; for
     * example 1920 - 630 - 72 gives 1218 px.
     */
    private void adjustLayoutHeight() {
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the callback runs only once; the layout change below triggers
                // another layout pass that would otherwise call it again.
                mainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
                layoutParams.height = displayMetrics.heightPixels - getResources().getDimensionPixelSize(R.dimen.nq_margin_210dip)
                        - CommonMethod.getStatusBarHeight(activity);
                mainView.setLayoutParams(layoutParams);
                // Gives the same LayoutParams object to both views, so the top margin that
                // startResultAnimation later writes to mainView's params is shared by
                // starsContainer.
                starsContainer.setLayoutParams(layoutParams);

            }
        });
    }

    /**
     * Places the ads container just below the 210dip strip at the bottom of the screen; a
     * layout-params cast failure is caught and only printed, leaving the old margin.
     */
    private void setAdsTopMargin() {
        try {
            contentTopMargin = displayMetrics.heightPixels -
                    getResources().getDimensionPixelSize(R.dimen.nq_margin_210dip);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adsContainer.getLayoutParams();
            params.topMargin = (int) contentTopMargin;
            adsContainer.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the ads container from contentTopMargin up past its target by 20dip and back down,
     * while mainView moves by the same distance through a negative top margin.
     */
    void startResultAnimation() {
        if (getActivity() == null) {
            return;
        }
        if (adOtherView.getVisibility() != View.VISIBLE) {
            adOtherView.setVisibility(View.VISIBLE);
        }
        // Refreshes contentTopMargin before it is used as the animation's start value.
        setAdsTopMargin();
        // Target top: the status bar height plus a 72px dimen, for example 72 + 144 = 216.
        float startPosition = CommonMethod.getStatusBarHeight(activity) + getResources().getDimensionPixelSize(R.dimen.nq_title_72px);
        float appContainerTopMarginFirst = startPosition - getResources().getDimensionPixelSize(R.dimen.nq_margin_20dip);
        // With contentTopMargin 1290 and startPosition 216, the value runs 1290 to 156 to 216 over
        // 950 ms, and mainView's margin runs 0 to -1134 to -1074.
        ValueAnimator topMarginAnimation = ValueAnimator.ofFloat(contentTopMargin, appContainerTopMarginFirst, startPosition);
        topMarginAnimation.setDuration(950);
        topMarginAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
                layoutParams.topMargin = (int) (value - contentTopMargin);
                mainView.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams topMarginLayoutParams = (RelativeLayout.LayoutParams) adsContainer.getLayoutParams();
                topMarginLayoutParams.topMargin = (int) value;
                adsContainer.setLayoutParams(topMarginLayoutParams);
            }
        });
        topMarginAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide the old top section and the stars are hidden, so anything in
                // them, including the shining view, stops being visible.
                mainView.setVisibility(View.GONE);
                starsContainer.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
        topMarginAnimation.start();

        float startMargin;
        if (otherAdShown) {
            startMargin = DisplayUtil.getScreenHeight(activity) - CommonMethod.getStatusBarHeight(activity)
                    - otherAdContainer.getHeight();
            LogUtil2.info("ResultSafeFullFragment", "mOtherAdShowView.getHeight() = " + otherAdContainer.getHeight());
        } else {
            startMargin = getResources().getDimensionPixelSize(R.dimen.nq_margin_88dip) + startPosition;
        }
        ValueAnimator otherAdTopMarginAnimation = ValueAnimator.ofFloat(startPosition, startMargin);
        otherAdTopMarginAnimation.setDuration(600);
        otherAdTopMarginAnimation.setStartDelay(950);
        otherAdTopMarginAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        otherAdTopMarginAnimation.start();

    }

    /**
     * show 电池加速卡片, 卡片两个版版随机轮播
     */
    private void showChargingBoostCard() {
        // Shows the boost card only when the feature switch is off and its setup is complete; the
        // two themes share the same rule and differ only in layout and icon.
        CommonMethod.getBatteryLevel(activity);
        boolean openBatteryPrivation = FeaturePreferences.isChargingBoostSwitch(activity);
        promoCard = null;
        // nextInt(2) yields 0 or 1, so the theme is 1 or 2.
        if (cardTheme == -1) {
            cardTheme = new Random().nextInt(2) + 1;
        }

        if (cardTheme == 1) {  //电池加速版本1
            if (!openBatteryPrivation && CommonMethod.isChargingBoostSetupComplete(activity)) {
                promoCard = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.battery_charging_promote_card_theme1, null);
            }
        } else {    //电池加速版本2
            if (!openBatteryPrivation && CommonMethod.isChargingBoostSetupComplete(activity)) {
                promoCard = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.battery_charging_promote_card_theme2, null);
            }
        }
        if (promoCard != null) {
            ImageView ivIcon = (ImageView) promoCard.findViewById(R.id.battery_charging_promote_card_icon);
            TextView tvTitle = (TextView) promoCard.findViewById(R.id.battery_charging_promote_card_title);
            TextView tvContent = (TextView) promoCard.findViewById(R.id.battery_charging_promote_card_content);
            TextView tvButton = (TextView) promoCard.findViewById(R.id.battery_charging_promote_card_btn);
            if (cardTheme == 1) {
                ivIcon.setImageResource(R.drawable.charging_boost_normal);
            } else {
                ivIcon.setImageResource(R.drawable.charging_boost_icon);
            }
            tvTitle.setText(R.string.charging_boost_setting);
            tvContent.setText(R.string.charging_boost_enable_desc);
            tvButton.setText(R.string.charging_boost_enable_cmd);

            // Asks for the overlay permission on every tap; if it is already granted the feature
            // is enabled at once, otherwise alertPermissionReceiver enables it when the grant is
            // broadcast.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonMethod.requestAlertWindowPermission();
                    if (CommonMethod.hasOverlayPermission()) {
                        enableChargingBoost();
                    }
                }
            };
            promoCard.setOnClickListener(onClickListener);
            // The container is made visible only here, so it stays hidden whenever no card was
            // inflated.
            chargingBoostContainer.setVisibility(View.VISIBLE);
            chargingBoostContainer.addView(promoCard, 0);
            EventTracker.trackEvent("Scan Result Page", "Charging boost Show", null, null);
        }
    }

    /**
     * Turns the switch on, shows a toast and slides the card out to the left over 800 ms, then
     * hides and removes its container; the click is tracked even when no card exists.
     */
    void enableChargingBoost() {
        if (getActivity() == null) {
            return;
        }
        FeaturePreferences.setChargingBoostSwitch(activity, true);
        CommonMethod.requestAlertWindowPermission();
        Toast.makeText(activity, R.string.charging_boost_enabled_toast, Toast.LENGTH_SHORT).show();

        if (promoCard != null) {
            int screenWidth;
            screenWidth = DisplayUtil.getScreenWidth(activity);
            // Animates translationX from 0 to minus the converted screen width, moving the card
            // fully off the left edge.
            ObjectAnimator animator = ObjectAnimator.ofFloat(promoCard, "translationX", 0, -CommonMethod.dpToPx(activity, screenWidth));
            animator.setDuration(800);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.setRepeatCount(0);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Only the normal end also fixes the self-promotion margin; a cancel just hides
                // and removes the container.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (chargingBoostContainer != null) {
                        chargingBoostContainer.setVisibility(View.GONE);
                    }
                    // With the boost card gone, the self-promotion card needs its own top margin.
                    adjustSelfPromoMargin();
                    if (adsContainer != null) {
                        adsContainer.removeView(chargingBoostContainer);
                        adsContainer.invalidate();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (chargingBoostContainer != null) {
                        chargingBoostContainer.setVisibility(View.GONE);
                    }
                    if (adsContainer != null) {
                        adsContainer.removeView(chargingBoostContainer);
                        adsContainer.invalidate();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
        EventTracker.trackEvent("Scan Result Page", "Charging boost Click", null, null);
    }

    /**
     * Adds the 16dip top margin only while the self-promotion container is visible.
     */
    void adjustSelfPromoMargin() {
        if (selfPromoContainer != null && selfPromoContainer.getVisibility() == View.VISIBLE) {
            adjustTopMargin(selfPromoContainer);
        }
    }

    /**
     * Reuses the first charging-card layout with anti-eavesdropping texts; the card is skipped
     * when the feature is already on or not available.
     */
    private void showAntiEavesdroppingCard() {
        Context context = activity;
        boolean enabled = FeaturePreferences.isAntiEavesdroppingEnabled(context);
        boolean available = FeaturePreferences.isAntiEavesdroppingAvailable(context);
        boolean hide = enabled || !available;
        if (!hide) {
            final ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.battery_charging_promote_card_theme1, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.battery_charging_promote_card_icon);
            TextView tvTitle = (TextView) view.findViewById(R.id.battery_charging_promote_card_title);
            TextView tvContent = (TextView) view.findViewById(R.id.battery_charging_promote_card_content);
            TextView tvButton = (TextView) view.findViewById(R.id.battery_charging_promote_card_btn);
            ivIcon.setImageResource(R.drawable.anti_eaves_dropping_card);
            tvTitle.setText(R.string.anti_eavesdropping);
            tvContent.setText(R.string.anti_eavesdropping_desc);
            tvButton.setText(R.string.charging_boost_enable_cmd);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonMethod.requestPhonePermissionIfNeeded();
                    // Stored before the permission check so the receiver can find the card if the
                    // grant arrives later.
                    permissionCard = view;
                    if (CommonMethod.hasPhoneStatePermission()) {
                        enableAntiEavesdropping(permissionCard);
                    }
                }
            });

            antiEavesContainer.setVisibility(View.VISIBLE);
            antiEavesContainer.addView(view, 0);
            EventTracker.trackEvent("Scan Result Page", "Anti-Eavesdropping Card Show", null, null);
        }
    }

    /**
     * Enables the feature through the application instance, toasts, then slides the given card out
     * and removes its container, the same way as the boost card.
     */
    void enableAntiEavesdropping(ViewGroup view) {
        if (getActivity() == null || view == null) {
            return;
        }
        CommonMethod.enableAntiEavesdropping(CrashApplication.getInstance());
        Toast.makeText(activity, R.string.enable_success, Toast.LENGTH_SHORT).show();

        if (view != null) {

            int screenWidth;
            screenWidth = DisplayUtil.getScreenWidth(activity);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -CommonMethod.dpToPx(activity, screenWidth));
            animator.setDuration(800);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (antiEavesContainer != null) {
                        antiEavesContainer.setVisibility(View.GONE);
                    }
                    if (adsContainer != null) {
                        adsContainer.removeView(antiEavesContainer);
                        adsContainer.invalidate();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (antiEavesContainer != null) {
                        antiEavesContainer.setVisibility(View.GONE);
                    }
                    if (adsContainer != null) {
                        adsContainer.removeView(antiEavesContainer);
                        adsContainer.invalidate();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
        EventTracker.trackEvent("Scan Result Page", "Anti-Eavesdropping Card Click", null, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fills the cloud and local counts from the host intent, defaulting to 0, and sets the
     * description text whenever the intent exists.
     */
    private void setScanCounts(View mParent) {
        Intent intent = activity.getIntent();
        TextView countText2 = mParent.findViewById(R.id.ad_count2_top_text);
        TextView countText3 = mParent.findViewById(R.id.ad_count3_top_text);
        if (intent != null) {
            countText3.setText("" + intent.getIntExtra("scan_safe_cloud_count", 0));
            countText2.setText("" + intent.getIntExtra("scan_safe_local_count", 0));
            descText.setText(R.string.scanresult_safe_cloudingfailed_desc);
        }
    }

    /**
     * Intro animation for the progress path: it shows a full progress display, then shrinks it
     * through an accelerating 1.0 to 1.1 to 0 scale over 800 ms while fading the title and status
     * views.
     */
    private void playSafeResultAnimation() {
        boolean altStyle = false;
        // The round progress bar exists only when its build flag is on; otherwise progressBar
        // stays null, and the update listener checks for that.
        if (AppBuildConfig.SHOW_ROUND_PROGRESS) {
            progressBar = (RoundProgressBar) contentView.findViewById(R.id.roundprogressbar_progress);
            progressBar.setProgress(100);
        } else if (AppBuildConfig.USE_ALT_BACKGROUND) {
            altStyle = true;
        }
        final Resources resources = activity.getResources();
        TextView progText = (TextView) contentView.findViewById(R.id.progress);
        progText.setVisibility(View.VISIBLE);
        progText.setText("100");
        progText.setTextColor(resources.getColor(R.color.nq_title_light_color));
        TextView progTextP = (TextView) contentView.findViewById(R.id.scan_present);
        progTextP.setVisibility(View.VISIBLE);
        progTextP.setTextColor(resources.getColor(R.color.nq_title_light_color));
        FrameLayout layout = (FrameLayout) contentView.findViewById(R.id.turn_parent);
        final ProgressBackgroundView backgroundView = new ProgressBackgroundView(activity, altStyle, false);
        // The background view is square, with both sides taken from the activity's size for this
        // frame layout, and centered in it.
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(activity.getProgressSize(layout), activity.getProgressSize(layout));
        fParams.gravity = Gravity.CENTER;
        backgroundView.setLayoutParams(fParams);
        layout.addView(backgroundView);

        TextView progressThreadText = (TextView) contentView.findViewById(R.id.scan_threat_num);
        progressThreadText.setText(resources.getString(R.string.scan_find_threads_count, "0"));
        TextView runingAppText = (TextView) contentView.findViewById(R.id.scan_running_app_text);
        if (!CommonMethod.isPackageInstalled(activity, "com.jallaren.mobileguard")) {
            runingAppText.setText(R.string.more_scan_clouding);
        } else {
            runingAppText.setText(R.string.scan_find_memoryinfo);
        }

        final ImageView roundAnimation = contentView.findViewById(R.id.round_animation);
        final View percentView = contentView.findViewById(R.id.scan_animation_percent);
        // Overshoots to 1.1 before collapsing to 0, so every scaled view briefly grows before it
        // disappears.
        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.1f, 0.f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (progressBar != null) {
                    progressBar.setScaleX(value);
                    progressBar.setScaleY(value);
                }
                roundAnimation.setScaleX(value);
                roundAnimation.setScaleY(value);
                backgroundView.setScaleX(value);
                backgroundView.setScaleY(value);
                percentView.setScaleX(value);
                percentView.setScaleY(value);
                // The status text fades as value minus 0.2 once the scale is below 0.8, while the
                // title and status view fade only below 0.6; at 0.5 they are 0.3 and 0.5.
                if (value < 0.8f) {
                    ViewCompat.setAlpha(statusTextView, ((value - 0.2f)));
                }
                if (value < 0.6f) {
                    ViewCompat.setAlpha(titleText, (value));
                    ViewCompat.setAlpha(statusView, (value));
                }
            }
        });
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                titleText.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                statusTextView.setVisibility(View.GONE);
                // Once the views have collapsed they are removed from layout and both backgrounds
                // switch to the safe color before the OK animation starts.
                activity.updateResultView(true);
                int bgColor = resources.getColor(R.color.scan_result_safe_bg_color);
                resultLayout.setBackgroundColor(bgColor);
                bgLayout.setBackgroundColor(bgColor);
                if (getActivity() != null) {
                    startOkAnimation();
                }
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    /**
     * Reads the ad view from selfAd; with a view it records the impression and picks the
     * self-promotion card, and without one it hides the ad container and shows the self-promotion
     * card instead.
     */
    private void loadAdData() {
        if (selfAd == null) {
            return;
        }
        View adView = selfAd.getAdView();
        EventTracker.trackEvent("Scan SD Card", "Scan Result Scan SD Card Show", "icon", null);

        if (adView != null) {
            adTag = getAdTag(adView);
            LogUtil2.debug("ResultSafeFullFragment", "ResultSafeAdFragment getAdData----adview not null mAdTag = " + adTag);
            // Both branches record the impression; they differ only in whether a self-promotion
            // card may appear next to the ad.
            if (isThirdPartyAd()) {
                LogUtil2.info("ResultSafeFullFragment", "ResultSafeFullFragment getAdData----adview not null jump2OtherView");
                trackAdImpression(adView);
                showSelfPromotion();
            } else {
                LogUtil2.info("ResultSafeFullFragment", "ResultSafeFullFragment getAdData----adview not null jump2OtherView");
                trackAdImpression(adView);
                // An own-ad tag hides the self-promotion card, so the result page does not show
                // two of its own promotions together.
                if (SelfAdManager.isSelfAd(adTag)) {
                    hideSelfPromotion();
                } else {
                    showSelfPromotion();
                }
            }

        } else {
            LogUtil2.warn("ResultSafeFullFragment", "ResultSafeFullFragment getAdData----adview null");
            otherAdContainer.setVisibility(View.GONE);
            setAdsTopMargin();
            showSelfPromotion();
            // With no ad view, the title bar is hidden in style 1 and shown in every other style.
            if (resultStyle == 1) {
                titleTopView.setVisibility(View.GONE);
            } else {
                titleTopView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Case-insensitive match against five fixed tags; a null adTag never matches, because
     * equalsIgnoreCase returns false for null.
     */
    private boolean isThirdPartyAd() {
        return "tag_fb".equalsIgnoreCase(adTag)
                || "tag_admob".equalsIgnoreCase(adTag)
                || "tag_xp".equalsIgnoreCase(adTag)
                || "tag_mopub".equalsIgnoreCase(adTag)
                || "tag_admob_banner".equalsIgnoreCase(adTag);
    }

    /**
     * Logs one impression event per known own-ad tag, then updates the description and attaches
     * the ad view; unknown tags and a null tag log nothing.
     */
    private void trackAdImpression(View adView) {
        if (adTag != null) {
            // Style 1 changes the event action for several tags, and for some of them the label as
            // well.
            boolean isStyleSkillAd = resultStyle == 1;
            if ("self_ad_tag_make_9".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "Make_9_NQself_ad2", null);
            } else if ("self_ad_tag_stk".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "STK_NQself_ad2", null);
            } else if ("self_ad_tag_booster".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "Booster_NQself_Banner", null);
            } else if ("self_ad_tag_word_go".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", "Result Page NQself Show", "Word_Go_NQself_ad2", null);
            } else if ("self_ad_tag_cooler".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", (isStyleSkillAd ? "Booster ATF Scan Result Show" : "Result Page NQself Show"),
                        (isStyleSkillAd ? "CM_NQself_ad3" : "CM_NQself_Banner"), null);
            } else if ("self_ad_tag_vault".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", (isStyleSkillAd ? "Booster ATF Scan Result Show" : "Result Page NQself Show"),
                        (isStyleSkillAd ? "VT_NQself_ad3" : "VT_NQself_Banner"), null);
            } else if ("self_ad_tag_nqms".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", (isStyleSkillAd ? "Booster ATF Scan Result Show" : "Result Page NQself Show"),
                        (isStyleSkillAd ? "NQMS_NQself_ad3" : "NQMS_NQself_Banner"), null);
            } else if ("self_ad_tag_apd".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", (isStyleSkillAd ? "Booster ATF Scan Result Show" : "Result Page NQself Show"),
                        "News_NQself_ad2", null);
            } else if ("self_ad_tag_call_blocker".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", (isStyleSkillAd ? "Booster ATF Scan Result Show" : "Result Page NQself Show"),
                        "CallBlocker_NQself_ad2", null);
            } else if ("self_ad_tag_wifi".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", (isStyleSkillAd ? "Booster ATF Scan Result Show" : "Result Page NQself Show"),
                        "WiFi_NQself_ad2", null);
            } else if ("self_ad_tag_fruit".equalsIgnoreCase(adTag)) {
                EventTracker.trackEvent("Ad Impressions", (isStyleSkillAd ? "Booster ATF Scan Result Show" : "Result Page NQself Show"),
                        "Fruit_Go_NQself_ad2", null);
            }
        }
        // The text is replaced only for the virus path; otherwise it keeps what setScanCounts
        // wrote.
        TextView remainText = (TextView) adOtherView.findViewById(R.id.ad_safe_text_desc_noremain);
        if (fromVirus) {
            remainText.setText(getString(R.string.sdcard_safe_desc_novirus_remain));
        }
        LogUtil2.debug("ResultSafeFullFragment", "ResultSafeAdFragment getAdData----adview not null");

        // Only tags outside the third-party list have their view placed here, and a null tag adds
        // nothing.
        if (adTag != null) {
            if (!isThirdPartyAd()) {
                // Clearing the old parent removes all of its children, not just adView, so that
                // the view can be added again without an exception for already having a parent.
                if (adView.getParent() != null) {
                    ViewParent parent = adView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                }
                // Inserted at index 0, ahead of anything already in the container.
                otherAdContainer.addView(adView, 0);
            }
            // The banner tag clears the container background.
            if ("tag_admob_banner".equalsIgnoreCase(adTag)) {
                otherAdContainer.setBackgroundResource(0);
            }
        }
        setAdsTopMargin();
    }

    /**
     * Returns the view tag's string form, or null when either the view or its tag is null.
     */
    private String getAdTag(View adView) {
        if (adView == null) {
            return null;
        }
        if (adView.getTag() != null) {
            return adView.getTag().toString();
        }
        return null;
    }

    //展示扫描完成的OK动画
    void startOkAnimation() {
        if (getActivity() == null) {
            return;
        }
        ViewCompat.setAlpha(scanOkImage, 0.f);
        ViewCompat.setAlpha(scanLayout, 0.f);
        // The OK image's bounds are taken before it animates; top is shifted by the parent's top,
        // and this rectangle is later passed to the shining view.
        View parent = (View) scanOkImage.getParent();
        int height = scanOkImage.getMeasuredHeight();
        final int left = scanOkImage.getLeft();
        final int top = scanOkImage.getTop() + parent.getTop();
        final int right = scanOkImage.getRight();
        final int bottom = top + height;
        scanOkImage.setVisibility(View.VISIBLE);
        // The alpha and the scale run together for 400 ms; the scale listener copies scaleX into
        // scaleY, so the image grows evenly from 0.1 to 1.
        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ViewCompat.setAlpha(scanOkImage, value);
                // The scan details appear only near the end of the fade, once alpha is above 0.88.
                if (value > 0.88f) {
                    scanLayout.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(scanLayout, value);
                }
            }
        });

        final ObjectAnimator okScaleXAnimator = ObjectAnimator.ofFloat(scanOkImage, "scaleX", 0.1f, 1.f);
        okScaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scanOkImage.setScaleY(value);
            }
        });
        okScaleXAnimator.setDuration(400);
        alphaAnimator.setDuration(400);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The ad is loaded as the fade begins, and its container starts fading in 300 ms
                // later, while the OK image is still appearing.
                loadSafeAd();
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAdAppearAnimation();
                    }
                }, 300);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A shining view is added to starsContainer over the OK image's rectangle;
                // startResultAnimation hides that container when it finishes.
                ScanResultShiningView shiningView = new ScanResultShiningView(ResultSafeFullFragment.this.activity);
                starsContainer.addView(shiningView);
                shiningView.startShining(new RectF(left, top, right, bottom));
                // Waits one second after the OK image settles, then slides up the results; the
                // isAdded check stops this when the fragment has left its activity during the
                // wait.
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            if (!NetworkUtil.isNetworkAvailable()) {
                                LogUtil2.info("ResultSafeFullFragment", "无网络，直接展示结果动画");
                            }
                            startResultAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(okScaleXAnimator, alphaAnimator);
        set.start();
    }

    /**
     * Shows the interstitial when it is ready, and otherwise falls back to the OK animation; an
     * exception from the loader is only printed, which leaves neither animation started.
     */
    private void showInterstitialAd() {
        if (!isAdded()) {
            return;
        }
        try {
            // When the interstitial is not ready, the OK animation runs instead. Clicking,
            // closing or failing to load the ad all lead to the
            // result, but only while the fragment is still added.
            if (TorneRelAdLoader.isInterstitialReady("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
                TorneRelAdLoader.showInterstitial("YOUR_INTERSTITIAL_AD_UNIT_ID", new TaurusAdListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtil2.info("ResultSafeFullFragment", "onAdClosed");
                        if (isAdded()) {
                            showResultAfterAd();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtil2.info("ResultSafeFullFragment", "onAdClosed");
                        if (isAdded()) {
                            showResultAfterAd();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(AdError error) {
                        LogUtil2.info("ResultSafeFullFragment", "onAdFailedToLoad");
                        if (isAdded()) {
                            showResultAfterAd();
                        }

                    }
                });
            } else {
                startOkAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the OK animation entirely: it loads the ad and slides up the results straight away;
     * the flag makes a click followed by a close run it only once.
     */
    void showResultAfterAd() {
        if (resultShownAfterAd) {
            return;
        }
        resultShownAfterAd = true;
        try {
            loadSafeAd();
            startResultAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh ad object on each call, hands it to the activity, and then reads its view at
     * once in loadAdData.
     */
    void loadSafeAd() {
        selfAd = new SafeResultListStyleAd(activity, otherAdContainer, resultStyle);
        activity.setResultAd(selfAd);
        loadAdData();
    }

    /**
     * Releases the current ad object, clears any ad listener, and unregisters the three receivers
     * registered in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (selfAd != null) {
            selfAd.destroy();
            selfAd = null;
        }
        if (adManager != null) {
            adManager.setAdActionListener((AdActionListener) null);
        }
        CommonMethod.unregisterSdcardReceiver(sdcardReturnReceiver);
        CommonMethod.unregisterAlertWindowReceiver(alertPermissionReceiver);
        CommonMethod.unregisterPhonePermissionReceiver(phonePermissionReceiver);
    }

    /**
     * The two battery cases open the store page with a referrer and save the click time in the
     * preference store; the back views share one case, and so do the SD card views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.battery_theme1_layout:
                EventTracker.trackEvent("Battery Saver", "Battery Saver Scan Result Install Click",
                        "Optimize_" + EventTracker.getPercentLabel(batteryPercent), null);
                PackageUtils2.openMarket(activity, "com.nqmobile.battery",
                        "&referrer=utm_source%3DATF%26utm_medium%3DDialog%26utm_content%3DSavePower%26utm_campaign%3DAppresultAd");
                prefStore.put(NQSPFManager.EnumJallaRen.batteryOnClick, System.currentTimeMillis());
                break;
            case R.id.battery_theme2_layout:
                EventTracker.trackEvent("Battery Saver", "Battery Saver Scan Result Install Click",
                        "Detect_" + EventTracker.getPercentLabel(batteryPercent), null);
                PackageUtils2.openMarket(activity, "com.nqmobile.battery",
                        "&referrer=utm_source%3DATF%26utm_medium%3DDialog%26utm_content%3DSavePower%26utm_campaign%3DAppresultAd");
                prefStore.put(NQSPFManager.EnumJallaRen.batteryOnClick, System.currentTimeMillis());
                break;
            case R.id.full_screen_back:
            case R.id.root_title_full_screen_back:
                if (activity != null) {
                    activity.goBack();
                }
                break;
            case R.id.full_screen_sdcard:
            case R.id.root_title_full_screen_sdcard: {
                if (activity != null) {
                    // After returning from the SD card scan and once the icon swap has played, the
                    // same icon opens a package instead of starting another scan.
                    if (sdcardReturned && boosterAnimated) {
                        openBoosterOrStk();
                    } else {
                        // Starts the SD card scan with call type 4 and sets the menu red-point
                        // flag.
                        Intent intent = new Intent(activity, SdCardScanActivity.class);
                        intent.putExtra("call_type", 4);
                        intent.putExtra("", "Scan Result Scan SD Card");
                        startActivity(intent);
                        FeaturePreferences.setBooleanConfig(activity, NQSPFManager.EnumIMConfig.isMeumRedPoint, true);
                        EventTracker.trackEvent("Scan SD Card", "Scan Result Scan SD Card Click", "icon", null);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Runs before super.onResume; it drops the boost card if the switch was turned on while the
     * user was away, and plays the icon swap after an SD card return.
     */
    @Override
    public void onResume() {
        if (FeaturePreferences.isChargingBoostSwitch(activity)) {
            if (chargingBoostContainer != null) {
                chargingBoostContainer.setVisibility(View.GONE);
            }
            if (adsContainer != null) {
                adsContainer.removeView(chargingBoostContainer);
                adsContainer.invalidate();
            }
        }
        // Plays only once, because animateSdcardIcon sets boosterAnimated.
        if (sdcardReturned && !boosterAnimated) {
            animateSdcardIcon();
        }
        super.onResume();
    }

    //从sdcard扫描返回后，将sdcard按钮替换为安全管家或STK图标
    private void animateSdcardIcon() {
        // Slides the SD card icon out by its own width, swaps the image, and slides it back in;
        // fillAfter keeps each end position.
        if (getActivity() == null) {
            return;
        }
        // A member without the checked package returns before boosterAnimated is set, so the swap
        // can be tried again on each resume and the icon keeps opening the SD card scan.
        if (AppPreferences.isInAppMember(activity)) {
            if (!CommonMethod.isPackageInstalled(activity, "com.jallaren.mobileguard")) {
                return;
            }
        }

        boosterAnimated = true;

        Animation anim = new TranslateAnimation(0f, sdcardIcon.getWidth(), 0f, 0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        sdcardIcon.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil2.info("ResultSafeFullFragment", "is install booster ? " + CommonMethod.isPackageInstalled(ResultSafeFullFragment.this.activity, "com.jallaren.mobileguard"));
                // The image and the tracking event depend on whether that package is installed at
                // the moment the first slide ends.
                if (CommonMethod.isPackageInstalled(activity, "com.jallaren.mobileguard")) {
                    sdcardIcon.setImageResource(R.drawable.app_scan_result_boost);
                    EventTracker.trackEvent("Scan Result Page", "Boost Icon Show", null, null);
                } else {
                    sdcardIcon.setImageResource(R.drawable.app_scan_result_stk_ad);
                    EventTracker.trackEvent("Scan Result Page", "STK Icon Show", null, null);
                }

                Animation anim = new TranslateAnimation(sdcardIcon.getWidth(), 0f, 0f, 0f);
                anim.setDuration(500);
                anim.setFillAfter(true);
                sdcardIcon.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * If the first package is installed, its task list screen is opened through an explicit
     * component with call type 1, and a failed start shows a toast; otherwise the store page opens
     * only when the second package is missing.
     */
    private void openBoosterOrStk() {
        boolean boosterFlag = CommonMethod.isPackageInstalled(activity, "com.jallaren.mobileguard");
        boolean stkFlag = CommonMethod.isPackageInstalled(activity, "com.jallaren.aotkiller");
        if (boosterFlag) {
            try {//进入安管的任务管理界面
                ComponentName componentName = new ComponentName("com.jallaren.mobileguard",
                        "com.jallaren.mobileguard.taskmanager.TaskList");
                Intent boosterIntent = new Intent();        // 创建Intent对象
                boosterIntent.putExtra("call_type", 1);      //1安管任务管理界面
                boosterIntent.setComponent(componentName);    // 设定要跳转的组件
                activity.startActivity(boosterIntent);          // 启动Activity
            } catch (Exception e) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.atf_booster_failed), Toast.LENGTH_SHORT).show();
            }
            EventTracker.trackEvent("Scan Result Page", "Boost Icon Click", null, null);
        } else if (!stkFlag) {
            PackageUtils2.openMarket(activity, "com.jallaren.aotkiller",
                    "&referrer=utm_source%3DATF%26utm_medium%3DResultPage%26utm_campaign%3DIcon_ad");
            EventTracker.trackEvent("Scan Result Page", "STK Icon Click", null, null);
        }

    }

}
