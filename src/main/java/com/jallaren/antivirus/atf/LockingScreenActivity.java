/*
 * Full-screen charging screen shown over the keyguard that displays the clock, the battery level
 * with a three-stage charge indicator, and at most one ad. Battery changes reach it through the
 * BatteryMonitor listener, are read from the sticky battery broadcast and drawn by
 * updateChargingState, while a minute tick refreshes date and time as long as the screen is
 * started. Ads go requestAdIfNeeded, then a cached view or a network request, then adListener,
 * showAd and animateAdIn. The visible, adShown and pending fields tie this to onStart and onStop,
 * so an ad that arrives while the screen is stopped is replayed on the next start. Back, menu and
 * recent-apps keys are consumed in onKeyDown, while Home and an ad click close the screen.
 */
package com.jallaren.antivirus.atf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.komi.slider.SliderUtils;
import com.jallaren.antivirus.ad.LockScreenAdManager;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.ui.ImageProgressView;
import com.jallaren.antivirus.ui.SlideableTextView;
import com.jallaren.antivirus.ui.dialog.WarningDialog;
import com.jallaren.antivirus.schedule.BatteryMonitor;
import com.jallaren.antivirus.schedule.ChargeTimeCalculator;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.HomeKeyHelper;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import com.jallaren.antivirus.util.DisplayUtil;

/**
 * Battery callbacks are added in onStart and removed in onStop; Home and menu callbacks come from
 * the helper registered in onCreate, and both kinds land on this instance.
 */
public class LockingScreenActivity extends AppCompatActivity implements
        BatteryMonitor.BatteryListener, HomeKeyHelper.HomeKeyListener {
    private LinearLayout adContainer;
    /**
     * Set when showAd runs while the screen is stopped; onStart then replays showAd with
     * pendingAdKey and clears the flag.
     */
    private boolean pendingAdShow;
    private Button disableButton;
    private TextView chargingPercent;
    private TextView chargingLeftLabel;
    private TextView chargingFullTip;
    private TextView chargingLeftTime;
    private TextView dateText;
    private TextView timeText;
    private SlideableTextView slideView;
    private TextView speedText;
    private TextView continuousText;
    private TextView trickleText;
    private ImageView speedIcon;
    private ImageView continuousIcon;
    private ImageView trickleIcon;
    private ImageProgressView speedProgress;
    private ImageProgressView continuousProgress;
    private ImageProgressView trickleProgress;
    /**
     * Last level read from the sticky battery broadcast; it keeps its old value when no broadcast
     * is returned.
     */
    private int batteryLevel;
    private HomeKeyHelper homeKeyHelper;
    private LockScreenAdManager adManager;
    /**
     * 24-hour time in the device locale, while dateFormat below is static and fixed to English, so
     * weekday and month names do not follow the device language.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM", Locale.ENGLISH);
    /**
     * Registered in onStart and removed in onStop, so the clock refreshes only while the screen is
     * started; the system sends this tick once per minute.
     */
    BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }
        }
    };
    /**
     * First positive time-to-full reading seen at 100%; trickle progress is measured against it,
     * and it is never reset while this instance lives.
     */
    private int initialChargeValue = 0;
    /**
     * Picks which impression events and which show-counter flag the end handler in animateAdIn
     * uses; it is set wherever an ad key is chosen.
     */
    private ADType adType = ADType.AD_TYPE_FACEBOOK;
    private NQSPFManager spManager;
    /**
     * True between onStart and onStop; when false, showAd defers the ad instead of adding it.
     */
    private boolean visible;
    /**
     * Registered only when no ad is cached and the network is down; the first broadcast that finds
     * a connection unregisters it and requests an ad, so later connectivity changes are ignored.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkChecker.isNetworkAvailable(context)) {
                unregisterReceiver(networkReceiver);
                LogUtil2.info("GA_AD", "网络好了，开始请求广告");
                requestAd();
            }
        }
    };
    private String pendingAdKey = "";
    /**
     * Latched true after the first ad view is added and never cleared, so each instance shows at
     * most one ad even if more load callbacks arrive.
     */
    private boolean adShown = false;
    /**
     * Installed before every request or cached show and cleared in onDestroy, so a finished screen
     * gets no callbacks.
     */
    private LockScreenAdManager.AdListenerLockScreen adListener = new LockScreenAdManager.AdListenerLockScreen() {
        // Maps the loaded key to adType before showing it; an unknown key is ignored and nothing
        // is shown.
        @Override
        public void onAdLoaded(String adKey) {
            if ("fbad".equalsIgnoreCase(adKey)) {
                LogUtil2.info("GA_AD", "facebook广告请求成功");
                adType = ADType.AD_TYPE_FACEBOOK;
                showAd("fbad");

            } else if ("admob_contentad".equalsIgnoreCase(adKey)) {
                LogUtil2.info("GA_AD", "admob cotent广告请求成功");
                adType = ADType.AD_TYPE_ADMOB_CONTENTAD;
                showAd("admob_contentad");
            } else if ("admob_installad".equalsIgnoreCase(adKey)) {
                LogUtil2.info("GA_AD", "admob install广告请求成功");
                adType = ADType.AD_TYPE_ADMOB_INSTALLAD;
                showAd("admob_installad");
            }

        }

        // Shows the cached key directly and leaves adType as it was last set.
        @Override
        public void onAdCached(String adKey) {
            showAd(adKey);
        }

        // Type 0 is tracked as the "fbad" click and 1 as the admob click, other types go
        // untracked; the screen finishes after any click.
        @Override
        public void onAdClicked(int type) {
            switch (type) {
                case 0:
                    EventTracker.trackEvent("FB Ad Clicks", "Charging boost FB AD Click", "1st Ad", null);
                    EventTracker.trackEvent(LockingScreenActivity.this, "Charging boost FB AD Click", null);
                    break;
                case 1:
                    EventTracker.trackEvent("Ad Clicks", "Charging boost Admob AD Click", "1st Ad", null);
                    EventTracker.trackEvent(LockingScreenActivity.this, "Charging boost Admob AD Click", null);
                    break;
            }
            finish();
        }

    };

    /**
     * Which ad source is on screen; used only to choose tracking labels and cache bookkeeping once
     * the ad has slid in.
     */
    private enum ADType {
        AD_TYPE_FACEBOOK,
        AD_TYPE_ADMOB_INSTALLAD,
        AD_TYPE_ADMOB_CONTENTAD
    }

    /**
     * Three stages: below 80 only the first bar fills; from 80 to 99 the first stage is lit and
     * the second bar fills; at 100 the first two are lit and the third either fills toward full
     * or, once no time is left, lights up with the full-charge tip.
     */
    private void updateChargingState(int batteryLevel) {
        chargingPercent.setText(String.format("%s", batteryLevel));
        chargingFullTip.setVisibility(View.GONE);
        // Maps 0–79 onto 0–98 progress with integer math, e.g. level 60 gives 60*100/80 = 75.
        if (batteryLevel < 80) {
            chargingLeftLabel.setText(R.string.charging_left_label);
            String leftTime = ChargeTimeCalculator.formatTimeToFullCharge(getApplication());
            // When the formatted string starts with "0", characters 1 to 5 are kept, otherwise
            // characters 0 to 5; each "h" in the kept part then gets a trailing space.
            if (leftTime.startsWith("0")) {
                chargingLeftTime.setText(leftTime.subSequence(1, 6).toString().replace("h", "h "));
            } else {
                chargingLeftTime.setText(leftTime.subSequence(0, 6).toString().replace("h", "h "));
            }

            continuousText.setAlpha(0.4f);
            trickleText.setAlpha(0.4f);
            speedText.setAlpha(0.4f);
            speedProgress.setVisibility(View.VISIBLE);
            speedProgress.setProgress(batteryLevel * 100 / 80);
            continuousProgress.setVisibility(View.INVISIBLE);
            trickleProgress.setVisibility(View.INVISIBLE);

            speedIcon.setAlpha(0.4f);
            continuousIcon.setAlpha(0.4f);
            trickleIcon.setAlpha(0.4f);

        } else if (batteryLevel < 100) {
            chargingLeftLabel.setText(R.string.charging_left_label);
            String leftTime = ChargeTimeCalculator.formatTimeToFullCharge(getApplication());
            if (leftTime.startsWith("0")) {
                LogUtil2.debug("lockscreen", "leftTime 0=" + leftTime + "---");
                chargingLeftTime.setText(leftTime.subSequence(1, 6).toString().replace("h", "h "));
            } else {
                LogUtil2.debug("lockscreen", "leftTime=" + leftTime + "---");
                chargingLeftTime.setText(leftTime.subSequence(0, 6).toString().replace("h", "h "));
            }

            speedText.setAlpha(1f);
            continuousText.setAlpha(0.4f);
            trickleText.setAlpha(0.4f);

            speedIcon.setAlpha(1f);
            continuousIcon.setAlpha(0.4f);
            trickleIcon.setAlpha(0.4f);

            speedProgress.setVisibility(View.INVISIBLE);
            continuousProgress.setVisibility(View.VISIBLE);
            // Maps 80–99 onto 0–95, e.g. level 90 gives (90-80)*100/20 = 50.
            continuousProgress.setProgress((batteryLevel - 80) * 100 / 20);
            trickleProgress.setVisibility(View.INVISIBLE);

        } else if (batteryLevel == 100) {
            // At 100 the remaining time decides between the trickle stage and the finished state.
            int timeLeft = ChargeTimeCalculator.calculateTimeToFullCharge(this);
            if (timeLeft > 0) {
                // Only the first positive reading is stored, so the divisor below is never zero on
                // this path.
                if (initialChargeValue == 0) {
                    initialChargeValue = timeLeft;
                }
                chargingLeftLabel.setText(R.string.charging_left_label);
                String leftTime = ChargeTimeCalculator.formatTimeToFullCharge(getApplication());
                if (leftTime.startsWith("0")) {
                    chargingLeftTime.setText(leftTime.subSequence(1, 6).toString().replace("h", "h "));
                } else {
                    chargingLeftTime.setText(leftTime.subSequence(0, 6).toString().replace("h", "h "));
                }

                trickleProgress.setVisibility(View.VISIBLE);
                // Share of the initial remaining time already used, e.g. an initial 40 and a
                // current 10 give (40-10)*100/40 = 75.
                trickleProgress.setProgress((initialChargeValue - timeLeft) * 100 / initialChargeValue);
                trickleText.setAlpha(.4f);

                trickleIcon.setAlpha(.4f);
            } else {
                // No time left: the tip replaces the countdown and the trickle stage is shown as
                // done.
                chargingFullTip.setVisibility(View.VISIBLE);
                chargingLeftLabel.setText("");
                chargingLeftTime.setText("");
                trickleProgress.setVisibility(View.INVISIBLE);

                trickleText.setAlpha(1f);

                trickleIcon.setAlpha(1f);
            }
            speedText.setAlpha(1f);
            continuousText.setAlpha(1f);

            speedIcon.setAlpha(1f);
            continuousIcon.setAlpha(1f);

            speedProgress.setVisibility(View.INVISIBLE);
            continuousProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posting to the decor view runs the checks on the UI thread after the current work, which
     * also lets onStart set visible before a replayed call is checked.
     */
    private void showAd(String adKey) {

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {

                if (adShown) {
                    LogUtil2.info("GA_AD", "广告已添加，不再重复添加");
                } else if (LockingScreenActivity.this.isDestroyed()) {
                    LogUtil2.info("GA_AD", "展示时发现界面被销毁，取消展示");
                } else if (!visible) {
                    LogUtil2.info("GA_AD", "要展示时息屏，不展示");
                    pendingAdShow = true;
                    pendingAdKey = adKey;
                } else {
                    // A null view leaves adShown false, so a later load or cache callback can
                    // still show an ad.
                    final View adView = adManager.getAdView(adKey);
                    LogUtil2.info("GA_AD", "adKey = " + adKey + " adView == null ? " + (adView == null));
                    if (adView != null) {
                        adShown = true;
                        // Clearing first keeps the container at one child, which requestAdIfNeeded
                        // relies on to tell that an ad is shown.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        // Runs once after the first layout pass, removes itself, then centres the
                        // ad inside its LinearLayout parent.
                        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                ViewGroup.LayoutParams lp = adView.getLayoutParams();
                                if (lp != null) {
                                    ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
                                }
                            }
                        });
                        animateAdIn();
                    }
                }
            }
        });
    }

    /**
     * Static so it needs no instance; it shares the English dateFormat.
     */
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    @Override
    public void onMenuPressed() {

    }

    /**
     * Home presses come through HomeKeyHelper rather than onKeyDown, and each one closes this
     * screen.
     */
    @Override
    public void onHomePressed() {
        finish();
    }

    /**
     * Must run before requestAdIfNeeded and any battery update, because those use these fields,
     * most of them without null checks.
     */
    private void bindViews() {

        adContainer = (LinearLayout) findViewById(R.id.locking_screen_ad_container);

        disableButton = (Button) findViewById(R.id.disable_lock_screen_btn);
        chargingPercent = (TextView) findViewById(R.id.charging_status_percent);
        chargingLeftLabel = (TextView) findViewById(R.id.charging_left_text);
        chargingFullTip = (TextView) findViewById(R.id.charging_status_full_tip);
        chargingLeftTime = (TextView) findViewById(R.id.charging_left_time);
        dateText = (TextView) findViewById(R.id.locking_screen_date_tv);
        timeText = (TextView) findViewById(R.id.locking_screen_time_tv);
        slideView = (SlideableTextView) findViewById(R.id.locking_screen_slide_view);
        speedText = (TextView) findViewById(R.id.charging_status_speed_tv);
        continuousText = (TextView) findViewById(R.id.charging_status_continuous_tv);
        trickleText = (TextView) findViewById(R.id.charging_status_trickle_tv);
        speedIcon = (ImageView) findViewById(R.id.charging_status_speed_iv);
        continuousIcon = (ImageView) findViewById(R.id.charging_status_continuous_iv);
        trickleIcon = (ImageView) findViewById(R.id.charging_status_trickle_iv);
        speedProgress = (ImageProgressView) findViewById(R.id.charging_status_speed_ipv);
        continuousProgress = (ImageProgressView) findViewById(R.id.charging_status_continuous_ipv);
        trickleProgress = (ImageProgressView) findViewById(R.id.charging_status_trickle_ipv);
        // One light typeface, loaded from the app assets, is shared by the slide text, the clock
        // and the charging labels.
        Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
        slideView.setTypeface(lightFont);
        speedText.setTypeface(lightFont);
        continuousText.setTypeface(lightFont);
        trickleText.setTypeface(lightFont);
        timeText.setTypeface(lightFont);
        dateText.setTypeface(lightFont);
        chargingLeftLabel.setTypeface(lightFont);
        chargingPercent.setTypeface(lightFont);
    }

    /**
     * Order of preference: an ad already in the container, then a cached "fbad", "admob_contentad"
     * or "admob_installad" in that order, then a network request, or a wait for connectivity when
     * offline.
     */
    private void requestAdIfNeeded() {
        if (adContainer != null && adContainer.getChildCount() > 0) {
            LogUtil2.info("GA_AD", "广告已展示，无需请求");
        } else if (adManager.hasCache("fbad")) {
            LogUtil2.info("GA_AD", "facebook有缓存");
            adType = ADType.AD_TYPE_FACEBOOK;
            // The listener is installed even for a cached show so that click callbacks reach this
            // screen.
            adManager.setAdListenerLockScreen(adListener);
            showAd("fbad");

        } else if (adManager.hasCache("admob_contentad")) {
            LogUtil2.info("GA_AD", "admob有缓存");
            adType = ADType.AD_TYPE_ADMOB_CONTENTAD;
            adManager.setAdListenerLockScreen(adListener);
            showAd("admob_contentad");
        } else if (adManager.hasCache("admob_installad")) {
            LogUtil2.info("GA_AD", "admob有缓存");
            adType = ADType.AD_TYPE_ADMOB_INSTALLAD;
            adManager.setAdListenerLockScreen(adListener);
            showAd("admob_installad");
        } else {
            if (NetworkChecker.isNetworkAvailable(this)) {
                requestAd();
            } else {
                // networkReceiver unregisters itself once a connection appears; onDestroy also
                // unregisters it in case it never did.
                registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }


    private void requestAd() {
        // The request can come from the connectivity broadcast after the screen is already gone.
        if (LockingScreenActivity.this.isDestroyed()) {
            LogUtil2.info("GA_AD", "界面被销毁，无需请求");
        } else {
            adManager.setAdListenerLockScreen(adListener);
            adManager.requestAd();
        }
    }

    /**
     * The 300 ms delay gives the newly added ad time to be measured, since the container height is
     * read below.
     */
    private void animateAdIn() {
        adContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                int screenHeight = DisplayUtil.getScreenHeight(getApplication());
                // Y position that puts the bottom edge of the ad just above the slide text at the
                // bottom of the screen.
                final int targetY = screenHeight - adContainer.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.lock_screen_slide_text_height);
                final int bottomY = findViewById(R.id.charging_status_time_container).getBottom();
                final RelativeLayout chargingLayout = (RelativeLayout) findViewById(R.id.charging_status_layout);
                final int layoutHeight = chargingLayout.getMeasuredHeight();
                chargingLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Centres the charging layout between the bottom of the time block and the
                        // top of the ad, e.g. targetY 1200, bottomY 400 and height 500 give 550,
                        // leaving 150 px above and below.
                        int target = (targetY + bottomY - layoutHeight) / 2;
                        ViewCompat.animate(chargingLayout).y(target).setDuration(300L).start();
                    }
                });


                // Slides the ad from the bottom edge of the screen up to targetY over 300 ms.
                ValueAnimator animator = ValueAnimator.ofInt(screenHeight, targetY).setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        if (adContainer != null) {
                            int value = (Integer) animation.getAnimatedValue();
                            adContainer.setY(value);
                        }

                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        adContainer.setVisibility(View.VISIBLE);

                    }

                    // A cached ad is shown twice; after the second impression its cache is dropped.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The flag goes from its default true to false on one impression and back
                        // to true on the next, when that key's cache is removed; "admob_contentad"
                        // and "admob_installad" share one flag, so their counts are mixed.
                        switch (adType) {
                            case AD_TYPE_FACEBOOK:
                                EventTracker.trackEvent("FB Ad Impressions", "Charging boost FB AD Show", "1st Ad", null);
                                EventTracker.trackEvent(LockingScreenActivity.this, "Charging boost FB AD Show", null);
                                boolean showFbad = spManager.jallaRen.getBoolean(NQSPFManager.EnumJallaRen.lock_screen_show_fbad, true);
                                if (showFbad) {
                                    spManager.jallaRen.putBoolean(NQSPFManager.EnumJallaRen.lock_screen_show_fbad, false);
                                    LogUtil2.info("GA_AD", "facebook第一次展示");

                                } else {
                                    spManager.jallaRen.putBoolean(NQSPFManager.EnumJallaRen.lock_screen_show_fbad, true);
                                    adManager.removeCache("fbad");
                                    LogUtil2.info("GA_AD", "facebook第二次展示，删除缓存");
                                }
                                break;
                            case AD_TYPE_ADMOB_CONTENTAD:
                                EventTracker.trackEvent("Ad Impressions", "Charging boost Admob AD Show", "1st Ad", null);
                                EventTracker.trackEvent(LockingScreenActivity.this, "Charging boost Admob AD Show", null);
                                boolean showads = spManager.jallaRen.getBoolean(NQSPFManager.EnumJallaRen.lock_screen_show_admobad, true);
                                if (showads) {
                                    spManager.jallaRen.putBoolean(NQSPFManager.EnumJallaRen.lock_screen_show_admobad, false);
                                    LogUtil2.info("GA_AD", "admob第一次展示");

                                } else {
                                    spManager.jallaRen.putBoolean(NQSPFManager.EnumJallaRen.lock_screen_show_admobad, true);
                                    adManager.removeCache("admob_contentad");
                                    LogUtil2.info("GA_AD", "admob第二次展示，删除缓存");
                                }
                                break;
                            case AD_TYPE_ADMOB_INSTALLAD:
                                EventTracker.trackEvent("Ad Impressions", "Charging boost Admob AD Show", "1st Ad", null);
                                EventTracker.trackEvent(LockingScreenActivity.this, "Charging boost Admob AD Show", null);
                                boolean showadsInstall = spManager.jallaRen.getBoolean(NQSPFManager.EnumJallaRen.lock_screen_show_admobad, true);
                                if (showadsInstall) {
                                    spManager.jallaRen.putBoolean(NQSPFManager.EnumJallaRen.lock_screen_show_admobad, false);
                                    LogUtil2.info("GA_AD", "admob第一次展示");

                                } else {
                                    spManager.jallaRen.putBoolean(NQSPFManager.EnumJallaRen.lock_screen_show_admobad, true);
                                    adManager.removeCache("admob_installad");
                                    LogUtil2.info("GA_AD", "admob第二次展示，删除缓存");
                                }
                                break;
                        }

                    }

                });
                animator.start();
            }
        }, 300);
    }

    /**
     * Refreshes both date and time; called from onStart and on each minute tick.
     */
    private void updateTime() {
        dateText.setText(getCurrentDate());
        String time = timeFormat.format(System.currentTimeMillis());
        timeText.setText(time);
    }

    /**
     * Called by BatteryMonitor and once directly from onStart.
     */
    @Override
    public void onBatteryUpdate() {
        // Registering a null receiver for this sticky broadcast only returns the last battery
        // intent, without subscribing to later ones.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            // The raw EXTRA_LEVEL value is used as the percentage, and a missing extra gives 0.
            batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }

        // runOnUiThread posts when called off the UI thread and runs at once when already on it,
        // so the views are touched only from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateChargingState(batteryLevel);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locking_screen_layout);
        bindViews();
        // Builds a slider configuration and attaches it to this activity through SliderUtils.
        com.komi.slider.c.a config = new com.komi.slider.c.a();
        config.a(false);
        config.c(0);
        SliderUtils.attachActivity(this, config.a());
        // These flags let the window show above the keyguard, dismiss a keyguard that has no lock,
        // and hide the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        homeKeyHelper = new HomeKeyHelper();
        // The registration is undone in onDestroy.
        homeKeyHelper.register(this);
        homeKeyHelper.setListener(this);
        EventTracker.trackEvent("Lock screen", "Lock screen Show", null, null);
        adManager = LockScreenAdManager.getInstance(this, "YOUR_FACEBOOK_PLACEMENT_ID", "YOUR_ADMOB_AD_UNIT_ID");
        spManager = NQSPFManager.getInstance(this);
        // Runs after adManager and spManager are set, because both are used along the ad path.
        requestAdIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, and networkReceiver is
        // registered only when offline, so that failure is swallowed.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {}
        try {
            if (homeKeyHelper != null) {
                homeKeyHelper.unregister(this);
            }
            if (adManager != null) {
                // Clearing the listener keeps the shared ad manager from calling back into this
                // finished screen.
                adManager.setAdListenerLockScreen(null);
            }
        } catch (Exception e) {}

    }

    /**
     * The disable button is hidden as soon as the dialog shows; choosing to keep the screen just
     * closes the dialog.
     */
    public void onDisable(View view) {
        final WarningDialog dialog = new WarningDialog(this, R.layout.disable_screen_lock_warnning);
        dialog.show();
        disableButton.setVisibility(View.GONE);
        dialog.findViewById(R.id.enable_lock_screen).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.disable_lock_screen).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turns the feature off, sends command 12 to AtfMainService, records the event and
                // closes the screen.
                FeaturePreferences.setChargingBoostSwitch(LockingScreenActivity.this, false);
                Intent mIntent = AtfMainService.createIntent(LockingScreenActivity.this, 12);
                startService(mIntent);


                dialog.dismiss();
                EventTracker.trackEvent("Lock screen", "Lock screen Disable Click", null, null);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming these keys keeps the user on this screen; leaving goes through Home, an ad
        // click or disabling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The disable button stays hidden until this handler shows it, and onScreenClick hides it
     * again.
     */
    public void onMenuClick(View view) {
        disableButton.setVisibility(View.VISIBLE);
    }

    /**
     * A new launch reuses this instance, so the ad check runs again; adShown still prevents a
     * second ad.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtil2.info("lockscreen", "再次进入锁屏");
        requestAdIfNeeded();
    }

    public void onScreenClick(View view) {
        if (disableButton.getVisibility() == View.VISIBLE) {
            disableButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Replays an ad that loaded while the screen was stopped; since showAd posts its work, the
        // check sees visible already set true at the end of this method.
        if (pendingAdShow) {
            showAd(pendingAdKey);
            pendingAdShow = false;
        }
        try {
            // Failures from the battery monitor are only printed, so the clock and slide text
            // still start.
            BatteryMonitor.getInstance(getApplicationContext()).addListener(this);
            onBatteryUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        updateTime();
        slideView.startAnimating();
        LogUtil2.info("GA_AD", "onStart");
        // Set last; the posted check in showAd runs after this line.
        visible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver and the battery listener are only registered between onStart and onStop,
        // so this unregister always matches one registration.
        unregisterReceiver(timeTickReceiver);
        BatteryMonitor.getInstance(getApplicationContext()).removeListener(this);
        LogUtil2.info("GA_AD", "onStop");
        // From here on, showAd keeps its key in pendingAdKey instead of adding the view.
        visible = false;
    }
}
