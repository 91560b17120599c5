/*
 * Shows the result of a network check: it reads a list of integer result codes from the launching
 * intent and builds one result view per entry, or a single view when there are zero or one
 * entries. It then logs an analytics event for the outcome and scales the result view in. Users
 * who are not in-app members also get, below the results, either a ready native ad or a locally
 * chosen self-promotion view, which slides up into an ad container once that container's height is
 * known. While the page exists, a local broadcast can hide the container; its receiver is
 * registered in initContent and removed in onDestroy. Tapping a self-promotion view opens a store
 * page and logs a click, and leaving the page by back or up may show an interstitial and, when the
 * page was opened from a popup or widget, broadcast a request to return to the main screen.
 */
package com.jallaren.antivirus.module.detect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.ad.SelfAdManager;
import com.jallaren.antivirus.ad.TorneRelAd.TaurusAdListener;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.base.BaseBackActivity;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.telromex.antivirus.R;

import java.util.ArrayList;

public class DetectResultActivity extends BaseBackActivity {

    /**
     * Parent of the result views, which are added in list order; onResume may give it a drawable
     * background.
     */
    LinearLayout resultContainer;
    /**
     * Receives either the native ad or a self-promotion view, and is hidden by adGoneReceiver.
     */
    LinearLayout adContainer;//广告
    RelativeLayout titleLayout;//头部Layout
    /**
     * Set to this in initContent, and passed as the context for the broadcast manager and
     * self-promotion views.
     */
    private DetectResultActivity activity;
    /**
     * Holds the last result view created in initContent: getResultMessageId binds into it, and
     * animateResultView and onDestroy act on it.
     */
    private DetectResultView resultView;
    /**
     * Starts true and is replaced in initContent by whether the result list is empty; onResume
     * reads it to choose colors.
     */
    private boolean noResults = true;  // 检测结果是否为空
    /**
     * Read from key_flag_action_source in initContent and checked in showExitAd when the page is
     * left.
     */
    private boolean fromPopupOrWidget = false;  // 是否从弹窗或小部件启动

    /**
     * Hides the ad container on any broadcast it receives; it is registered only for
     * action_result_ad_gone.
     */
    private BroadcastReceiver adGoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 启动网络检测结果页面
     * @param result     检测的结果
     * @param flag       启动来源标记
     */
    public static void start3(Activity fa, ArrayList<Integer> result, boolean flag) {
        // Puts the result codes under key_data and the source flag under key_flag_action_source,
        // the two extras initContent reads back. FLAG_ACTIVITY_FORWARD_RESULT hands the caller's
        // own result target on to this page, and overridePendingTransition(0, 0) right after
        // startActivity turns off the window animation for the switch.
        Intent intent = new Intent(fa, DetectResultActivity.class);
        intent.putExtra("key_data", result);
        intent.putExtra("key_flag_action_source", flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        fa.startActivity(intent);
        fa.overridePendingTransition(0, 0);
    }
    @Override
    protected void initContent(FrameLayout secondaryHolder) {

        activity = this;
        // 传递过来的检测结果
        final ArrayList<Integer> result = getIntent().getIntegerArrayListExtra("key_data");
        fromPopupOrWidget = getIntent().getBooleanExtra("key_flag_action_source", false);  // 启动来源标记

        // MCCBackIcon comes from the base class, so it is restyled only when it is present.
        if (MCCBackIcon != null) {
            MCCBackIcon.setImageResource(R.drawable.result_back);
        }

        // Because secondaryHolder is given as the root, the layout is attached to it and v is that
        // holder, so the lookups below search its tree.
        View v = View.inflate(this, R.layout.activity_detect_result, secondaryHolder);
        resultContainer = ((LinearLayout) v.findViewById(R.id.detect_result));
        // Looked up in the whole window rather than in v.
        titleLayout = ((RelativeLayout) findViewById(R.id.title_rl));

        // Kept in a field because onResume reads it later to pick the colors.
        noResults = result.isEmpty();   // 是判断当前结果集是否代表安全的

        // Several results: each gets a view in mode 1, added at index i so the order on screen
        // matches the list; for [3, 5], two views are stacked in that order. resultView ends up
        // holding only the last view, which is the one animateResultView scales, and the values
        // bindResult returns are not used on this path.
        if (result.size() > 1) {  // 多个结果时逐个显示
            for (int i = 0; i < result.size(); i++) {
                resultView = new DetectResultView(this, 1);
                resultContainer.addView(resultView, i);
                resultView.bindResult(result.get(i));
            }
            EventTracker.trackEvent("wifi security", "WiFi result page", "WiFi+Network", null);
        } else {
            // Zero or one result: a single view in mode 0, whose bound outcome is turned into an
            // analytics label below.
            resultView = new DetectResultView(this, 0);
            resultContainer.addView(resultView);
            // messageId is the value bindResult returns, not the string id passed to it; only 0, 1
            // and 2 are logged, so any other return sends no event.
            int messageId = getResultMessageId(result, noResults);
            if (messageId == 0) {
                EventTracker.trackEvent("wifi security", "WiFi result page", "safe", null);
            } else if (messageId == 1) {
                EventTracker.trackEvent("wifi security", "WiFi result page", "WiFi is unencrypted", null);
            } else if (messageId == 2) {
                EventTracker.trackEvent("wifi security", "WiFi result page", "Network Unavailable", null);
            }
        }

        // 底部自推广广告
        adContainer = (LinearLayout) v.findViewById(R.id.ad_container);

        // Paired with the unregister call in onDestroy, so the ad container can be hidden by a
        // local action_result_ad_gone broadcast for as long as the page exists.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(adGoneReceiver, new IntentFilter("action_result_ad_gone"));

        // Members skip ads entirely, and the container stays in the layout with nothing added to
        // it.
        if (!AppPreferences.isInAppMember(this)) {
            showNativeOrLocalAd();
        }

        // Runs last, so it animates a view that is already attached.
        animateResultView();

    }

    /**
     * @param result                   检测结果
     * @return resultView 绑定后返回的结果类型
     */
    private int getResultMessageId(ArrayList<Integer> result, boolean noResult) {
        // With no results the success string resource is bound; otherwise only the first entry is
        // bound, so a one-element list [v] binds v. Binding into resultView is a side effect, and
        // the code bindResult returns goes back to initContent to choose the analytics label.
        // Requires resultView to be set and, when noResult is false, the list to hold at least one
        // element.
        int messageId;
        if (noResult) {
            messageId = R.string.detect_success;
        } else {
            messageId = result.get(0);
        }
        return  resultView.bindResult(messageId);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the colors are reapplied each time the page returns. A
        // non-empty result uses the undetected color set and also gives resultContainer its
        // drawable background; an empty result uses the shading colors and leaves the container
        // background as inflated.
        super.onResume();
        // 根据结果设置背景
        if (!noResults) {
            setBackgroundColorRes(toolbar, R.color.wifi_home_undetected_bg_startcolor);
            setBackgroundColorRes(vCustomTitle, R.color.wifi_home_undetected_bg_startcolor);
            resultContainer.setBackgroundResource(R.drawable.wifi_detect_home_undetected_bg);
        } else {
            setBackgroundColorRes(toolbar, R.color.activity_shading_bg_startcolor);
            setBackgroundColorRes(vCustomTitle, R.color.activity_shading_bg_startcolor);
        }
    }

    @Override
    protected void onDestroy() {
        // initContent creates resultView on both branches, so it exists here, and its running
        // scale animation is stopped before the page goes away.
        resultView.animate().cancel();
        // Removed before super.onDestroy, matching the registration in initContent.
        unregisterAdGoneReceiver();
        super.onDestroy();
    }

    private void unregisterAdGoneReceiver() {
        if (adGoneReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(adGoneReceiver);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.network_detect);
    }

    private void showNativeOrLocalAd() {

        // Prefers a native ad when the loader reports one ready for this unit; otherwise falls
        // back to a locally chosen self-promotion view.
        if (TorneRelAdLoader.isNativeAdReady("YOUR_NATIVE_AD_UNIT_ID")) {
                TorneRelAdLoader.showNativeAd("YOUR_NATIVE_AD_UNIT_ID", adContainer, new TaurusAdListener() {
                    @Override
                    public void onAdShown() {
                        // The container's height is known only after layout, so the slide-in is
                        // set up from a global layout callback rather than right away.
                        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener first makes it fire once; otherwise it
                                // would run again, and rebuild the animation, on every later
                                // layout pass.
                                adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                int height = adContainer.getHeight();
                                // Each child starts offset down by the container's own height and
                                // moves to its place; with a height of 300 px, the content rises
                                // 300 px into view over 500 ms.
                                TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
                                animation.setDuration(500);
                                LayoutAnimationController controller = new LayoutAnimationController(animation);
                                // ORDER_NORMAL animates the children in their index order.
                                controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                                adContainer.setLayoutAnimation(controller);

                            }
                        });
                    }
                });
        } else {
            showLocalAd();
        }
    }


    private void showLocalAd() {
        // initLocalAdList returns the level to promote, or -1 when there is none, in which case
        // nothing is added.
        int levelID = SelfAdManager.initLocalAdList(mContext, NQSPFManager.EnumJallaRen.localadlevelwifi);
        if (levelID != -1) {
            showLocalAdLevel(levelID);
        }
    }


    private void showLocalAdLevel(int levelID) {
        // Maps the level to a tag string for initSelfAdView. These are the same strings that
        // trackSelfAdImpression and onClick compare view tags against, so a new level needs a
        // branch in all three places.
        View v = null;
        if (levelID == SelfAdManager.MAKE_9_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList MAKE_9_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_make_9");
        } else if (levelID == SelfAdManager.WORD_GO_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList WORD_GO_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_word_go");
        } else if (levelID == SelfAdManager.FRUIT_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList FRUIT_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_fruit");
        } else if (levelID == SelfAdManager.CM_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList CM_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_cooler");
        } else if (levelID == SelfAdManager.Vault_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList Vault_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_vault");
        } else if (levelID == SelfAdManager.NQMS_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList NQMS_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_nqms");
        } else if (levelID == SelfAdManager.APD_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList APD_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_apd");
        } else if (levelID == SelfAdManager.CALL_BLOCKER_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList CALL_BLOCKER_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_call_blocker");
        } else if (levelID == SelfAdManager.Wifi_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList Wifi_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_wifi");
        } else if (levelID == SelfAdManager.STK_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList STK_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_stk");
        } else if (levelID == SelfAdManager.Booster_LEVEL) {
            LogUtil2.log("SelfAd", "Local Ad facebookViewList Booster_LEVEL");
            v = SelfAdManager.initSelfAdView(this.activity, this, "self_ad_tag_booster");
        }
        // A level with no branch above, or a null view from initSelfAdView, leaves v null, and
        // nothing is shown or logged.
        if (v != null) {
            trackSelfAdImpression(v);
        }
    }

    private void trackSelfAdImpression(View v) {

        // The tag is compared ignoring case; a missing or unknown tag logs no impression, but the
        // view is still added below.
        if (v.getTag() != null) {
            String tag = v.getTag().toString();
            if ("self_ad_tag_make_9".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "Make9", null);
            } else if ("self_ad_tag_word_go".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "Word Go", null);
            } else if ("self_ad_tag_cooler".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "Cooler", null);
            } else if ("self_ad_tag_vault".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "VT", null);
            } else if ("self_ad_tag_booster".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "Booster", null);
            } else if ("self_ad_tag_nqms".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "NQMS", null);
            } else if ("self_ad_tag_apd".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "News_NQself_ad2", null);
            } else if ("self_ad_tag_call_blocker".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "CallBlocker_NQself_ad2", null);
            } else if ("self_ad_tag_wifi".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "WiFi_NQself_ad2", null);
            } else if ("self_ad_tag_fruit".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "Fruit_Go_NQself_ad2", null);
            } else if ("self_ad_tag_stk".equalsIgnoreCase(tag)) {
                EventTracker.trackEvent("Ad Impressions", "WiFi Result self AD Show", "STK_NQself_ad2", null);
            }
        }
        // Index 0 puts the promotion view before anything already in the container.
        adContainer.addView(v, 0);
        // The same one-shot slide-in as the native ad path: it waits for layout to learn the
        // height, then raises the content by that many pixels over 500 ms.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = adContainer.getHeight();
                TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
                animation.setDuration(500);
                LayoutAnimationController controller = new LayoutAnimationController(animation);
                controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                adContainer.setLayoutAnimation(controller);
            }
        });
    }

    // 点亮动画
    private void animateResultView() {
        // Starting at scale 0 on both axes makes the view grow from its center to full size over
        // 500 ms.
        resultView.setScaleX(0);
        resultView.setScaleY(0);
        resultView.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(500)
                .start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two tappable areas of a self-promotion view are handled, and only when they
        // carry a tag; every other click does nothing here.
        if (id == R.id.big_layout || id == R.id.download_parent) {
            if (v.getTag() == null) {
                return;
            } else {
                String tag = v.getTag().toString();
                // Each tag opens the store page for one package with a percent-encoded referrer,
                // then logs a click under the same label used for its impression.
                if ("self_ad_tag_make_9".equalsIgnoreCase(tag)) {
                    String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DWIFI%26utm_content%3DBanner%26utm_campaign%3DNQself";
                    PackageUtils2.openMarket(mContext, "com.number.puzzle.game.make9", referrer);
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "Make9", null);
                } else if ("self_ad_tag_word_go".equalsIgnoreCase(tag)) {
                    String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DNQPromo%26utm_campaign%3DNQself_ad2";
                    PackageUtils2.openMarket(mContext, "com.crossword.puzzle.games", referrer);
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "Word Go", null);
                } else if ("self_ad_tag_cooler".equalsIgnoreCase(tag)) {
                    String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DWIFI%26utm_content%3DBanner%26utm_campaign%3DNQself";
                    PackageUtils2.openMarket(mContext, "com.calretra.coolermaster", referrer);
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "Cooler", null);
                } else if ("self_ad_tag_vault".equalsIgnoreCase(tag)) {
                    String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DWIFI%26utm_content%3DBanner%26utm_campaign%3DNQself";
                    PackageUtils2.openMarket(mContext, "com.jallaren.ps", referrer);
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "VT", null);
                } else if ("self_ad_tag_nqms".equalsIgnoreCase(tag)) {
                    String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DWIFI%26utm_content%3DBanner%26utm_campaign%3DNQself";
                    PackageUtils2.openMarket(mContext, "com.nqmobile.antivirus20", referrer);
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "NQMS", null);
                }else if ("self_ad_tag_booster".equalsIgnoreCase(tag)) {
                        String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DWIFI%26utm_content%3DBanner%26utm_campaign%3DNQself";
                        PackageUtils2.openMarket(mContext, "com.jallaren.mobileguard", referrer);
                        EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "Booster", null);
                } else if ("self_ad_tag_apd".equalsIgnoreCase(tag)) {
                    // For this tag and those after it, the store opens only in the ATF or Power
                    // build, each with its own utm_source; in any other build no page opens, but
                    // the click is still logged.
                    if (AppBuildConfig.IS_ATF_BUILD) {
                        String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.apdnews", referrer);
                    } else if (AppBuildConfig.IS_POWER_BUILD) {
                        String referrer = "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.apdnews", referrer);
                    }
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "News_NQself_ad2", null);
                } else if ("self_ad_tag_call_blocker".equalsIgnoreCase(tag)) {
                    if (AppBuildConfig.IS_ATF_BUILD) {
                        String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.jallaren.mm", referrer);
                    } else if (AppBuildConfig.IS_POWER_BUILD) {
                        String referrer = "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.jallaren.mm", referrer);
                    }
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "CallBlocker_NQself_ad2", null);
                } else if ("self_ad_tag_wifi".equalsIgnoreCase(tag)) {
                    if (AppBuildConfig.IS_ATF_BUILD) {
                        String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.security.wifi.boost", referrer);
                    } else if (AppBuildConfig.IS_POWER_BUILD) {
                        String referrer = "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.security.wifi.boost", referrer);
                    }
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "WiFi_NQself_ad2", null);
                } else if ("self_ad_tag_fruit".equalsIgnoreCase(tag)) {
                    if (AppBuildConfig.IS_ATF_BUILD) {
                        String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.picoo.fruit.puzzle.match", referrer);
                    } else if (AppBuildConfig.IS_POWER_BUILD) {
                        String referrer = "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.picoo.fruit.puzzle.match", referrer);
                    }
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "Fruit_Go_NQself_ad2", null);
                } else if ("self_ad_tag_stk".equalsIgnoreCase(tag)) {
                    if (AppBuildConfig.IS_ATF_BUILD) {
                        String referrer = "&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.jallaren.aotkiller", referrer);
                    } else if (AppBuildConfig.IS_POWER_BUILD) {
                        String referrer = "&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2";
                        PackageUtils2.openMarket(mContext, "com.jallaren.aotkiller", referrer);
                    }
                    EventTracker.trackEvent("Ad Clicks", "WiFi Result self AD Click", "STK_NQself_ad2", null);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the page is already finishing when the interstitial and the return
        // broadcast are triggered.
        super.onBackPressed();
        showExitAd();
    }

    @Override
    protected void onClickNaviUp() {
        // As with back, the base up handling runs before the exit ad.
        super.onClickNaviUp();
        showExitAd();
    }

    private void showExitAd() {
        // The interstitial is shown only if the loader already reports it ready; there is no
        // waiting or retry.
        if (TorneRelAdLoader.isInterstitialReady("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
            TorneRelAdLoader.showInterstitial("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }
        LogUtil2.log("DetectResultActivity", "exit wifi result page, isFromPopupOrWidget=" + fromPopupOrWidget);
        // Only pages opened from a popup or widget send back_to_main, as a local broadcast to any
        // receiver registered in this process.
        if (fromPopupOrWidget) {
            Intent backToMainIntent = new Intent("back_to_main");
            LocalBroadcastManager.getInstance(this).sendBroadcast(backToMainIntent);
        }
    }
}
