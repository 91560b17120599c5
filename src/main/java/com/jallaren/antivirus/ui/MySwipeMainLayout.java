/*
 * Swipe layout that preloads interstitial placement 24 when attached and shows it when detached.
 * Loading waits for the main looper to go idle and runs only for non-members with network access
 * when nothing is cached. On detach, the cached ad is shown only if the user is not a member, the
 * network is up and the static isClicked flag is still false. Listener callbacks then report shows
 * and clicks by ad source.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.library.ad.AdManager;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdActionListener;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NetworkUtil;
import com.elvodex.ui.SwipeMainLayout;
import com.jallaren.antivirus.util.AppPreferences;

public class MySwipeMainLayout extends SwipeMainLayout {

    /**
     * Static, so it is shared by every instance; it is reset on each attach, and when true it
     * suppresses the detach show.
     */
    public static boolean isClicked;
    /**
     * Created lazily, either by the idle preload or on detach when the preload was skipped.
     */
    private AdManager adManager;

    public MySwipeMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Cleared here so a value from a previous attach does not block this session's ad.
        isClicked = false;
        //加载插屏广告
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Runs once the main queue is idle, so ad loading does not delay the first layout.
                if (!AppPreferences.isInAppMember(CrashApplication.getInstance()) && NetworkUtil
                        .isNetworkAvailable()) {

                    // When a cached ad exists no manager is made here, leaving adManager null for
                    // the detach path to fill.
                    if (!AdManager.hasCache("24")) {
                        adManager = new AdManager("24");
                        adManager.load();
                    }
                }
                // Returning false removes the handler after one run.
                return false;
            }
        });


        EventTracker
                .trackEvent("Lazy Swipe", "Lazy Swipe Page Show", null, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogUtil2.info("MySwipeMainLayout", "!isClick = " + !isClicked + ",NetworkUtil.isNetworkAvailable() = " + NetworkUtil.isNetworkAvailable() + ",mAdManager != null = " + (adManager != null) + ",hasCache = " + AdManager.hasCache("24"));

        // Member status and network are checked again because both may have changed since attach.
        if (!AppPreferences.isInAppMember(CrashApplication.getInstance()) && !isClicked && NetworkUtil
                .isNetworkAvailable()) {

            // Only a cached ad is shown; nothing is loaded at this point.
            if (AdManager.hasCache("24")) {

                if (adManager == null) {
                    adManager = new AdManager("24");
                }
                // The listener is attached before show so the show and click callbacks are
                // reported; close is ignored.
                adManager.setAdActionListener(new AdActionListener() {
                    @Override
                    public void onClose(AdInfo adInfo, int position) {
                    }

                    @Override
                    public void onClick(AdInfo adInfo, int position) {
                        reportAdClick(adInfo);
                    }

                    @Override
                    public void onShow(AdInfo adInfo, int position) {
                        reportAdShow(adInfo);
                    }
                });
                // The cast picks the show(ViewGroup) overload for the null container.
                adManager.show((ViewGroup) null);
            }
        }
    }

    /**
     * 插屏广告统计
     */
    private void reportAdShow(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }

        // A null source would throw from the string switch; sources other than AM and FB are not
        // reported.
        switch (adInfo.getAdSource()) {
            case "AM":
                // AdMob shows use the generic Ad Impressions category, whereas Facebook shows use
                // FB Ad Impressions.
                EventTracker.trackEvent("Ad Impressions", "ATF_Swipe_Interstitial_AM_Show", null, null);
                EventTracker.trackEvent("ATF_Swipe_Interstitial_AM_Show", adInfo);
                break;
            case "FB":
                EventTracker.trackEvent("FB Ad Impressions", "ATF_Swipe_Interstitial_FB_Show", null, null);
                EventTracker.trackEvent("ATF_Swipe_Interstitial_FB_Show", adInfo);
                break;

            default:
                break;
        }
    }

    /**
     * 插屏广告统计
     */
    private void reportAdClick(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }

        // Same source split as reportAdShow, with click categories and _Click action names.
        switch (adInfo.getAdSource()) {
            case "AM":
                EventTracker.trackEvent("Ad Clicks", "ATF_Swipe_Interstitial_AM_Click", null, null);
                EventTracker.trackEvent("ATF_Swipe_Interstitial_AM_Click", adInfo);
                break;
            case "FB":
                EventTracker.trackEvent("FB Ad Clicks", "ATF_Swipe_Interstitial_FB_Click", null, null);
                EventTracker.trackEvent("ATF_Swipe_Interstitial_FB_Click", adInfo);
                break;

            default:
                break;
        }
    }
}
