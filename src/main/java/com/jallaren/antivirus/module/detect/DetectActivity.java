/*
 * Runs the WiFi check screen: it records a start time, inflates a radar animation and a status
 * text, and preloads ads for users who are not in-app members. When the package-visible showResult
 * receives the scan results, it fades the text, collapses the radar and runs ScanResultTask, which
 * saves the SSID and opens DetectResultActivity. If the window lacks focus at that moment,
 * pendingFinish defers the task to onResume or onWindowFocusChanged. Analytics events tell apart
 * entry from a shortcut, from a popup, or from the normal path.
 */
package com.jallaren.antivirus.module.detect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.library.ad.log.AdUtils;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.base.BaseBackActivity;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.Calendar;

public class DetectActivity extends BaseBackActivity {
    /**
     * One reused runnable; showResult sets its results before it is posted.
     */
    private final ScanResultTask scanTask = new ScanResultTask();

    /**
     * Set when results arrive without window focus. Whichever of onResume or onWindowFocusChanged
     * sees it first runs the task and clears it, so the task runs once.
     */
    private boolean pendingFinish = false;
    private boolean fromShortcut = false;
    private boolean fromPopup = false;

    DetectAnimatorView animatorView;
    DetectTextView textView;

    private View rootView;

    /**
     * Finishes the activity when the text fade ends; it is attached only when the window has
     * focus.
     */
    private final Animator.AnimatorListener animationEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            finish();
        }
    };

    @Override
    protected void initContent(FrameLayout content) {
        // Stores the current time in milliseconds as the detection start time.
        FeaturePreferences.setLongConfig(mContext, NQSPFManager.EnumIMConfig.wifi_detect_startTime, Calendar.getInstance().getTimeInMillis());

        rootView = View.inflate(this, R.layout.activity_detect, content);
        animatorView = (DetectAnimatorView) rootView.findViewById(R.id.detect_animator);
        textView = (DetectTextView) rootView.findViewById(R.id.detect_text);

        // Missing extras default to false, so a plain launch is reported under the normal "wifi
        // security" path.
        fromShortcut = getIntent().getBooleanExtra("is_action_from_wifi_shortcut", false);
        fromPopup = getIntent().getBooleanExtra("is_action_from_wifi_popup", false);
        LogUtil2.debug("WiFi-shortcut", "detectActionFromShortcut=" + fromShortcut + ",detectActionFromPopup" + fromPopup);

        if (!AppPreferences.isInAppMember(this)) {
            loadAds();
        }
    }

    private void loadAds() {
        scheduleAdLoad();
    }

    private void scheduleAdLoad() {
        // Runs after 1000 ms. Each ad unit is loaded only when it is not already ready, so coming
        // back to this screen does not request it again.
        postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (TorneRelAdLoader.isInterstitialReady("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
                    LogUtil2.info("DetectActivity", "YOUR_INTERSTITIAL_AD_UNIT_ID已经存在!!!");
                } else {
                    TorneRelAdLoader.loadInterstitial(getApplicationContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID");
                }
                if (TorneRelAdLoader.isNativeAdReady("YOUR_NATIVE_AD_UNIT_ID")) {
                    AdUtils.logInfo("DetectActivity", "YOUR_NATIVE_AD_UNIT_ID已经加载完毕");
                } else {
                    TorneRelAdLoader.loadNativeAd(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID", NativeAdLayout.getLargeLayout1());
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingFinish) {
            // Hands scanTask to postToMain and then finishes, so the results screen still opens
            // for results that arrived while the window had no focus.
            postToMain(scanTask);
            pendingFinish = false;
            finish();
        }

        // Every resume resets the root background to activity_background, replacing any background
        // set by animateToUndetected.
        rootView.setBackgroundResource(R.drawable.activity_background);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The same deferred path as onResume; clearing the flag stops the other callback from
        // running the task a second time.
        if (hasFocus && pendingFinish) {
            postToMain(scanTask);
            pendingFinish = false;
            finish();
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(CrashApplication.getInstance(), R.color.activity_shading_bg_startcolor);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending scanTask so it cannot open the results screen after destroy, then
        // stops the view animations.
        removeFromMain(scanTask);
        animatorView.animate().cancel();
        textView.animate().cancel();
        super.onDestroy();
    }

    void showResult(ArrayList<Integer> results) {
        scanTask.results = results;

        // Focus is read once. With focus, the fade listener finishes the activity and the task is
        // posted after 200 ms. Without focus, the listener is set to null, which clears any
        // earlier one, and the task waits for pendingFinish.
        boolean hasFocus = hasWindowFocus();
        textView.animate().alpha(0)
                .setListener(hasFocus ? animationEndListener : null).start();
        animatorView.collapse();

        if (hasFocus) {
            postToMainDelayed(scanTask, 200);
        } else {
            pendingFinish = true;
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.network_detect);
    }

    /**
     * Fades the title, root and content backgrounds from the shading start color to the undetected
     * color over 1000 ms. ArgbEvaluator blends each channel separately; ofInt alone would
     * interpolate the packed integers and give wrong colors in between.
     */
    public void animateToUndetected() {
        LogUtil2.info("WiFi", "Detecting onWarning!!!");
        ValueAnimator bgAnimator = ValueAnimator.ofInt(
                getResources().getColor(R.color.activity_shading_bg_startcolor),
                getResources().getColor(R.color.wifi_home_undetected_bg_startcolor));
        bgAnimator.setDuration(1000);
        bgAnimator.setEvaluator(new ArgbEvaluator());
        bgAnimator.setRepeatCount(0);

        bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rgb = (Integer) animation.getAnimatedValue();
                vCustomTitle.setBackgroundColor(rgb);
                rootView.setBackgroundColor(rgb);
                contentView.setBackgroundColor(rgb);
            }
        });

        bgAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, the flat animated colors are replaced by the final color and
                // drawable resources.
                setBackgroundColorRes(vCustomTitle, R.color.wifi_home_undetected_bg_startcolor);
                rootView.setBackgroundResource(R.drawable.wifi_detect_home_undetected_bg);
                contentView.setBackgroundResource(R.drawable.wifi_detect_home_undetected_bg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        bgAnimator.start();
    }

    private void reportFinish() {
        // A popup entry reports value 1 for finish and 2 for cancel. Otherwise the category
        // depends on whether the screen was opened from the shortcut.
        if(fromPopup)
            EventTracker.trackEvent("wifi security", "WiFi Reminder", "WiFi process", 1L);
        else
            EventTracker.trackEvent(fromShortcut ? "wifi Shortcut" : "wifi security", "MainWifiProcess", "finish", null);
    }

    private void reportCancel() {
        if (fromPopup)
            EventTracker.trackEvent("wifi security", "WiFi Reminder", "WiFi process", 2L);
        else
            EventTracker.trackEvent(fromShortcut ? "wifi Shortcut" : "wifi security", "MainWifiProcess", "cancel", null);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before reporting. The back_to_main broadcast goes out only for
        // shortcut or popup entries.
        super.onBackPressed();

        reportCancel();
        if (fromShortcut || fromPopup)
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("back_to_main"));
    }

    @Override
    protected void onClickNaviUp() {
        // Unlike onBackPressed, the cancel event is sent before super.onClickNaviUp.
        reportCancel();
        super.onClickNaviUp();
        if (fromShortcut || fromPopup) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("back_to_main"));
        }
    }

    /**
     * Opens the results screen for the results set by showResult; results must not be null when it
     * runs, because run calls isEmpty on it.
     */
    private final class ScanResultTask implements Runnable
    {
        ArrayList<Integer> results;

        @Override
        public void run() {
            String ssid = WifiInfoUtils.getCurrentSsid();
            // An empty results list is logged as a safe network.
            LogUtil2.info("WiFi_Changed", "scan finished->ssid = " + ssid + " , is this WiFi safe? " + results.isEmpty());
            // Saves the SSID only when it is not already known; a failed save is tried once more,
            // and that second result is ignored.
            if (!WifiInfoUtils.existsWifiInfo(ssid)) {
                if (WifiInfoUtils.saveWifiInfo(ssid)) {
                    LogUtil2.info("WiFi_Changed", "scan finished->save the scanned safe WiFi " + ssid);
                } else {
                    WifiInfoUtils.saveWifiInfo(ssid);
                }
            }

            // The flag passed to the results screen is true for a popup or shortcut entry.
            DetectResultActivity.start3(DetectActivity.this, results, fromPopup || fromShortcut);
            reportFinish();
        }
    }
}
