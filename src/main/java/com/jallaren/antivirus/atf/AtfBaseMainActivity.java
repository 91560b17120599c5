/*
 * Drives the app's main scan screen. On creation it reads the launch caller from the intent, may
 * redirect a WiFi-shortcut launch, and may show a start interstitial. It then inflates the main
 * layout and leaves state, listeners and animations to subclasses through abstract hooks. The
 * shown status comes from the stored scan start time, where 0 means never scanned, and from the
 * threat count, and it is refreshed on each resume. Scan-result extras in the intent start a chain
 * of rating, feedback and recommendation dialogs that share the single dialog field. Exit handling
 * preloads an exit interstitial and shows it, or an exit dialog, from onBackPressed, with
 * home/menu key callbacks and a leaving animation deciding how the activity finishes.
 */
package com.jallaren.antivirus.atf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.library.ad.log.AdUtils;
import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.ad.TorneRelAd.TaurusAdListener;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.DeviceUtils;
import com.jallaren.antivirus.dialog.ExitAdDialog;
import com.jallaren.antivirus.dialog.NoAdDialog;
import com.jallaren.antivirus.dialog.control.PreloadManager;
import com.jallaren.antivirus.module.detect.DetectActivity;
import com.jallaren.antivirus.module.detect.WiFiDetectHomeActivity;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.sdcard.SdCardScanActivity;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.CacheCleaner;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.HomeKeyHelper;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NetworkUtil;
import com.jallaren.antivirus.util.SettingsStore;
import com.jallaren.date.TimeUtils;
import com.jallaren.system.NetworkChecker;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.telromex.antivirus.R;

/**
 * Subclasses supply the layout-specific parts. initState and initListeners run at the end of
 * initViews, and updateMainView picks one of the three show*State methods. showBgColorAnim,
 * showSdcardAnimation and prepareClick are called from the flows below. Clicks on the bound views
 * go to onClick, and home/menu presses arrive through HomeKeyHelper once requestExitAd has
 * registered it.
 */
public abstract class AtfBaseMainActivity extends BaseActivity
        implements View.OnClickListener, HomeKeyHelper.HomeKeyListener{
    private static final String TAG = "AtfBaseMainActivity";

    /**
     * 启动类型，100 表示从菜单进入
     */
    protected int callType = 0;
    /**
     * Set when call_type 100 arrives in handleScanResultIntent. It is cleared again just before
     * onClick opens the scan screen or the danger result page.
     */
    protected boolean fromMenuAct = false;
    /**
     * False after onCreate and true once onNewIntent has delivered a new intent; in this class it
     * is read only for logging in handleWifiShortcut.
     */
    protected boolean isOnNewIntent = false;
    /**
     * Launch intent captured in onCreate. readCallerExtra reads this field, so it must be assigned
     * before that call.
     */
    private Intent intent;
    /**
     * Whether a market app is available. It is computed in onCreate before handleScanResultIntent,
     * because the rating and recommendation dialogs appear only when it is true. It is recomputed
     * on each resume.
     */
    private boolean checkResult;
    /**
     * Preference stores fetched in onCreate; they stay null until then, so code that uses them
     * must not run earlier (handleWifiShortcut, which runs first, does not touch them).
     */
    protected SettingsStore<NQSPFManager.EnumJallaRen> jallaRenPrefs;
    private SettingsStore<NQSPFManager.EnumIMConfig> imConfigPrefs;
    /**
     * The one dialog this screen holds at a time. Each show method assigns it and each close path
     * sets it back to null, which is what the guards in the show methods and showUpdateToPro test.
     */
    protected AlertDialog dialog;
    /**
     * Views bound in initViews. Any of them is null if the layout lacks its id, which is why the
     * listener setup checks each one before use.
     */
    protected RelativeLayout mainLayout, mTitleLayout, mSettingsButton;
    protected TextView mScanningText, mDangerText, mScanText, mNeverScanText, mTextSdCardScan;
    protected LinearLayout mDangerLayout;
    protected ImageView mMainIcon, mImgSettings;

    /**
     * Rotation animator of the leaving overlay, kept so onDestroy can cancel a running rotation.
     */
    ViewPropertyAnimator leavingAnimator;
    /**
     * Frame animation of the rating image. The score and threats dialogs start it and stop it on
     * each of their close paths.
     */
    AnimationDrawable rateAnimation;

    /**
     * Set when the exit interstitial closes without a click. The next onResume then plays the
     * leaving animation instead of refreshing the screen.
     */
    boolean showLeaving = false;
    /**
     * True between the exit interstitial's shown and closed callbacks, so a home or menu press
     * during the ad can be recorded as a click.
     */
    boolean adShowing;
    /**
     * Marks the exit interstitial as clicked, either by the ad listener or by a home/menu press
     * while it shows. While it is true, closing the ad does not set showLeaving.
     */
    boolean adClicked = false;
    /**
     * 为 false 时不请求主界面退出插屏广告。
     */
    boolean canShowPopup = true;

    /**
     * 调用来源，-1 表示未指定
     */
    private int caller = -1;
    /**
     * Filled by initAdParams: the previously installed version code, the first-page count derived
     * from it, and whether this is an overwrite install.
     */
    private int oldVersionCode;
    private int oldVersionFirstPageNum;
    private boolean isOverWriteInstall;
    /*
     * 菜单红点提示间隔：三天
     */
    protected static final Long THREE_DAYS_MILLIS = 3 * 24 * 60 * 60 * 1000L;

    /**
     * Restored as true from saved state, because onSaveInstanceState writes only true. A recreated
     * activity therefore skips the automatic scan click in showCallerPopup.
     */
    private boolean isCallerInvalidate = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity, the main thread. Used for the delayed native ad request.
     */
    private final Handler handler = new Handler();
    /**
     * Created and registered once, inside requestExitAd, and unregistered in onDestroy. It stays
     * null when no exit ad was requested.
     */
    private HomeKeyHelper homeKeyHelper;
    /**
     * Set by the local back_to_main broadcast. The next onResume that refreshes the screen replays
     * the background colour check and clears it.
     */
    boolean backToMainReceived = false;

    /**
     * Order matters here. requestWindowFeature must precede setContentView, and the caller must be
     * read before the shortcut and ad checks use it. handleScanResultIntent must run before
     * requestExitAd because it may clear canShowPopup. initViews must finish before
     * showCallerPopup attaches its listener to mTitleLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intent = getIntent();

        readCallerExtra();
        handleWifiShortcut(intent);
        // When the shortcut has redirected to the start page, this instance is already finishing,
        // so no layout or ads are set up.
        if (shortcutHandled) {
            // 处理了 WiFi 快捷方式，跳过后续初始化
            return;
        }

        // Only launches with caller 0 or 1 can get the start interstitial;
        // canShowStartInterstitialAd holds the full set of conditions.
        if (canShowStartInterstitialAd()) {
            showStartInterstitialAd();
        }

        isOnNewIntent = false;
        jallaRenPrefs = NQSPFManager.getInstance(mContext).jallaRen;
        imConfigPrefs = NQSPFManager.getInstance(mContext).imConfig;

        setContentView(R.layout.atf_main);
        // Uses caller, so readCallerExtra must already have run. It clears the stored
        // start-interstitial flag for every caller except 0 and 1.
        resetCallerAdFlag();
        CommonMethod.init();

        // Only a recreated activity has a bundle, and the value read back is the true written by
        // onSaveInstanceState.
        if (null != savedInstanceState) {
            isCallerInvalidate = savedInstanceState.getBoolean("isCallerInvalidate");
        }

        // tumblrindex is reset to 0 on every creation.
        jallaRenPrefs.putInt(NQSPFManager.EnumJallaRen.tumblrindex, 0);
        checkResult = PackageUtils2.isMarketAvailable(mContext);
        initViews();
        checkBgColorAnim();
        handleScanResultIntent(intent);

        boolean show = shouldShowExitAd();
        if (show) {
            requestExitAd();
        } else {
            LogUtil2.info(TAG, "不请求主界面退出插屏广告");
        }

        showCallerPopup();

        // This local value shadows the field of the same name. The first-enter ad path is tried
        // only while isEnterRequestFirstEnterAdsMethod is false, and that method sets the flag
        // itself. It is never tried on an overwrite install.
        boolean isOverWriteInstall = com.jallaren.antivirus.common.DeviceUtils.isOverwriteInstall(mContext);
        if (!(imConfigPrefs.getBoolean(NQSPFManager.EnumIMConfig.isEnterRequestFirstEnterAdsMethod, false) || isOverWriteInstall)) {
            requestFirstEnterAds();
        } else {
            LogUtil2.debug("firstAds", "已失去新增首次广告请求机会");
        }
    }

    /**
     * Set once this instance has shown the start interstitial. It also stops showCallerPopup from
     * scheduling the automatic scan click, since the ad callbacks trigger the scan instead.
     */
    private boolean startInterstitialShown = false;

    /**
     * All five conditions must hold: caller 0 or 1, a network, no start interstitial yet in this
     * instance, the start ad unit already loaded, and a non-member user. For example, a launch
     * without a caller extra leaves caller at -1 and fails the first test.
     */
    private boolean canShowStartInterstitialAd() {
        AdUtils.logInfo(TAG, "canShowStartInterstitialAd  mCaller: " + caller + " , NetworkUtil.isNetworkAvailable() : " + NetworkUtil.isNetworkAvailable()
                + " , isShowStartInterstitial : " + startInterstitialShown
                + ",isInterstitialLoaded:" + TorneRelAdLoader.isInterstitialReady("YOUR_START_INTERSTITIAL_AD_UNIT_ID")
        + ",isInAppMember:" + AppPreferences.isInAppMember(mContext));
        return ((caller == 0 || caller ==1)  && NetworkUtil.isNetworkAvailable()
                && !startInterstitialShown
                && TorneRelAdLoader.isInterstitialReady("YOUR_START_INTERSTITIAL_AD_UNIT_ID")   // 广告加载状态
                && !AppPreferences.isInAppMember(mContext));   // 非会员
    }

    /**
     * Rechecks readiness and then shows the ad. The listener records the impression in preferences
     * and turns a click or a close into a pending scan for performPendingScan.
     */
    private void showStartInterstitialAd() {
        // 广告加载状态
        if (TorneRelAdLoader.isInterstitialReady("YOUR_START_INTERSTITIAL_AD_UNIT_ID")) {
            AdUtils.logInfo(TAG, "showStartInterstitialAd ");
            TorneRelAdLoader.showInterstitial("YOUR_START_INTERSTITIAL_AD_UNIT_ID", new TaurusAdListener() {
                @Override
                public void onAdShown() {
                    // 广告展示 设置广告的展示的标记
                    AppPreferences.setShowStartInterstitialThisTime(mContext, true);
                }

                // A click leaves the app for the ad, so the scan is deferred: value 2 makes the
                // next onResume run performPendingScan.
                @Override
                public void onAdClicked() {
                    // 广告点击 标记需要执行点击事件
                    pendingScanAction = 2;
                }

                // Closing the ad runs the scan at once; scanPerformed then keeps the onResume path
                // from repeating it.
                @Override
                public void onAdClosed() {
                    // 广告关闭 补发点击事件
                    pendingScanAction = 1;
                    performPendingScan();
                }
            });
            // Set as soon as the show is requested, not when onAdShown fires.
            startInterstitialShown = true;
        }
    }

    /**
     * Callers 0 and 1 keep the flag because only they can show the start interstitial. For every
     * other caller it is cleared, so requestExitAd does not skip its request because of an old
     * value.
     */
    private void resetCallerAdFlag() {
        if (caller != 0 && caller != 1) {
            // caller 不是0或1，统一设为 false
            AppPreferences.setShowStartInterstitialThisTime(mContext,  false);
        }
    }

    /**
     * Marks itself as entered first, so onCreate never calls it again. The ad request happens only
     * on a first entry (scan start time still 0), when not already requested, and with a network.
     * On that path it also sets isSkipAdRequestOnce, which onDestroy clears again if no scan time
     * has been stored by then.
     */
    private void requestFirstEnterAds() {
        imConfigPrefs.putBoolean(NQSPFManager.EnumIMConfig.isEnterRequestFirstEnterAdsMethod, true);
        boolean isRequestFirstEnterAd = imConfigPrefs.getBoolean(NQSPFManager.EnumIMConfig.isRequestFirstEnterAds, false);
        long result = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanstartTime);
        boolean isFirstEnter = false;
        if (result == 0) {
            isFirstEnter = true;
        }
        LogUtil2.debug("firstAds", "isRequestFirstEnterAD = " + isRequestFirstEnterAd + ",isFirstEnter = " + isFirstEnter +
                ",isNetwork Available = " + NetworkUtil.isNetworkAvailable());
        if (isFirstEnter && !isRequestFirstEnterAd && NetworkUtil.isNetworkAvailable()) {
            initAdParams();
            requestFirstAdIfNeeded();
            imConfigPrefs.putBoolean(NQSPFManager.EnumIMConfig.isRequestFirstEnterAds, true);
            imConfigPrefs.putBoolean(NQSPFManager.EnumIMConfig.isSkipAdRequestOnce, true);
        }
    }

    /**
     * A fresh install gets the default ad counters once, guarded by the _10 init flag. An
     * overwrite install from a version below 411 instead derives use_old_fb_id_for_users from the
     * old first-page count: a count above 0 sets it true, and -1 sets it false.
     */
    private void initAdParams() {
        boolean isInitScanResultAdParams = jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.is_init_scanresult_ad_params_10, false);
        oldVersionCode = AppPreferences.getOldVersionCode(mContext);
        isOverWriteInstall = com.jallaren.antivirus.common.DeviceUtils.isOverwriteInstall(mContext);
        LogUtil2.info("firstAds", "get oldVersionCode = " +oldVersionCode + ",isOverWriteInstall = " + isOverWriteInstall);
        if (!isInitScanResultAdParams && !isOverWriteInstall) {
            setDefaultAdCounters();
            jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.is_init_scanresult_ad_params_10, true);
        }
        if (isOverWriteInstall && (oldVersionCode < 411)) {
            oldVersionFirstPageNum = getResultFirstPageNum(oldVersionCode);//获取到老版本首页数据
            if (oldVersionFirstPageNum > 0) {
                jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.use_old_fb_id_for_users, true);
            } else {
                jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.use_old_fb_id_for_users, false);
            }
        }
    }

    /**
     * Defaults are a first-page count of 3 and both show counters at 0. A 0 in
     * show_fb_admob_times_10 is what lets requestNativeAd load its ad.
     */
    private void setDefaultAdCounters() {
        jallaRenPrefs.putInt(NQSPFManager.EnumJallaRen.result_firstpage_num_10, 3);

        jallaRenPrefs.putInt(NQSPFManager.EnumJallaRen.show_admob_interstitial_times_10, 0);
        jallaRenPrefs.putInt(NQSPFManager.EnumJallaRen.show_fb_admob_times_10, 0);

    }

    /**
     * Maps an old version code to its stored first-page count, or -1 when there is none. Worked
     * example for 409: read result_firstpage_num_new; if missing, read result_firstpage_num; if
     * that is also missing, write 3 under the _new key and read it back, returning 3. Versions
     * 407–408 do the same with the two keys swapped. Anything below 407, or any version when
     * ENABLE_OLD_AD_PARAMS is off, returns -1.
     */
    private int getResultFirstPageNum(int versionCode) {
        int firstPageNum = -1;
        if (!AppBuildConfig.ENABLE_OLD_AD_PARAMS || versionCode < 407) {
        } else if (versionCode >= 407 && versionCode <= 408) {
            firstPageNum = jallaRenPrefs.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num, -1);
            if (firstPageNum == -1) {
                firstPageNum = jallaRenPrefs.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num_new, -1);
                if (firstPageNum == -1) {
                    jallaRenPrefs.putInt(NQSPFManager.EnumJallaRen.result_firstpage_num, 3);
                    firstPageNum = jallaRenPrefs.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num, -1);
                }
            }
        } else if (versionCode == 409 || versionCode == 410) {
            firstPageNum = jallaRenPrefs.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num_new, -1);
            if (firstPageNum == -1) {
                firstPageNum = jallaRenPrefs.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num, -1);
                if (firstPageNum == -1) {
                    jallaRenPrefs.putInt(NQSPFManager.EnumJallaRen.result_firstpage_num_new, 3);
                    firstPageNum = jallaRenPrefs.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num_new, -1);
                }
            }
        } else if (versionCode >= 411) {
            firstPageNum = jallaRenPrefs.getInt(NQSPFManager.EnumJallaRen.result_firstpage_num_10, -1);
        }
        return firstPageNum;
    }


    /**
     * Rechecks connectivity through NetworkChecker before queueing the request.
     */
    private void requestFirstAdIfNeeded() {
        if (NetworkChecker.isNetworkAvailable(mContext)) {
            requestNativeAd();
        }
    }

    /**
     * Runs one second later on the handler. A native ad is loaded only when show_fb_admob_times_10
     * reads exactly 0, so a missing key (default -1) or a positive count skips it. An ad that is
     * already loaded is not requested again.
     */
    private void requestNativeAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int adCount = jallaRenPrefs.getInt(NQSPFManager.EnumJallaRen.show_fb_admob_times_10, -1);
                if (adCount == 0) {
                    if (TorneRelAdLoader.isNativeAdReady("YOUR_NATIVE_AD_UNIT_ID")) {
                        AdUtils.logInfo(TAG, "AdSdk 原生广告已经加载完毕");
                    } else {
                        AdUtils.logInfo(TAG, "AdSdk 原生广告请求ATF_APPSCANRESULT_NATIVE——1");
                        TorneRelAdLoader.loadNativeAd(getApplicationContext(),
                                "YOUR_NATIVE_AD_UNIT_ID",
                                NativeAdLayout.getLargeLayout1());
                    }
                }
                jallaRenPrefs.getInt(NQSPFManager.EnumJallaRen.show_admob_interstitial_times_10, -1);
            }
        }, 1000L);

    }

    /**
     * Leaves caller at -1 when the intent or the extra is absent.
     */
    private void readCallerExtra() {
        if (intent != null && intent.hasExtra("caller")) {
            caller = intent.getIntExtra("caller", -1);
        }
    }

    /**
     * Schedules an automatic tap on the scan text for callers 0 to 2. This happens only when the
     * main page has been shown on an earlier resume, no start interstitial was shown, and the
     * activity was not restored from saved state.
     */
    private void showCallerPopup() {

        boolean isShowMainPage = FeaturePreferences.getBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isShowMainPage, false);
        // 已显示过主界面且未展示开屏广告时才模拟点击扫描
        if (isShowMainPage && !startInterstitialShown) {
            LogUtil2.info(TAG, "isCallerInvalidate = " + isCallerInvalidate + ",mCaller = " + caller);
            // 不是从其他activity调用过来的且caller值在规定范围内：
            if (!isCallerInvalidate && caller >= 0 && caller <= 2 && mTitleLayout != null) {
                // Waits for the first layout pass so the scan view is laid out before it is
                // clicked. The listener removes itself so it fires once, then posts the click 500
                // ms later.
                mTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                scanClickRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        if (mScanText != null) {
                                            mScanText.performClick();
                                        }
                                    }
                                };
                                mTitleLayout.postDelayed(scanClickRunnable, 500L);
                            }
                        }
                );
            }
        }

    }
    /**
     * Kept so onBackPressed can remove the pending automatic click before it fires.
     */
    Runnable scanClickRunnable;


    /**
     * Writes true on every save, so the restored instance skips the automatic scan click.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil2.info(TAG, "enter onSaveInstanceState");
        outState.putBoolean("isCallerInvalidate", true);
        super.onSaveInstanceState(outState);
    }


    /**
     * Binds the views and attaches this activity as click listener to the ones present. It then
     * shows the scan status and only after that calls the subclass hooks, which can rely on the
     * view fields being bound.
     */
    protected void initViews() {
        mTitleLayout = findViewById(R.id.main_act_title);
        mainLayout = findViewById(R.id.mainview);
        mMainIcon = findViewById(R.id.main_icon);
        // menu more
        mSettingsButton = findViewById(R.id.setting_btn);
        mImgSettings = findViewById(R.id.setting_image);

        mScanningText = findViewById(R.id.scanning_text);
        mDangerLayout = findViewById(R.id.scanning_danger_text);
        mDangerText = findViewById(R.id.text_danger);
        mScanText = findViewById(R.id.scan_text);
        mNeverScanText = findViewById(R.id.scanning_neverscan_text);
        mTextSdCardScan = findViewById(R.id.setting_sdcard);

        if (mSettingsButton != null) {
            mSettingsButton.setOnClickListener(this);
        }
        if (mScanText != null) {
            mScanText.setOnClickListener(this);
        }

        if (mMainIcon != null) {
            mMainIcon.setOnClickListener(this);
        }
        if (mDangerLayout != null) {
            mDangerLayout.setOnClickListener(this);
        }
        if (mTextSdCardScan != null) {
            mTextSdCardScan.setOnClickListener(this);
        }

        updateScanStatus();
        initState();
        initListeners();
    }

    /**
     * Called last in initViews, after initState.
     */
    protected abstract void initListeners();

    /**
     * Called from initViews after the status views have been updated.
     */
    protected abstract void initState();

    /**
     * 更新扫描状态
     */
    protected void updateScanStatus() {
        // Threats take priority over scan time: with threats, the danger line shows the count and
        // the other two texts are hidden. Without threats, the danger layout goes INVISIBLE
        // (keeping its space) and the last-scan text is shown only if a scan time is stored. With
        // a time of 0, the visibilities are left as they were.
        final boolean isCheckDanger = CommonMethod.hasThreats(mContext);
        if (isCheckDanger) {
            mDangerLayout.setVisibility(View.VISIBLE);
            String dangerStr = getResources().getString(R.string.scan_untreated_events, String.valueOf(CommonMethod.getThreatCount(mContext)));
            mDangerText.setText(dangerStr);
            mScanningText.setVisibility(View.GONE);
            mNeverScanText.setVisibility(View.GONE);
        } else {
            mDangerLayout.setVisibility(View.INVISIBLE);
            long result = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanstartTime);
            if (result != 0) {
                mNeverScanText.setVisibility(View.GONE);
                mScanningText.setVisibility(View.VISIBLE);
                updateScanTimeText();
            }
        }
    }

    /**
     * Chooses among three texts: the never-scanned text for time 0, a day count when daysSince
     * returns more than 0, and otherwise the formatted scan time. A same-day result then overrides
     * either of the last two with the today text. For example, daysSince returning 3 gives the
     * day-count string filled with "3". A result of 0 with isSameDay true sets the formatted time
     * and then replaces it.
     */
    private void updateScanTimeText() {
        long timeStamp = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanstartTime);
        if (timeStamp == 0) {
            mScanningText.setText(R.string.main_neverscan);
            return;
        }
        int beginDay = TimeUtils.daysSince(timeStamp);
        if (beginDay > 0) {
            mScanningText.setText(getString(R.string.lastscandays, String.valueOf(beginDay)));
        } else {
            String timeFormatTimeAndDate = CommonMethod.formatDate(timeStamp);
            mScanningText.setText(getString(R.string.atf_scantime, timeFormatTimeAndDate));
        }

        boolean isSameDay = TimeUtils.isSameDay(timeStamp);
        if (isSameDay){
            mScanningText.setText(R.string.atf_scan_today);
        }
    }

    /**
     * Uses the same priority as updateScanStatus: threats, then a stored scan time, then never
     * scanned. The third test can only be reached with time 0 and no threats. The upgrade
     * animation check runs whichever state was shown.
     */
    private void updateMainView() {

        if (CommonMethod.hasThreats(mContext)) {
            showDangerState();
        } else if (FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanstartTime) != 0) {
            showScannedState();
        } else if ((FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanstartTime) == 0)
                && !CommonMethod.hasThreats(mContext)) {
            showNeverScannedState();
        }
        // 升级到Pro
        showUpdateToPro();
    }

    protected abstract void showDangerState();

    protected abstract void showScannedState();

    protected abstract void showNeverScannedState();

    /**
     * Shows the SD card animation only when no dialog is held and the caller is 3 to 6.
     * dismissDialog calls this too, so the animation waits until the dialog chain ends.
     */
    protected void showUpdateToPro() {
        LogUtil2.verbose("test", "------show update to pro---showSdcardAnimProcess");
        if (dialog == null && isUpgradeCaller()) {
            showSdcardAnimation();
        }
    }

    protected abstract void showSdcardAnimation();

    /**
     * The range is inclusive: 3, 4, 5 and 6 qualify.
     */
    private boolean isUpgradeCaller() {
        return caller >= 3 && caller <= 6;
    }

    /**
     * With showLeaving set, the screen is not refreshed; the leaving overlay runs and finishes the
     * activity. Otherwise it first runs any scan deferred by the start ad. It then records that
     * the main page has been shown (which enables showCallerPopup on later creations) and
     * refreshes the state, status and menu hint. Finally it replays the background check if
     * back_to_main arrived.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.verbose(TAG, "==========onResume==========");
        if (homeOrMenuPressed) {
            returnedFromHome = true;
        }
        if (showLeaving) {
            showLeavingAnimation();
        } else {
            performPendingScan();

            checkResult = PackageUtils2.isMarketAvailable(mContext);
            FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isShowMainPage, true);
            updateMainView();
            updateScanStatus();
            updateMenuRedPoint();
            if (backToMainReceived) {
                checkBgColorAnim();
                backToMainReceived = false;
            }
        }
    }

    /**
     * 处理开屏广告相关数据
     */
    int pendingScanAction = -1;
    /**
     * Guards against running the deferred scan twice, for example once from onAdClosed and again
     * from onResume.
     */
    private boolean scanPerformed = false;

    /**
     * Any pending value other than -1 triggers the click. The pending value is reset even when the
     * scan view is missing, but scanPerformed is set only when the click actually happened.
     */
    void performPendingScan() {
        if (pendingScanAction != -1 && !scanPerformed) {
            LogUtil2.info(TAG, "perform scan");
            if (mScanText != null) {
                mScanText.performClick();
                scanPerformed = true;
            }
            pendingScanAction = -1;
        }

    }

    /**
     * Called before each navigation from onClick, except the SD card entry.
     */
    protected abstract void prepareClick();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Replaces the activity intent so getIntent returns the new one, then reruns the shortcut,
     * scan-result and exit-ad steps for it. The caller extra is read directly, so a missing extra
     * resets caller to -1 rather than keeping the old value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        isOnNewIntent = true;
        caller = intent.getIntExtra("caller", -1);
        handleWifiShortcut(intent);
        LogUtil2.debug(TAG, "======on new intent=======");
        handleScanResultIntent(getIntent());
        boolean show = shouldShowExitAd();
        if (show) {
            requestExitAd();
        }
        checkBgColorAnim();
    }

    /**
     * Members and caller 13 never request the exit interstitial.
     */
    private boolean shouldShowExitAd() {
        return !AppPreferences.isInAppMember(mContext) && caller != 13;
    }

    /**
     * Cancels the leaving rotation and releases the home key and broadcast registrations. If still
     * no scan time is stored, the isSkipAdRequestOnce flag set by requestFirstEnterAds is cleared
     * again. Cache clearing and the GC request run after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (leavingAnimator != null) {
            leavingAnimator.cancel();
        }
        if (homeKeyHelper != null) {
            homeKeyHelper.unregister(mContext);
        }
        if (FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanstartTime) == 0) {
            NQSPFManager.getInstance(mContext).imConfig.putBoolean(NQSPFManager.EnumIMConfig.isSkipAdRequestOnce, false);
        }
        if (backToMainReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(backToMainReceiver);
        }
        super.onDestroy();

        CacheCleaner.clear(mContext);
        System.gc();
    }

    /**
     * Switches on the view id. The local intent declared in the pro_image case stays in scope for
     * the later cases under Java switch scoping, and each of those cases assigns it before use. It
     * hides the intent field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_ad_image:
                new NoAdDialog(this, 1).show();
                break;
            case R.id.pro_image:
                prepareClick();
                // 点击WiFi图标去WiFi检测，热点连接等界面
                Intent intent = new Intent(mContext, WiFiDetectHomeActivity.class);
                startActivity(intent);
                EventTracker.trackEvent("wifi security", "WiFi Click", null, null);
                break;
            case R.id.main_icon:
            case R.id.scan_text:
                prepareClick();
                fromMenuAct = false;
                intent = new Intent(mContext, AtfScanActivity.class);
                // Only call types 3 and 5 are forwarded; every other value, including 100, is sent
                // as 0.
                if (callType == 5 || callType == 3) {
                    intent.putExtra("call_type", callType);
                } else {
                    intent.putExtra("call_type", 0);
                }
                intent.putExtra("caller", caller);
                // isFirstScan is true exactly when no scan start time is stored yet.
                intent.putExtra("isFirstScan", FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanstartTime) == 0);
                startActivity(intent);
                break;
            case R.id.setting_btn:
                prepareClick();
                // Clears the red-point flag and resets the icon straight away, without waiting for
                // updateMenuRedPoint.
                FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isMainRedPoint, false);
                mImgSettings.setImageResource(R.drawable.ic_action_overflow);
                intent = new Intent(mContext, MenuMoreActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_sdcard:
                intent = new Intent(mContext, SdCardScanActivity.class);
                intent.putExtra("", "More Page Scan SD Card");
                startActivity(intent);
                // Sets the menu red-point flag after opening the SD card screen; this path does
                // not call prepareClick.
                FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isMeumRedPoint, true);
                EventTracker.trackEvent("Scan SD Card", "More Page Scan SD Card Click", null, null);
                break;
            case R.id.scanning_danger_text:
                prepareClick();
                fromMenuAct = false;
                // The threat count may have changed since the view was shown, so it is rechecked
                // before opening the result page.
                if (CommonMethod.hasThreats(mContext)) {
                    ScanCommon.openResultPage(mContext, this);
                }
                break;
        }
    }

    /**
     * Plays the background colour animation when there has been no scan or at least a day has
     * passed since one, and only while isShowBgColorAnimThisTime is false. It then sets that flag,
     * so later calls from onResume or onNewIntent skip the animation until the flag is false
     * again.
     */
    private void checkBgColorAnim() {
        long scanTime = FeaturePreferences.getLongConfig(mContext, NQSPFManager.EnumIMConfig.scanstartTime);

        if ((scanTime == 0 || CommonMethod.isOneDayElapsedSinceScan(mContext))
                && !FeaturePreferences.getBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isShowBgColorAnimThisTime, false)) {
            LogUtil2.debug("BgChange", "展示颜色渐变动画");
            showBgColorAnim();
            FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isShowBgColorAnimThisTime, true);
            FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isCanShowBgColorAnimAgain, false);
        }
    }

    /**
     * 展示背景颜色渐变动画
     */
    protected abstract void showBgColorAnim();

    /**
     * Picks the overflow icon. A missing last_menu_more_time defaults to now, which gives a
     * difference of 0 and the under-three-days branch. Past three days (259,200,000 ms, compared
     * as an absolute difference, so a clock set far back also counts), the notify icon depends on
     * isShowSdCardAnimitor. Otherwise it depends on isMainRedPoint.
     */
    protected void updateMenuRedPoint() {
        boolean hasClickMenuRedPoint = FeaturePreferences.getBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isMainRedPoint, false);

        long lastMenuClickTime = jallaRenPrefs.getLong(NQSPFManager.EnumJallaRen.last_menu_more_time, System.currentTimeMillis());
        LogUtil2.debug(TAG, "lastMenuTime :" + (System.currentTimeMillis() - lastMenuClickTime));
        LogUtil2.debug(TAG, "lastMenuTime :" + ((System.currentTimeMillis() - lastMenuClickTime) > THREE_DAYS_MILLIS));
        if ((Math.abs(System.currentTimeMillis() - lastMenuClickTime)) > THREE_DAYS_MILLIS) {
            boolean isShowSdCardAnimitor = FeaturePreferences.getBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isShowSdCardAnimitor, false);
            if (isShowSdCardAnimitor) {
                mImgSettings.setImageResource(R.drawable.ic_action_overflow_notify);
            } else {
                mImgSettings.setImageResource(R.drawable.ic_action_overflow);
            }
        } else {
            if (hasClickMenuRedPoint) {
                mImgSettings.setImageResource(R.drawable.ic_action_overflow_notify);
            } else {
                mImgSettings.setImageResource(R.drawable.ic_action_overflow);
            }
        }
    }


    /**
     * Reads the scan-result extras and call_type. Then, only with a market app and a network, it
     * replaces any showing dialog with at most one new one. A danger count above 0 gives the
     * threats rating dialog unless the user already rated from it. A danger count of exactly -2
     * together with a result time starts the safe-result chain.
     */
    private void handleScanResultIntent(Intent intent) {
        LogUtil2.verbose("test", "------doShowUpToProDialog");
        int num = intent.getIntExtra("atf_scan_result_time", -1);
        int numDanger = intent.getIntExtra("atf_scan_result_danger_count", -1);
        LogUtil2.debug("test", "main: show num:" + num + "  numDanger=" + numDanger);
        LogUtil2.debug("test", "main: show ----count:" + jallaRenPrefs.getLong(NQSPFManager.EnumJallaRen.score_counts, 0L));
        callType = intent.getIntExtra("call_type", 0);
        if (callType == 100) {
            fromMenuAct = true;
        }
        LogUtil2.verbose("test", "------doShowUpToProDialog mFromIntentType=" + callType + "  isFromMenuAct=" + fromMenuAct);
        if (checkResult && NetworkUtil.isNetworkAvailable()) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (!jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.isratentm_virus_click, false) && numDanger > 0) {
                showThreatsRateDialog();
                return;
            }
            if (num != -1 && numDanger == -2) {
                boolean isWifiInstalled = CommonMethod.isPackageInstalled(mContext, "com.security.wifi.boost");
                boolean hasRecommendedWifi = jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.has_shown_wifi_doctor_recommend, false);

                boolean isCoolerInstalled = CommonMethod.isPackageInstalled(mContext, "com.calretra.coolermaster");
                boolean hasRecommendedCooler = jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.has_shown_cf_recommendation, false);
                LogUtil2.debug("test", " isCoolerInstalled = " + isCoolerInstalled + " hasRecommendedCooler = " + hasRecommendedCooler);
                LogUtil2.debug("test", " isWifiInstalled = " + isWifiInstalled + " hasRecommendedWifi = " + hasRecommendedWifi);

                // Members skip the recommendations and only get the rate choice, and only if none
                // of the three rating flags is set. Non-members with showCoolerDialog's target
                // already recommended or installed get showWifiDoctorDialog if its target is
                // neither installed nor recommended. Otherwise they get the rate choice, and both
                // recommendations are marked done. Without either, showCoolerDialog runs with a
                // referrer that depends on overwrite install.
                if (AppPreferences.isInAppMember(mContext)) {
                    if (!jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.isratebtn_click, false)
                            && !jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.havepush_scoredialog_safe, false)
                            && !jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.havepush_choose_dialog, false)) {
                        showRateChooseDialog();
                        canShowPopup = true;
                    }
                } else {
                    if (hasRecommendedCooler || isCoolerInstalled) {
                        if (!isWifiInstalled && !hasRecommendedWifi) {
                            String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DMainPage%26utm_campaign%3DMainPopup_ad";
                            showWifiDoctorDialog(referrer);
                            jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.has_shown_cf_recommendation, true);
                            // canShowPopup false stops requestExitAd from loading the exit
                            // interstitial while a recommendation popup is up. This takes effect
                            // because handleScanResultIntent runs before requestExitAd in both
                            // onCreate and onNewIntent.
                            canShowPopup = false;
                        } else {
                            if (!jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.isratebtn_click, false)
                                    && !jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.havepush_scoredialog_safe, false)
                                    && !jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.havepush_choose_dialog, false)) {
                                showRateChooseDialog();
                                canShowPopup = true;
                                jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.has_shown_cf_recommendation, true);
                                jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.has_shown_wifi_doctor_recommend, true);
                            }
                        }
                    } else {
                        if (!DeviceUtils.isOverwriteInstall(mContext)) {
                            String cFReferrer = "&referrer=utm_source%3DATF%26utm_medium%3DMainPage%26utm_campaign%3DCoolerPopupad1";
                            showCoolerDialog(cFReferrer);
                        } else {
                            String cFReferrer = "&referrer=utm_source%3DATF%26utm_medium%3DMainPage%26utm_campaign%3DCoolerPopupad2";
                            showCoolerDialog(cFReferrer);
                        }
                        canShowPopup = false;
                    }
                }
            }
        }
    }

    /**
     * 评分选择弹框
     */
    private void showRateChooseDialog() {
        // Unlike the other dialogs, this returns whenever a dialog is held, even one that is not
        // showing. Writing havepush_choose_dialog first means handleScanResultIntent never offers
        // it again. show() comes before setContentView on the window so the custom layout replaces
        // the default alert content.
        LogUtil2.debug("test", "rate choose dialog  -------------");
        if (null != dialog) {
            return;
        }
        jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.havepush_choose_dialog, true);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.45f;
        window.setAttributes(params);
        window.setContentView(R.layout.no_threats_rate);

        TextView mTitle = window.findViewById(R.id.no_threats_dialog_title);
        TextView mBody = window.findViewById(R.id.no_threats_dialog_body);

        Button btnGreat = window.findViewById(R.id.on_threats_dialog_great);
        // Each button dismisses and nulls the dialog before opening the next one, so the next
        // dialog's guard lets it through.
        btnGreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                showScoreDialog();
            }
        });

        Button btnNot = window.findViewById(R.id.no_threats_dialog_not_really);
        btnNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                showFeedbackDialog();
            }
        });

        // Cancelling by touching outside or pressing back goes through dismissDialog, which also
        // rechecks the upgrade animation.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialog();
                LogUtil2.info(TAG, "GP评分选择弹框，取消~~~!");
            }
        });
    }

    /**
     * Marks havepush_scoredialog_safe before showing, so handleScanResultIntent will not offer the
     * rate choice again. The animation cast sits in a try block because the image drawable may be
     * null or not an AnimationDrawable.
     */
    void showScoreDialog() {
        LogUtil2.debug("test", "---------------score dialog=" + (dialog != null));
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        LogUtil2.debug("test", "---------------score dialog set safe");
        jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.havepush_scoredialog_safe, true);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.45f;
        window.setAttributes(params);
        window.setContentView(R.layout.rate_5star_dialog);

        TextView mBody = window.findViewById(R.id.rate_5star_dialog_body);
        Button okButton = window.findViewById(R.id.rate_5star_dialog_ok_sure);
        ImageView iv_gif_rate = window.findViewById(R.id.iv_rate);

        try {
            rateAnimation = (AnimationDrawable) iv_gif_rate.getDrawable();
            rateAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // OK closes with dismiss, which does not fire the cancel listener, so this path does not
        // reach showUpdateToPro. No closes with cancel, which fires the listener.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.isratebtn_click, true);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                } else {
                    dialog = null;
                }
                openRatePage("com.telromex.antivirus");

                if (rateAnimation != null) {
                    rateAnimation.stop();
                }
            }
        });
        Button btnNo = window.findViewById(R.id.rate_5star_dialog_no_thanks);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                LogUtil2.info(TAG, "五星好评弹框，取消~~~!");

                if (rateAnimation != null) {
                    rateAnimation.stop();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                       @Override
                                       public void onCancel(DialogInterface dialog) {
                                           if (rateAnimation != null) {
                                               rateAnimation.stop();
                                           }
                                           dismissDialog();
                                       }
                                   }
        );
    }

    /**
     * Uses the same window setup as the score dialog but writes no preference flag. OK closes the
     * dialog first and then starts the feedback email.
     */
    void showFeedbackDialog() {
        LogUtil2.debug("test", "---------------safeFeedBackDialog dialog=" + (dialog != null));
        if (null != dialog && dialog.isShowing()) {
            return;
        }

        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.45f;
        window.setAttributes(params);
        window.setContentView(R.layout.feedback_dialog);

        TextView mBody = window.findViewById(R.id.feedback_dialog_body);

        Button okButton = window.findViewById(R.id.feedback_dialog_ok_sure);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                } else {
                    dialog = null;
                }

                CommonMethod.sendFeedbackEmail(AtfBaseMainActivity.this);
            }
        });
        Button btnNo = window.findViewById(R.id.feedback_dialog_no_thanks);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                LogUtil2.info(TAG, "反馈弹框，取消~~~!");
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                       @Override
                                       public void onCancel(DialogInterface dialog) {
                                           dismissDialog();
                                       }
                                   }
        );
    }

    /**
     * Shown for a result with dangers, and writes havepush_scoredialog_danger. The guard in
     * handleScanResultIntent checks isratentm_virus_click, which only the OK button sets, so
     * declining lets the dialog appear on a later danger result.
     */
    private void showThreatsRateDialog() {
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        LogUtil2.debug("test", "---------------score dialog set virus");
        jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.havepush_scoredialog_danger, true);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.45f;
        window.setAttributes(params);
        window.setContentView(R.layout.threats_rate);
        TextView mTitle = window.findViewById(R.id.threats_dialog_title);

        TextView mBody = window.findViewById(R.id.threats_dialog_body);

        ImageView iv_gif_rate = window.findViewById(R.id.iv_rate);

        try {
            rateAnimation = (AnimationDrawable) iv_gif_rate.getDrawable();
            rateAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button okButton = window.findViewById(R.id.threats_dialog_ok_sure);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.isratentm_virus_click, true);
                dialog.dismiss();
                dialog = null;
                openRatePage("com.telromex.antivirus");
                if (rateAnimation != null) {
                    rateAnimation.stop();
                }

            }
        });
        Button btnNo = window.findViewById(R.id.threats_dialog_no_thanks);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                if (rateAnimation != null) {
                    rateAnimation.stop();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                       @Override
                                       public void onCancel(DialogInterface dialog) {
                                           if (rateAnimation != null) {
                                               rateAnimation.stop();
                                           }
                                           dismissDialog();
                                       }
                                   }
        );
    }

    /**
     * The referrer is chosen by membership, and pgn is the package opened in the market.
     */
    void openRatePage(String pgn) {
        String referrer = AppPreferences.isInAppMember(mContext) ? "&referrer=utm_source%3DATF%26utm_medium%3Dbutton%26utm_campaign%3DVIP_1m" : "&referrer=utm_source%3DATF%26utm_medium%3Dbutton";
        PackageUtils2.openMarket(mContext, pgn, referrer);
    }

    /**
     * Each recommendation popup increments the atf_show_updatedialog_time counter, and this one is
     * marked as done before showing. Touching outside does not close it. The download button
     * dismisses directly, while the close button and back go through dismissDialog.
     */
    private void showWifiDoctorDialog(String referrer) {
        EventTracker.trackEvent("Ad Impressions", "Appscan result return AD Show", "wifi", null);
        int dialogIdUpdate = FeaturePreferences.getIntConfig(mContext, NQSPFManager.EnumIMConfig.atf_show_updatedialog_time, 0);
        FeaturePreferences.setIntConfig(mContext, NQSPFManager.EnumIMConfig.atf_show_updatedialog_time, dialogIdUpdate + 1);
        jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.has_shown_wifi_doctor_recommend, true);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
        window.setContentView(R.layout.install_wifi_doctor);
        TextView mDownload = window.findViewById(R.id.download_wifi_btn);
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("Ad Clicks", "Appscan result return AD Click", "wifi", null);
                PackageUtils2.openMarket(mContext, "com.security.wifi.boost", referrer);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                       @Override
                                       public void onCancel(DialogInterface dialog) {
                                           dismissDialog();
                                       }
                                   }
        );

        ImageButton mCloseLayout = window.findViewById(R.id.recommend_wifi_close);
        mCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Works like showWifiDoctorDialog, except the content is an inflated view set on the dialog
     * itself and the window is widened to the screen width.
     */
    private void showCoolerDialog(String referrer) {
        EventTracker.trackEvent("Ad Impressions", "Appscan result return AD Show", "Cooler", null);

        int dialogIdUpdate = FeaturePreferences.getIntConfig(mContext, NQSPFManager.EnumIMConfig.atf_show_updatedialog_time, 0);
        FeaturePreferences.setIntConfig(mContext, NQSPFManager.EnumIMConfig.atf_show_updatedialog_time, dialogIdUpdate + 1);
        jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.has_shown_cf_recommendation, true);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final Window window = dialog.getWindow();

        if (window == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.recommend_self_ad_layout, null);

        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.setContentView(view);

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.75f;
        lp.width = DisplayUtil.getScreenWidth(mContext);
        window.setAttributes(lp);

        view.findViewById(R.id.recommend_self_dlg_download_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("Ad Clicks", "Appscan result return AD Click", "Cooler", null);

                PackageUtils2.openMarket(mContext, "com.calretra.coolermaster", referrer);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                       @Override
                                       public void onCancel(DialogInterface dialog) {
                                           dismissDialog();
                                       }
                                   }
        );

        ImageView close = view.findViewById(R.id.recommend_self_close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Common close path: it dismisses only if the dialog is showing, always clears the field, and
     * then lets showUpdateToPro run now that no dialog is held.
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        } else {
            dialog = null;
        }
        showUpdateToPro();

    }


    /**
     * Set when the shortcut sent the user to the start page; onCreate returns early when it is
     * true.
     */
    private boolean shortcutHandled = false;

    /**
     * A shortcut launch goes to the start page only when both start-page checks pass, and this
     * activity finishes. Otherwise a shortcut launch writes caller 5 into the intent; the caller
     * field was already read, so only later reads of the intent see it. It then opens the WiFi
     * detection screen when on WiFi, or the WiFi home screen otherwise. This branch registers the
     * back_to_main receiver for any launch, shortcut or not.
     */
    private void handleWifiShortcut(Intent intent) {
        boolean fromShortcut = intent.getBooleanExtra("is_action_from_wifi_shortcut", false);
        if (fromShortcut && CommonMethod.shouldShowStartPage(mContext) && AppPreferences.isStartPageReady(mContext)) {
            // 从快捷方式进入且满足条件时，转到启动页
            shortcutHandled = true; // 标记已处理，跳过后续初始化
            finish();
            startActivity(new Intent(mContext, StartPageActivity.class));
        } else {
            if (fromShortcut) {
                intent.putExtra("caller", 5);
            }
            LogUtil2.debug("WiFi-shortcut", "AtfMainActivity responseWiFiShortcut()->" + " fromShortcut=" + fromShortcut + ", mIsOnNewIntent=" + isOnNewIntent);
            if (fromShortcut) {
                if (NetworkUtil.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
                    Intent intentTmp = new Intent(mContext, DetectActivity.class);
                    intentTmp.putExtra("is_action_from_wifi_shortcut", true);
                    startActivity(intentTmp);
                } else {
                    Intent intentTmp = new Intent(mContext, WiFiDetectHomeActivity.class);
                    startActivity(intentTmp);
                }
                EventTracker.trackEvent("wifi Shortcut", "Boost Shortcut Click", null, null);
            }
            registerBackToMainReceiver();
        }
    }

    /**
     * Keeps registerBackToMainReceiver from adding a second receiver when onNewIntent reaches it
     * again.
     */
    private boolean receiverRegistered = false;

    /**
     * Registers through LocalBroadcastManager, so only in-process broadcasts with action
     * back_to_main set backToMainReceived.
     */
    private void registerBackToMainReceiver() {
        if (receiverRegistered) {
            return;
        } else {
            backToMainReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String intentAction = intent.getAction();
                    if ("back_to_main".equalsIgnoreCase(intentAction)) {
                        backToMainReceived = true;
                    }
                }
            };
            LocalBroadcastManager.getInstance(mContext).registerReceiver(backToMainReceiver, new IntentFilter("back_to_main"));
            receiverRegistered = true;
        }

    }

    /**
     * Unregistered in onDestroy when non-null.
     */
    private BroadcastReceiver backToMainReceiver;

    /**
     * If the exit interstitial is loaded, it is shown and back does nothing else; its close
     * callback sets showLeaving unless the ad was clicked, and onResume then finishes through the
     * leaving animation. Otherwise the pending automatic scan click is cancelled and the exit
     * dialog is shown once. A later press, or one where shouldShowExitInterstitial fails, takes
     * the normal back action. The start-interstitial flag is only logged and does not change this
     * choice.
     */
    @Override
    public void onBackPressed() {

        boolean isAdsShown = AppPreferences.isShowStartInterstitialThisTime(mContext);
        if (isAdsShown) {
            LogUtil2.info(TAG, "已展示过启动插屏，不展示退出插屏");
        }

        if (TorneRelAdLoader.isInterstitialReady("YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID")) {   // 广告加载状态
            // 广告加载完成显示插屏广告
            TorneRelAdLoader.showInterstitial("YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID", new TaurusAdListener() {
                @Override
                public void onAdShown() {
                    adShowing = true;
                }

                @Override
                public void onAdClicked() {
                    adClicked = true;
                }

                @Override
                public void onAdClosed() {
                    //广告关闭
                    if (!adClicked) {
                        showLeaving = true;
                    }


                    adShowing = false;
                }
            });
            exitInterstitialShown = true;
        } else {
            // 广告还没有Ready,正常显示退出弹框
            if (mTitleLayout != null && scanClickRunnable != null) {
                mTitleLayout.removeCallbacks(scanClickRunnable);
            }
            boolean show = shouldShowExitInterstitial();
            if (show) {
                ExitAdDialog exitDialog = new ExitAdDialog(this);
                exitDialog.show();
                exitDialogShown = true;
            } else {
                super.onBackPressed();
            }


        }

    }

    /**
     * Set after the exit interstitial is shown; it blocks the exit dialog for the rest of this
     * instance.
     */
    private boolean exitInterstitialShown = false;

    /**
     * Requires a network, no earlier exit dialog or exit interstitial in this instance, a caller
     * other than 13, and PreloadManager.isCountryAdControl returning false.
     */
    private boolean shouldShowExitInterstitial() {
        return NetworkUtil.isNetworkAvailable() && !exitDialogShown && caller != 13 && !PreloadManager.isCountryAdControl() && !exitInterstitialShown;
    }

    /**
     * Once true, back presses skip the exit dialog and take the normal back action.
     */
    private boolean exitDialogShown = false;
    private boolean shownOnce = false;

    /**
     * Adds the leaving overlay on top of the decor view and rotates its image two full turns (720
     * degrees) over 3000 ms. finish runs from the end callback.
     */
    private void showLeavingAnimation() {
        View leaving = View.inflate(mContext, R.layout.leaving_layout, null);
        View content = getWindow().getDecorView();
        if (content instanceof ViewGroup) {
            ((ViewGroup) content).addView(leaving);
        }
        View found = leaving.findViewById(R.id.leaving_img);
        leavingAnimator = found.animate().rotation(720).setDuration(3000);
        leavingAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
    }

    /**
     * Set by the home or menu key callbacks; onResume turns it into returnedFromHome.
     */
    boolean homeOrMenuPressed = false;
    boolean returnedFromHome = false;

    /**
     * Called through HomeKeyHelper. A press while the exit ad is showing counts as a click, so
     * closing the ad later does not trigger the leaving animation.
     */
    @Override
    public void onHomePressed() {
        LogUtil2.info(TAG, "home键被按下");
        if (adShowing) {
            adClicked = true;
        }
        homeOrMenuPressed = true;
    }

    /**
     * Handles the menu key the same way onHomePressed handles the home key.
     */
    @Override
    public void onMenuPressed() {
        LogUtil2.info(TAG, "menu键被按下");
        if (adShowing) {
            adClicked = true;
        }
        homeOrMenuPressed = true;
    }


    /**
     * Skips the request if the start interstitial was shown this launch, if there is no network,
     * or if a recommendation popup cleared canShowPopup. The first allowed call registers
     * HomeKeyHelper and loads the exit ad unless it is already cached. Later calls do nothing,
     * since homeKeyHelper is then non-null.
     */
    private void requestExitAd() {
        if (AppPreferences.isShowStartInterstitialThisTime(mContext)) {
            LogUtil2.info(TAG, "已展示过启动插屏，不请求退出插屏");
        } else if (!NetworkUtil.isNetworkAvailable()) {
            LogUtil2.info(TAG, "无网络，不弹插屏");
        } else if (!canShowPopup) {
            LogUtil2.info(TAG, "要显示其它返回广告，不弹插屏");
        } else {
            if (homeKeyHelper == null) {
                homeKeyHelper = new HomeKeyHelper();
                homeKeyHelper.register(mContext);
                homeKeyHelper.setListener(this);
                boolean interstitialReady = TorneRelAdLoader.isInterstitialReady("YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID");
                if (interstitialReady) {
                    LogUtil2.debug(TAG, "YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID主界面插屏广告已经缓存，无需请求");
                } else {
                    TorneRelAdLoader.loadInterstitial(getApplication(), "YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID");
                }
            }
        }
    }

}
