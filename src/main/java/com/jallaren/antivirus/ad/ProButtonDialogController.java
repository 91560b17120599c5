/*
 * Shows a dimmed full-screen dialog that plays a scene while an ad loads, then swaps in the ad or
 * a failure state with a refresh button. showDialog builds the views through showAnimDialog, which
 * sizes them to the screen and slides the lighthouse group in; when that slide ends with no ad
 * result yet, a repeating ObjectAnimator steps light frames forward and back. The activity reports
 * results through adLoad, adLoadFailed and adClose. The mDialog, mAdResultArrived and
 * isFailedTorefresh fields decide which branch each callback and the refresh button take.
 * Dismissing the dialog nulls mDialog, so later ad callbacks return early.
 */
package com.jallaren.antivirus.ad;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.zalrara.pluto.ad.d;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.system.NetworkChecker;
import com.xinmei.adsdk.nativeads.b;
import com.xinmei.adsdk.nativeads.c;
import com.telromex.antivirus.R;
import com.jallaren.android.PackageUtils2;

/**
 * Acts as the ad listener for the activity, as the animator listener that drives the light frames,
 * and as the click handler for the refresh button and banner.
 */
public class ProButtonDialogController implements Animator.AnimatorListener, View.OnClickListener, ProButtonAdListener {
    private boolean isRunFrameAnimationPositive;
    private FrameLayout mAdAndLight;
    private LinearLayout mAdViewParent;
    private FrameLayout mAnimationParent;
    private Activity mContext;
    private Dialog mDialog;
    private AnimationDrawable mFramePositive;
    private AnimationDrawable mFrameReverse;
    private ImageView mLightHouseImageView;
    private ImageView mLightImageView;
    private FrameLayout mLighthouseAndReef;
    private ImageView mReef;
    private LinearLayout mRefreshAndText;
    private ImageView mRefreshImageView;
    private ProButtonAdReloadListener mReloadListener;
    private SceneAnimation mScenePositive;
    private SceneAnimation mSceneReverse;
    private TextView mTitleTextPro;
    private ObjectAnimator objUpAnim;
    private int screenHeight;
    private int screenWidth;
    private boolean mCloseFrameAnimation = false;
    private Handler mHandler = new Handler();
    private boolean isFailedTorefresh = false;
    private boolean mAdResultArrived = false;
    /**
     * Frame position and pass count for the light animation; onAnimationRepeat advances them and
     * stopObject resets both to zero so the next run starts on light_1 going forward.
     */
    private int PICNUM = 12;
    private int frameIndex = 0;
    private int cycleCount = 0;
    /**
     * Forward and backward orders of the same 11 light frames; onAnimationRepeat indexes both with
     * frameIndex % 11, so both arrays must keep exactly 11 entries.
     */
    private int[] mPositiveid = {
    		R.drawable.light_1,
    		R.drawable.light_2,
    		R.drawable.light_3,
    		R.drawable.light_4,
    		R.drawable.light_5,
    		R.drawable.light_6,
    		R.drawable.light_7,
    		R.drawable.light_8,
    		R.drawable.light_9,
    		R.drawable.light_10,
    		R.drawable.light_11
    };
    private int[] mReverseid = {
    		R.drawable.light_11,
    		R.drawable.light_10,
    		R.drawable.light_9,
    		R.drawable.light_8,
    		R.drawable.light_7,
    		R.drawable.light_6,
    		R.drawable.light_5,
    		R.drawable.light_4,
    		R.drawable.light_3,
    		R.drawable.light_2,
    		R.drawable.light_1
    };

    /**
     * Registers itself on the activity so its ad results arrive through adLoad, adLoadFailed and
     * adClose.
     */
    public ProButtonDialogController(AtfMainActivity act) {
        mContext = act;
        act.setProButtonAdListener(this);
    }

    /**
     * Reads the pixel size of light_1 only to get its aspect ratio, then gives the light,
     * lighthouse and reef views the full screen width and the matching scaled height. For example,
     * a 480 px wide screen and a 720x1080 bitmap give 480 / 720 * 1080 = 720 px. The bitmap is
     * recycled once its size has been read.
     */
    private void adaptionForLight() {
        Bitmap tp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.light_1);
        int temWidth = tp.getWidth();
        int temHeight = tp.getHeight();
        mLightImageView.setLayoutParams(
                new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / (double) temWidth * temHeight)));
        mLightHouseImageView.setLayoutParams(
                new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / (double) temWidth * temHeight)));
        mReef.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / (double) temWidth * temHeight)));
        tp.recycle();
        LogUtil2.info("test", "Math.min :  " + screenHeight + "   " + screenWidth + "   " + (screenWidth / (double) temWidth) * temHeight);
    }

    /**
     * Starts the scanning phase: shows the scan title, places the refresh row under the lighthouse
     * and starts a fresh repeating animator whose repeats are counted in onAnimationRepeat to swap
     * light frames.
     */
    private void objectAnimationForLight() {
        LogUtil2.info("test", "mRefreshAndText : " + mRefreshAndText.getTop() + "  " + mRefreshAndText.getLeft());
        mLightImageView.clearAnimation();
        mTitleTextPro.setVisibility(View.VISIBLE);
        mTitleTextPro.setText(mContext.getString(R.string.pro_title_scan));
        int del = 0;
        // On screens at most 480 px high and 320 px wide, the refresh row is raised by half the
        // refresh button's measured height.
        if (screenHeight <= 480 && screenWidth <= 320) {
            del = getHeight(mRefreshImageView) / 2;
        }
        setFrameLayoutY(mRefreshAndText, (screenHeight - getHeight(mLightHouseImageView) - getHeight(mRefreshAndText)) / 4 +
                getHeight(mLightHouseImageView) - del);
        // A running animator is stopped first, so counters reset and two animators never swap
        // frames at once.
        if (objUpAnim == null) {
            objUpAnim = ObjectAnimator.ofFloat("aaa", "a", new float[]{0.0f, 1.0f});
        } else {
            stopObject();
            objUpAnim = ObjectAnimator.ofFloat("aaa", "a", new float[]{0.0f, 1.0f});
        }
        // 10000 repeats of about 100 ms each run for roughly 17 minutes unless stopObject or a
        // result ends them; the values animated are unused, and only the repeat callbacks matter.
        objUpAnim.setDuration((long) 100);
        objUpAnim.setRepeatCount(10000);
        objUpAnim.addListener(this);
        objUpAnim.start();
    }

    /**
     * Failure state: hides the light and any ad, shows the closed lighthouse image and the
     * nothing-found title.
     */
    private void onAllAdFail() {
        mLightImageView.setVisibility(View.GONE);
        mAdViewParent.setVisibility(View.GONE);
        mLightHouseImageView.setVisibility(View.VISIBLE);
        mLightHouseImageView.setImageResource(R.drawable.lighthouse_close);
        mTitleTextPro.setVisibility(View.VISIBLE);
        mTitleTextPro.setText(mContext.getResources().getString(R.string.pro_title_nothing));
    }

    /**
     * Used by the refresh button after a failure to reset the scene to the open lighthouse without
     * a light before reloading.
     */
    private void onAllAdSuccess() {
        mCloseFrameAnimation = true;
        mLightImageView.setVisibility(View.GONE);
        mLightHouseImageView.setImageResource(R.drawable.lighthouse_open);
    }

    /**
     * Puts the loaded ad view in place of the scene, slides the ad group in, and centres the ad
     * plus the refresh row vertically. For example, with screenHeight 800, ad height 500 and text
     * row 60, the gap is (800 - 500 - 60) / 2 = 120. The ad gets top margin 120 and the refresh
     * row 620, or 625 for the "viewtag_nqms" tag.
     */
    private void refreshAdView(View v) {
        mAnimationParent.setVisibility(View.GONE);
        mTitleTextPro.setVisibility(View.GONE);
        mAdViewParent.setVisibility(View.VISIBLE);
        mAdViewParent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
        mAdViewParent.removeAllViews();
        mAdViewParent.addView(v);
        translateAnimationDown(mAdAndLight, true);
        // The text row height comes from its last layout, while the ad's height comes from a fresh
        // measure, because the ad view has just been added.
        int textheight = mRefreshAndText.getHeight();
        int y = getHeight(v);
        int dp5 = 0;
        String adTag = (String) v.getTag();
        if ("viewtag_nqms".equals(adTag)) {
            dp5 = 5;
        }

        setFrameLayoutY(mRefreshAndText,
                ((screenHeight - y - textheight) / 2 + y) + dp5);
        setLinearLayoutY(v, (screenHeight - y - textheight) / 2);
        LogUtil2.info("test", "test : " + (((screenHeight - y - textheight) / 2) + y));
        LogUtil2.info("test", "test : " +
                ((screenHeight - y - textheight) / 2) + "  "
                + (textheight) + "  "
                + (y) + "   "
                + v.getHeight());
    }

    /**
     * Moves a view vertically inside a FrameLayout by rebuilding its params with the given top
     * margin and zero bottom margin. It keeps the current width, height and side margins. Below
     * API 14 a fixed gravity is also set.
     */
    private void setFrameLayoutY(View view, int y) {
        android.view.ViewGroup.MarginLayoutParams margin = new android.view.ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(margin.leftMargin, y, margin.rightMargin, margin.bottomMargin = 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(margin);
        if (NetworkChecker.getSdkVersion() < 14) {
            lp.gravity = 80;
        }

        view.setLayoutParams(lp);
    }

    /**
     * Same top-margin placement as setFrameLayoutY, but builds LinearLayout params, for views
     * whose parent is a LinearLayout such as the ad inside mAdViewParent.
     */
    private void setLinearLayoutY(View view, int y) {
        android.view.ViewGroup.MarginLayoutParams margin = new android.view.ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(margin.leftMargin, y, margin.rightMargin, margin.bottomMargin = 0);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(margin);
        view.setLayoutParams(lp);
    }

    /**
     * Builds and shows the dialog, inflates pro_dialog into its window and caches every view the
     * other methods use. It reads the screen size into screenWidth and screenHeight and must do so
     * before adaptionForLight and the placement maths. It ends by starting the lighthouse slide,
     * whose end starts the light animation.
     */
    private Dialog showAnimDialog() {
        AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window is configured and given content, so the window
        // already exists when findViewById runs.
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.8f;
        Display display = mContext.getWindowManager().getDefaultDisplay();
        window.setAttributes(lp);
        window.setContentView(R.layout.pro_dialog);
        mLightImageView = (ImageView) window.findViewById(R.id.light_animation);
        mRefreshImageView = (ImageView) window.findViewById(R.id.refresh_btn_pro);
        mRefreshImageView.setOnClickListener(this);
        mRefreshImageView.setVisibility(View.INVISIBLE);
        DisplayMetrics rectgle = new DisplayMetrics();
        display.getMetrics(rectgle);
        screenWidth = rectgle.widthPixels;
        screenHeight = rectgle.heightPixels;
        mRefreshImageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRefreshImageView.setPadding(16, (int) mContext.getResources().getDimension(R.dimen.nq_margin_26dip), 16, 0);
        mLightHouseImageView = (ImageView) window.findViewById(R.id.lighthouse_animation);
        mLighthouseAndReef = (FrameLayout) window.findViewById(R.id.lighthouse_and_reef);
        mAnimationParent = (FrameLayout) window.findViewById(R.id.animation);
        mAdAndLight = (FrameLayout) window.findViewById(R.id.ad_and_light);
        mTitleTextPro = (TextView) window.findViewById(R.id.title_below_pro);
        mAdViewParent = (LinearLayout) window.findViewById(R.id.adview_parent_pro);
        mRefreshAndText = (LinearLayout) window.findViewById(R.id.refresh_and_text);
        mReef = (ImageView) window.findViewById(R.id.reef_animation);
        // The lighthouse group is centred with a quarter of the leftover height above it. For
        // example, screenHeight 800, lighthouse 720 and refresh row 40 leave 40, so the group sits
        // at 10 and the refresh row at 10 + 720 = 730.
        mLighthouseAndReef.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
        adaptionForLight();
        setFrameLayoutY(mRefreshAndText, (screenHeight - getHeight(mLightHouseImageView) - getHeight(mRefreshAndText)) / 4 +
                getHeight(mLightHouseImageView));
        setFrameLayoutY(mLighthouseAndReef, (screenHeight - getHeight(mLightHouseImageView) - getHeight(mRefreshAndText)) / 4);
        LogUtil2.info("test", "dialog son height : " +
                ((screenHeight - getHeight(mLightHouseImageView) - getHeight(mRefreshAndText)) / 4) + "   " +
                getHeight(mLightHouseImageView));
        LogUtil2.info("test", "dialog height : " + screenHeight + "   " + getHeight(mRefreshAndText) + "    " +
                getHeight(mLightHouseImageView) + "   " +
                getHeight(mRefreshAndText));
        LogUtil2.info("test", "mRefreshAndText : " + mRefreshAndText.getTop() + "  " + mRefreshAndText.getLeft());
        LogUtil2.info("test", "height screen  : " + screenWidth + "  " + screenHeight);
        // The title stays hidden until objectAnimationForLight shows the scan text.
        mTitleTextPro.setVisibility(View.GONE);
        translateAnimationDown(mLighthouseAndReef, false);
        return dlg;
    }

    /**
     * Resets the frame counters and stops the animator; it is safe to call before any animator
     * exists.
     */
    private void stopObject() {
        if (objUpAnim != null) {
            frameIndex = 0;
            cycleCount = 0;
            objUpAnim.end();
            objUpAnim.cancel();
        }
    }

    /**
     * Slides a view in from one screen height below its resting place. With isAd true it takes 300
     * ms and then shows the refresh button. With isAd false it takes 800 ms, clears
     * mAdResultArrived first, and at the end starts the light only if no ad result arrived during
     * the slide, then re-places the view.
     */
    private void translateAnimationDown(final View view, final boolean isAd) {
        TranslateAnimation ta = new TranslateAnimation(0, 0.0f, 0 + screenHeight, 0.0f);
        if (isAd) {
            ta.setDuration((long) 300);
        } else {
            mAdResultArrived = false;
            ta.setDuration((long) 800);
        }

        // Fill-after holds the final position until the end callback fixes the view's margins and
        // clears the animation.
        ta.setFillAfter(true);
        view.clearAnimation();
        view.setAnimation(ta);
        ta.start();
        ta.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (isAd) {
                    if (mRefreshImageView != null) {
                        mRefreshImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!mAdResultArrived) {
                        objectAnimationForLight();
                    }
                    int dia = (screenHeight - getHeight(mLightHouseImageView) - mRefreshAndText.getHeight()) / 4;
                    setFrameLayoutY(view, dia);
                    LogUtil2.info("test", "son height : " + ((screenHeight - getHeight(mLightHouseImageView) - mRefreshAndText.getHeight()) / 4) + "   " +
                            getHeight(mLightHouseImageView));
                    LogUtil2.info("test", "height : " + screenHeight + "   " + mRefreshAndText.getHeight() + "    " +
                            mLightHouseImageView.getHeight());
                }

                view.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Fades the ad group from 1.0 to 0.2 while sliding it upward over 400 ms. With isAd true it
     * then shows the given ad view through refreshAdView. Otherwise it returns to the scene and
     * either asks the reload listener for a new ad and replays the lighthouse slide, or closes the
     * dialog when no listener is set.
     */
    private void translateAnimationUp(final View view, final boolean isAd) {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.2f);
        aa.setDuration((long) 400);
        TranslateAnimation ta = new TranslateAnimation(0, 0.0f, 0, 0.0f, 1, 0.0f, 2, -1.0f);
        ta.setDuration((long) 400);
        as.addAnimation(ta);
        as.addAnimation(aa);
        as.setFillAfter(false);
        mAdAndLight.clearAnimation();
        mAdAndLight.startAnimation(as);
        // The listener sits on the alpha part, which has the same 400 ms length as the slide, so
        // it fires as the whole set ends.
        aa.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (isAd) {
                    refreshAdView(view);
                } else {
                    LogUtil2.info("test", "translateAnimationUp ");
                    mAdAndLight.clearAnimation();
                    mAdViewParent.setVisibility(View.GONE);
                    mAnimationParent.setVisibility(View.VISIBLE);
                    mRefreshImageView.setVisibility(View.INVISIBLE);
                    if (mReloadListener != null) {
                        mReloadListener.reLoadAd();
                        mLightImageView.setVisibility(View.INVISIBLE);
                        mTitleTextPro.setVisibility(View.GONE);
                        translateAnimationDown(mLighthouseAndReef, false);
                    } else if (mDialog != null && mDialog.isShowing()) {
                        mCloseFrameAnimation = true;
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                mRefreshImageView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Closes the dialog when the ad reports closing; the dismiss listener then stops the animator.
     */
    @Override
    public void adClose() {
        if (mDialog != null && mDialog.isShowing()) {
            mCloseFrameAnimation = true;
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void adLoad(final View v, InterstitialAd interstitialAd, b nativeAd) {
        LogUtil2.debug("test", "-------------------adload");
        if (mDialog == null) {
            LogUtil2.debug("test", "-------------------adload dialog  is  null  return");
            return;
        }
        isFailedTorefresh = false;
        mAdResultArrived = true;
        if (v != null) {
            String tag = (String) v.getTag();
            // Records one impression event per known tag; an empty or unknown tag records nothing.
            if (!TextUtils.isEmpty(tag)) {
                if (tag.equals("viewtag_fb")) {
                    EventTracker.trackEvent("FB Ad Impressions", "Lucky Facebook Ad Show", "1st Ad", null);
                    EventTracker.trackEvent(mContext, "Lucky Facebook Ad Show", null);
                } else if (tag.equals("viewtag_cm")) {
                    EventTracker.trackEvent("Ad Impressions", "Lucky NQself Show", "Cooler_NQself_Banner", null);
                } else if (tag.equals("viewtag_nqms")) {
                    EventTracker.trackEvent("Upgrade NQMS", "Lucky Upgrade NQMS Show", null, null);
                } else if (tag.equals("viewtag_admob_native")) {
                    EventTracker.trackEvent("Ad Impressions", "Lucky Admob Ad Show", "Native", null);
                    EventTracker.trackEvent(mContext, "Lucky Admob Ad Show", null);
                }
            }
            // A view with this tag is added to the parent while invisible and revealed through the
            // same steps after a 1000 ms delay. Other views take those steps at once.
            if (!TextUtils.isEmpty(tag) && tag.equals("viewtag_admob_native")) {
                mAdViewParent.setVisibility(View.INVISIBLE);
                mAdViewParent.addView(v);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        stopObject();
                        mLightImageView.setVisibility(View.GONE);
                        mTitleTextPro.setVisibility(View.GONE);
                        translateAnimationUp(v, true);
                    }
                }, 1000);
            } else {
                stopObject();
                mLightImageView.setVisibility(View.GONE);
                mTitleTextPro.setVisibility(View.GONE);
                translateAnimationUp(v, true);
            }
        } else if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                EventTracker.logEvent("Ad Impressions", "Lucky Admob Ad Show", "Full Screen", null);
                EventTracker.logEvent(mContext, "Lucky Admob Ad Show", null);
                interstitialAd.show();
            } else {
                LogUtil2.debug("test", "---------------------------------------------------------------------------");
                LogUtil2.debug("test", "admob not load err");
                LogUtil2.debug("test", "---------------------------------------------------------------------------");
            }
            if (mDialog != null && mDialog.isShowing()) {
                mCloseFrameAnimation = true;
                mDialog.dismiss();
                mDialog = null;
            }
        } else if (nativeAd != null) {
            LogUtil2.error("kikaad", "-----------------------");
            LogUtil2.debug("kikaad", "---------ad CateGory=" + nativeAd.b());
            LogUtil2.error("kikaad", "-----------------------");
            // The object is handed to d.a with callbacks that do nothing, and the dialog is then
            // dismissed.
            d.a(nativeAd, new c.c_2() {
                @Override
                public void onClosed(String packagename) {

                }

                @Override
                public void onComplete(String packagename) {

                }
            });
            if (mDialog != null && mDialog.isShowing()) {
                mCloseFrameAnimation = true;
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    @Override
    public void adLoadFailed() {
        if (mDialog == null) {
            return;
        }
        mAdResultArrived = true;
        if (mRefreshImageView != null) {
            mRefreshImageView.setVisibility(View.VISIBLE);
        }
        stopObject();
        onAllAdFail();
        isFailedTorefresh = true;
    }

    public Dialog getCurrentDialog() {
        return mDialog;
    }

    /**
     * Measures with no size limit so the view's wanted height is known before or apart from
     * layout. Each call measures the view again, and a WRAP_CONTENT child reports its full content
     * height.
     */
    public int getHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    // Each repeat shows the next light frame, alternating forward and reverse passes.
    @Override
    public void onAnimationRepeat(Animator animation) {
        LogUtil2.info("test","onAnimationRepeat : " + frameIndex + "   " + cycleCount);
        mLightImageView.setVisibility(View.VISIBLE);
        if (cycleCount % 2 == 0) {
            LogUtil2.info("test","onAnimationRepeat : " + "mPositiveid");
            mLightImageView.setImageResource(mPositiveid[frameIndex % 11]);
            if (frameIndex % 11 == 5) {
                objUpAnim.setDuration((long) 110);
            } else {
                objUpAnim.setDuration((long) 100);
            }
            if (frameIndex % 11 == 10) {
                cycleCount++;
            }
        } else {
            LogUtil2.info("test","onAnimationRepeat : " + "mReverseid");
            mLightImageView.setImageResource(mReverseid[frameIndex % 11]);
            if (frameIndex % 11 == 5) {
                objUpAnim.setDuration((long) 110);
            } else {
                objUpAnim.setDuration((long) 100);
            }
            if (frameIndex % 11 == 10) {
                cycleCount++;
            }
        }
        frameIndex++;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_btn_pro:
                stopObject();
                // After a failure, the light is stopped and the open lighthouse restored before
                // the reload starts. With no reload listener, the dialog closes.
                if (isFailedTorefresh) {
                    onAllAdSuccess();
                    mRefreshImageView.setVisibility(View.INVISIBLE);
                    mTitleTextPro.setVisibility(View.GONE);
                    mLightImageView.setVisibility(View.VISIBLE);
                    if (mReloadListener != null) {
                        mLightImageView.setVisibility(View.INVISIBLE);
                        mTitleTextPro.setVisibility(View.GONE);
                        translateAnimationDown(mLighthouseAndReef, false);
                        mReloadListener.reLoadAd();
                    } else if (mDialog != null && mDialog.isShowing()) {
                        mCloseFrameAnimation = true;
                        mDialog.dismiss();
                        mDialog = null;
                    }
                } else {
                    translateAnimationUp(mAdAndLight, false);
                }
                break;
            case R.id.big_layout:
                // getTag() must be non-null here, because toString is called on it.
                if (v.getTag().toString().equalsIgnoreCase("viewtag_cm")) {
                    PackageUtils2.openMarket(mContext, "com.calretra.coolermaster", "&referrer=utm_source%3DATF%26utm_medium%3DLuck%26utm_content%3DBanner%26utm_campaign%3DNQself");
                    EventTracker.trackEvent("Ad Clicks", "Lucky NQself Click", "Cooler_NQself_Banner", null);
                    return;
                }
                return;
        }
    }

    /**
     * When no reload listener is set, retry and refresh paths close the dialog instead of
     * reloading.
     */
    public void setReloadListener(ProButtonAdReloadListener reloadListener) {
        mReloadListener = reloadListener;
    }

    /**
     * Builds a new dialog only when none is showing, so repeated calls while it is visible do
     * nothing. Both listeners stop the animator, clear the lighthouse animation and null mDialog,
     * which turns later ad callbacks into no-ops.
     */
    public void showDialog() {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = showAnimDialog();
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mCloseFrameAnimation = true;
                    mLighthouseAndReef.clearAnimation();
                    mDialog.dismiss();
                    mDialog = null;
                    stopObject();
                }
            });
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mCloseFrameAnimation = true;
                    mLighthouseAndReef.clearAnimation();
                    mDialog = null;
                    stopObject();
                }
            });
        }
    }
}
