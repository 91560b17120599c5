/*
 * Drives the home screen's visuals on top of the hooks that AtfBaseMainActivity calls. initViews
 * looks up the icon, shadow, pro and no-ad views; the state hooks then pick a solid colour, a red
 * danger colour or the background drawable. A looping animation bobs the main icon while its
 * shadow follows at half the offset, and view animations drop in the title and slide up the scan
 * texts. showSdcardAnimation reads stored flags and times to choose between a one-time card
 * sequence (grow, fade a hint in and out, shrink, then a white dot flying off) and a pulsing
 * drawable on the pro button. Each path writes flags or a timestamp back, so later visits take a
 * different branch.
 */
package com.jallaren.antivirus.atf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.jallaren.antivirus.LanguageCodes;
import com.jallaren.antivirus.atf.custom.EaseInInterpolator;
import com.jallaren.antivirus.atf.custom.ProgressInterpolator;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.dialog.control.PreloadManager;
import com.jallaren.antivirus.ui.WifiScanDrawable;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.telromex.antivirus.R;

import java.util.Calendar;

/**
 * 主界面：标题区域、底部图标区域及相关动画。
 */
public class AtfMainActivity extends AtfBaseMainActivity {

    /**
     * 底部的主图标布局。
     */
    LinearLayout mainIconLayout;
    /**
     * 主图标下方的阴影。
     */
    ImageView mainIconShadow;
    /**
     * 扫描SD卡动画所在的布局。
     */
    RelativeLayout mainIconSdcardLayout;
    /**
     * 右方的pro升级和无广告按钮。
     */
    private ImageView proImage;

    /**
     * Hidden on every resume once ads are removed, shown otherwise.
     */
    private ImageView noAdImage;
    /**
     * 主图标上下浮动的动画。
     */
    private ValueAnimator titleAnimator;

    /**
     * Latch so the grow animator's per-frame listener starts the hint fade only once; nothing
     * resets it, so it stays true for the rest of this activity instance.
     */
    boolean sdCardAnimPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Only the infinitely repeating bob animator needs cancelling here; the other animators in
        // this class have finite durations and end by themselves.
        super.onDestroy();
        // 停止动画
        if (titleAnimator != null && titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }
    }

    @Override
    protected void initViews() {
        // proImage and noAdImage send their clicks to this activity, so it acts as their
        // View.OnClickListener.
        mainIconShadow = (ImageView) findViewById(R.id.main_icon_shadow);

        proImage = (ImageView) findViewById(R.id.pro_image);
        noAdImage = (ImageView) findViewById(R.id.no_ad_image);
        mainIconLayout = (LinearLayout) findViewById(R.id.main_icon_layout);

        proImage.setOnClickListener(this);
        noAdImage.setOnClickListener(this);

        mainIconSdcardLayout = (RelativeLayout) findViewById(R.id.main_icon_sdcard_layout);
        // The base initialisation runs last, so every field above is already assigned if it
        // reaches an overridden hook that uses one of them.
        super.initViews();
    }

    @Override
    protected void onResume() {
        // The check runs on each resume, so an ad removal made on another screen takes effect as
        // soon as the user comes back.
        if (PreloadManager.isAdRemoved()) {
            noAdImage.setVisibility(View.GONE);
        } else {
            noAdImage.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * 背景颜色变化的动画显示及简单显示
     */
    @Override
    protected void showBgColorAnim() {
        // 不显示扫描统计UI
        mScanningText.setVisibility(View.GONE);
        // 不显示病毒扫描统计
        mDangerLayout.setVisibility(View.GONE);
        // 显示从未扫描提示
        mNeverScanText.setVisibility(View.VISIBLE);
        // The drawable is shown only until the first frame of the colour animation, because each
        // frame calls setBackgroundColor and replaces it.
        mainLayout.setBackgroundResource(R.drawable.activity_background);

        // 加个背景过渡
        int colorFrom = getResources().getColor(R.color.nq_title_light_color);
        // The animation runs from the light title colour to main_first over 3 s; if threats exist
        // when it ends, the listener below snaps straight to the red colour instead.
        int colorTo = getResources().getColor(R.color.main_first);
        // ObjectAnimator.ofInt on "backgroundColor" calls mainLayout.setBackgroundColor with each
        // interpolated int.
        final ValueAnimator bgColorAnimation = ObjectAnimator.ofInt(mainLayout, "backgroundColor", colorFrom, colorTo);
        // 动画结束后，验证是否需要替换成红色背景
        bgColorAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 判断是否需要显示为危险
                if (CommonMethod.hasThreats(mContext)) {
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.nq_e43f3f));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        bgColorAnimation.setDuration(3000);
        // Without ArgbEvaluator the two colour ints would be interpolated as plain numbers, giving
        // meaningless colours in between; this evaluator blends alpha, red, green and blue channel
        // by channel.
        bgColorAnimation.setEvaluator(new ArgbEvaluator());
        // A repeat count of 0 plays the transition once, so onAnimationEnd fires exactly once per
        // call.
        bgColorAnimation.setRepeatCount(0);
        bgColorAnimation.start();
    }

    /**
     * 界面显示为风险时的刷新处理
     */
    @Override
    protected void showDangerState() {
        // The danger state is a flat red fill, the same colour that showBgColorAnim switches to
        // when threats remain.
        mainLayout.setBackgroundColor(getResources().getColor(R.color.nq_e43f3f));
    }

    /**
     * 界面显示为以扫描过的处理
     */
    @Override
    protected void showScannedState() {
        // There are three outcomes: no safe colour gives the drawable; the safe colour together
        // with isShowBgColorAnimThisTime gives solid main_first; the safe colour without that flag
        // falls back to the drawable. Both flags must be true for the solid colour.
        if (!CommonMethod.shouldShowSafeColor(this)) {
            mainLayout.setBackgroundResource(R.drawable.activity_background);

        } else {
            if (FeaturePreferences.getBooleanConfig(this, NQSPFManager.EnumIMConfig.isShowBgColorAnimThisTime, false)) {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.main_first));
            } else {
                mainLayout.setBackgroundResource(R.drawable.activity_background);
            }
        }
    }

    /**
     * 界面显示为从未扫描处理
     */
    @Override
    protected void showNeverScannedState() {
        LogUtil2.debug("test", "Never Scan");
        // Unlike showBgColorAnim, this sets main_first at once with no transition and leaves the
        // other scan texts untouched.
        mainLayout.setBackgroundColor(getResources().getColor(R.color.main_first));
        mNeverScanText.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initState() {
        // The keyframes 0, -20, 0 are in pixels. Each 2.5 s cycle lifts the icon 20 px and brings
        // it back, and because every cycle ends where it began, RESTART repeats without a jump.
        titleAnimator = ObjectAnimator.ofFloat(mMainIcon, "translationY", 0, -20, 0);
        titleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        titleAnimator.setDuration(2500);
        titleAnimator.setRepeatMode(ValueAnimator.RESTART);
        titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The shadow moves opposite the icon at half the distance. At value -20 (icon at
                // the top) the shadow sits at +10, so it drops as the icon rises.
                mainIconShadow.setTranslationY(-0.5f * value);
            }
        });
        titleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        titleAnimator.start();
    }

    @Override
    protected void initListeners() {
        // 启动主界面的顶部窗口
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.main_title_down_anim);
        // The controller is applied to mTitleLayout's children the next time that layout is laid
        // out.
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // A delay of 0 makes all children of mTitleLayout start the drop-in together instead of one
        // after another.
        lac.setDelay(0.0f);
        mTitleLayout.setLayoutAnimation(lac);

        // One Animation instance is shared with the text below. At most one of mDangerLayout or
        // mScanningText is animated, and danger takes priority.
        Animation upAnimation = AnimationUtils.loadAnimation(mContext, R.anim.main_botton_scan_up_anim);
        // mScanText is always animated, while at most one of the two status views shares the same
        // Animation instance.
        mScanText.startAnimation(upAnimation);
        if (mDangerLayout.getVisibility() == View.VISIBLE) {
            mDangerLayout.startAnimation(upAnimation);
        } else if (mScanningText.getVisibility() == View.VISIBLE) {
            mScanningText.startAnimation(upAnimation);
        }

    }

    @Override
    protected void showUpdateToPro() {
        // The static image is shown first; showStartInterstitialAd later replaces it with an
        // animated drawable on the same view.
        proImage.setVisibility(View.VISIBLE);
        proImage.setImageResource(R.drawable.wifi_home);
        super.showUpdateToPro();
    }

    @Override
    protected void showSdcardAnimation() {
        // Nothing runs unless isotheractbacked is stored as true and no threats are present; both
        // checks return before any preference is written.
        if (!jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.isotheractbacked, false)) {
            LogUtil2.debug("AtfMainActivity", "-------canStartTitleProAnim  " + false + ", and now  return");
            return;
        } else {
            if (CommonMethod.hasThreats(mContext)) {
                return;
            }
        }

        // Both flags read as false when never stored, so a fresh install has seen neither the
        // light nor the first scan.
        boolean isFirstShowProAnim = jallaRenPrefs.getBoolean(NQSPFManager.EnumJallaRen.isfirstproanimnewshow, false);
        boolean isFirstScan = FeaturePreferences.getBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isFirstScan, false);
        LogUtil2.info("AtfMainActivity",
                "mIsOnNewIntent=" + isOnNewIntent + "-----" + "!isFromMenuAct=" + !fromMenuAct + "-----"
                        + "!isFirstScan=" + !isFirstScan + "-----" + "mFromIntentType = " + callType);

        LogUtil2.info("AtfMainActivity",
                "mMainIconSdcardLayout visilility="
                        + (mainIconSdcardLayout != null && mainIconSdcardLayout.getVisibility() != View.VISIBLE));
        // 尚未首次扫描时进入这个分支（callType 为 3 或 5）
        if ((!isFirstScan && !fromMenuAct && isOnNewIntent)
                || (!isFirstScan && !fromMenuAct && (callType == 3 || callType == 5))) {
            // Example: with isFirstScan false, not from the menu and callType 3, the card sequence
            // plays and isFirstScan becomes true, so the next call goes to the else branch.
            canShowStartInterstitialAd();
            // 初次的动画这个变量也要变化成true
            FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isFirstScan, true);
        } else {
            // 是否第一次显示灯塔光动画
            if (!isFirstShowProAnim && isOnNewIntent && mainIconSdcardLayout != null
                    && mainIconSdcardLayout.getVisibility() != View.VISIBLE) {

                // 灯塔光动画开始闪动
                showStartInterstitialAd();
                // Once this is stored, later calls skip to the interval check below.
                jallaRenPrefs.putBoolean(NQSPFManager.EnumJallaRen.isfirstproanimnewshow, true);
                LogUtil2.verbose("AtfMainActivity", "222222 开始灯塔动画 -->!isFirstShowProAnim ");
            } else {
                // 不是第一次的灯塔光：距离上一次超过间隔时才显示灯塔光动画
                long lastMenuTime = jallaRenPrefs.getLong(NQSPFManager.EnumJallaRen.lastprolightanimtime, 0L);
                // A missing timestamp reads as 0, so the elapsed time equals the current epoch
                // millis and always passes the interval. Only returns from the menu qualify, and
                // showStartInterstitialAd stores the new time, so the light shows at most once per
                // THREE_DAYS_MILLIS.
                LogUtil2.verbose("AtfMainActivity", "333333 lastMenuTime :" + (System.currentTimeMillis() - lastMenuTime));
                if (((System.currentTimeMillis() - lastMenuTime) > THREE_DAYS_MILLIS) && fromMenuAct) {
                    // 灯塔光动画开始闪动
                    showStartInterstitialAd();
                    LogUtil2.verbose("AtfMainActivity", "1111111 灯塔晃动！！！");

                }
            }
        }
    }

    @Override
    protected void prepareClick() {
        // A tap while the card sequence is on screen hides the card layout and brings the main
        // icon back straight away.
        if ((mainIconSdcardLayout.getVisibility()) == View.VISIBLE) {
            mainIconSdcardLayout.setVisibility(View.GONE);
            mainIconLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays the card sequence as a chain. The head bobs, the card grows from 0.1 scale, the hint
     * fades in and out near full size, the card shrinks to nothing, a white dot fades in, and then
     * the dot slides away before the main icon is restored. Each step is started from the end or
     * update callback of the step before.
     */
    private void canShowStartInterstitialAd() {
        // INVISIBLE rather than GONE keeps the icon's space in the layout while the card is shown.
        mainIconLayout.setVisibility(View.INVISIBLE);
        mainIconSdcardLayout.setVisibility(View.VISIBLE);
        final LinearLayout sdcardLayout = (LinearLayout) findViewById(R.id.scan_sdcard_layout);
        sdcardLayout.setVisibility(View.VISIBLE);
        TextView scanHint = (TextView) findViewById(R.id.scan_sdcard_hint);
        ImageView scanIcon = (ImageView) findViewById(R.id.scan_sdcard_icon);
        ImageView mainIconHead = (ImageView) findViewById(R.id.main_icon_head);
        final ImageView whitePoint = (ImageView) findViewById(R.id.scan_sdcard_white_point);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Only a screen of exactly 800 by 480 pixels in this orientation gets the adjusted
        // margins; every other size keeps the layout's own values.
        if (dm.heightPixels == 800 && dm.widthPixels == 480) {
            ((RelativeLayout.LayoutParams) sdcardLayout.getLayoutParams()).bottomMargin = getResources().getDimensionPixelSize(
                    R.dimen.nq_margin_2dip);
            ((RelativeLayout.LayoutParams) whitePoint.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(
                    R.dimen.nq_margin_74dip);
        }
        // The hint and icon stay hidden until the grow animation passes 0.90 scale, and they are
        // shown again there.
        scanHint.setVisibility(View.GONE);
        scanIcon.setVisibility(View.GONE);
        // With REVERSE and a repeat count of 2 the animation plays three times, each pass going 0,
        // -20, 0, so the head bobs three times over 1.8 s.
        ObjectAnimator headShakeAnimator = ObjectAnimator.ofFloat(mainIconHead, "translationY", 0, -20, 0);
        headShakeAnimator.setDuration(600);
        headShakeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        headShakeAnimator.setRepeatCount(2);
        headShakeAnimator.start();

        // Created here, but its duration and start are set in the shrink listener so the dot
        // appears only after the card is gone.
        final ObjectAnimator whitePointAlpha = ObjectAnimator.ofFloat(whitePoint, "alpha", 0.1f, 1f);

        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(sdcardLayout, "scaleX", 1f, 0f);
        scaleXOut.setDuration(1000);
        scaleXOut.setInterpolator(new EaseInInterpolator());
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(sdcardLayout, "scaleY", 1f, 0f);
        scaleYOut.setDuration(1000);
        scaleYOut.setInterpolator(new EaseInInterpolator());
        final AnimatorSet sdcardShrink = new AnimatorSet();
        sdcardShrink.play(scaleXOut).with(scaleYOut);
        sdcardShrink.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                sdcardLayout.setVisibility(View.GONE);
                // The two flags are written on both end and cancel, so an interrupted shrink still
                // records that the card was shown.
                FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isMainRedPoint, true);
                FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isShowSdCardAnimitor, true);
                whitePointAlpha.setDuration(800);
                whitePointAlpha.setRepeatMode(ObjectAnimator.RESTART);
                whitePointAlpha.start();
                whitePoint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isMainRedPoint, true);
                FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isShowSdCardAnimitor, true);
            }
        });

        // Over the 4 s fade, alpha goes from 0 to 1 in the first 400 ms, holds at 1 until 3.6 s,
        // then drops back to 0 in the last 400 ms.
        PropertyValuesHolder startHintText = PropertyValuesHolder.ofKeyframe("alpha", Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, 1.0f), Keyframe.ofFloat(0.9f, 1.0f), Keyframe.ofFloat(1f, 0f));
        final ValueAnimator fadeAnimator = ValueAnimator.ofPropertyValuesHolder(startHintText);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                ViewCompat.setAlpha(scanHint, value);
                ViewCompat.setAlpha(scanIcon, value);
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Both views are forced fully transparent before the shrink starts.
                ViewCompat.setAlpha(scanHint, 0f);
                ViewCompat.setAlpha(scanIcon, 0f);
                // The shrink begins only after the hint has faded out, so the two never overlap.
                sdcardShrink.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        fadeAnimator.setDuration(4000);

        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(sdcardLayout, "scaleX", 0.1f, 1f);
        scaleXIn.setDuration(800);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(sdcardLayout, "scaleY", 0.1f, 1f);
        scaleYIn.setDuration(800);

        final AnimatorSet sdcardGrow = new AnimatorSet();
        sdcardGrow.play(scaleXIn).with(scaleYIn);
        // An interpolator set on the AnimatorSet applies to both scale children, so X and Y stay
        // in step.
        sdcardGrow.setInterpolator(new ProgressInterpolator());
        sdcardGrow.start();
        // The listener is attached after start(), but 0.90 is reached only on later frames, so the
        // threshold still fires.
        scaleYIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (!sdCardAnimPlayed) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    // The hint fade begins just before the card reaches full size, overlapping the
                    // last part of the grow.
                    if (value > 0.90f) {
                        scanHint.setVisibility(View.VISIBLE);
                        scanIcon.setVisibility(View.VISIBLE);
                        fadeAnimator.start();
                        sdCardAnimPlayed = true;
                    }
                }
            }
        });

        whitePointAlpha.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator animatorX;
                // 根据语言代码决定白点的移动方向
                if (LanguageCodes.getLanguageCode().equals("37")) {
                    // Example: with the dot's left edge at 200 px and 38 dp converting to 76 px,
                    // dx is 124, and translating by -124 puts the left edge 76 px from the
                    // parent's left.
                    float dx = (float) whitePoint.getLeft() - CommonMethod.dpToPx(mContext, 38);
                    animatorX = ObjectAnimator.ofFloat(whitePoint, "translationX", 0, -dx);
                } else {
                    float dx = (float) whitePoint.getRight() - CommonMethod.dpToPx(mContext, 22);
                    animatorX = ObjectAnimator.ofFloat(whitePoint, "translationX", 0, dx);
                }
                // The same idea applies vertically: with the top at 300 px and 10 dp converting to
                // 20 px, the dot moves up 280 px, leaving its top 20 px below the parent's top.
                float dy = (float) whitePoint.getTop() - CommonMethod.dpToPx(mContext, 10);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(whitePoint, "translationY", 0, -dy);
                animatorX.setRepeatCount(0);
                animatorY.setRepeatCount(0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorX, animatorY);
                // The set's duration overrides both children, so X and Y both take 1 s and arrive
                // together.
                animatorSet.setDuration(1000);
                animatorSet.start();
                // The listener is added after start(); the end event comes 1 s later, so it is
                // still received.
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        whitePoint.setVisibility(View.GONE);
                        // Cleanup hides the dot and the card container, restores the main icon,
                        // and swaps the settings icon to its notify variant.
                        mainIconSdcardLayout.setVisibility(View.GONE);
                        mainIconLayout.setVisibility(View.VISIBLE);
                        mImgSettings.setImageResource(R.drawable.ic_action_overflow_notify);
                    }
                });

            }
        });
    }

    private void showStartInterstitialAd() {
        // This timestamp is what the interval check in showSdcardAnimation compares against, so
        // each light resets the wait.
        jallaRenPrefs.putLong(NQSPFManager.EnumJallaRen.lastprolightanimtime, Calendar.getInstance().getTimeInMillis());
        WifiScanDrawable sscanDrawable = new WifiScanDrawable(mContext, getResources().getDimensionPixelSize(
                R.dimen.nq_margin_40dip), getResources().getDimensionPixelSize(R.dimen.nq_margin_40dip));
        // The drawable is 40dip square and replaces the static pro image set in showUpdateToPro.
        proImage.setImageDrawable(sscanDrawable);
        sscanDrawable.start(200);

    }

}
