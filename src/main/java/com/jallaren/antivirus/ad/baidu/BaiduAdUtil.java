/*
 * Sets up and maintains the ad-backed caller, weather and swipe features, driven by local
 * preferences and remote config switches. initBaiduAd is the entry point: it starts the caller
 * SDK, weather module and swipe module, registers ad listeners for the weather and swipe
 * placements, and applies each feature's on/off config. It also registers a remote-config listener
 * that re-applies the swipe, weather and caller configs after every load. The static flags isInit
 * and isInitSwipe record what has been initialized: blockAllAd checks isInit, and the swipe entry
 * points check isInitSwipe to initialize swipe lazily.
 */
package com.jallaren.antivirus.ad.baidu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsalin.weather.DapWeather;
import com.calsalin.weather.floatdisplay.FloatDisplayController;
import com.calsalin.weather.notification.DapWeatherNotification;
import com.duapps.ad.AdError;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;
import com.google.android.gms.ads.MobileAds;
import com.library.ad.manager.AdEventListeners;
import com.library.ad.manager.AdManager;
import com.library.ad.core.AdInfo;
import com.library.caller.CallState;
import com.library.caller.CallStateListener;
import com.library.caller.CallerInfo;
import com.library.caller.CallerManager;
import com.library.caller.utils.DebugLog;
import com.library.remoteconfig.RemoteConfigListener;
import com.library.remoteconfig.RemoteConfigManager;
import com.library.remoteconfig.switches.RemoteConfigSwitches;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.baidu.eventmonitor.listener.DuWeatherAdEventListener;
import com.jallaren.antivirus.ad.baidu.eventmonitor.monitor.MyDuAdSwipeMediaView;
import com.jallaren.antivirus.ad.baidu.sdk.DuAdGlobalListenerImpl;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.jallaren.antivirus.atf.ATFProtectionService;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ui.AntiEavesdroppingVirusTip;
import com.jallaren.antivirus.ui.MySwipeMainLayout;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.HandlerUtil;
import com.jallaren.antivirus.util.NQSPFManager;
import com.elvodex.SwipeManager;
import com.telromex.antivirus.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 百度广告工具类
 */
public class BaiduAdUtil {
    public static final String TAG = "BaiduAdUtil";
    /**
     * Becomes true only near the end of initBaiduAd; blockAllAd does nothing until then.
     */
    private static boolean isInit = false;

    /**
     * Runs the steps in order: each SDK is initialized before the config call that drives it. The
     * caller SDK comes before setCallerConfig, which may send it a stop command; DapWeather comes
     * before setWeatherConfig; initSwipe comes before setSwipeConfig.
     */
    public static void initBaiduAd(final Context mContext) {
        //caller初始化
        initSelfCaller(mContext);
        setCallerConfig(mContext);

        // weather
        DapWeather.init(CrashApplication.getInstance(), AD_PLACE_WEATHER_ID);
        DapWeather.setLocationUpdateTime(CrashApplication.getInstance(), 28800);
        FloatDisplayController.setFloatSerachWindowIsShow(mContext, false);
        setWeatherConfig(mContext);
        // The weather placement is blocked when AppPreferences.isInAppMember is true; blockAllAd
        // can later change this for both placements.
        AdManager.registerAdListener(AD_PLACE_WEATHER_ID, sWeatherAdClickedSettings, new DuWeatherAdEventListener());
        // block
        updateBlockAd(AD_PLACE_WEATHER_ID, AppPreferences.isInAppMember(CrashApplication.getInstance()));

        // notification
        DapWeatherNotification notification = DapWeatherNotification.getInstance(CrashApplication.getInstance());
        notification.setNotificationClickListener(new DapWeatherNotification.WeatherNotificationListener() {
            @Override
            public void onClick(int clickType) {
                // Builds the label from parts, e.g. clickType 3 gives "Weather Notification" + " "
                // + "3" + " Click" = "Weather Notification 3 Click"; onShow does the same with "
                // Show".
                EventTracker.trackEvent(WEATHER_NOTIFICATION, WEATHER_NOTIFICATION + " " + clickType + NOTIFICATION_CLICK, null, null);
            }

            @Override
            public void onShow(int clickType) {
                EventTracker.trackEvent(WEATHER_NOTIFICATION, WEATHER_NOTIFICATION + " " + clickType + NOTIFICATION_SHOW, null, null);
            }
        });

        //swipe
        initSwipe();
        setSwipeConfig(mContext);

        // Set after every init step above has run, but before the config listener is registered.
        isInit = true;

        // 远程配置下发后，重新处理广告开关
        RemoteConfigManager.getInstance().addListener(new RemoteConfigListener.RemoteConfigListenerAdapter() {
            @Override
            public void onConfigLoaded() {
                // When both checks are true the load is ignored: nothing is re-applied, the Fb
                // unit and MobileAds are left as they are, and super.onConfigLoaded is not
                // reached.
                if (CommonMethod.isEuRegion(mContext) && AppPreferences.isShowGuide(mContext)) {
                    LogUtil2.info("", "RemoteConfig 欧盟国家并且需要授权,返回,不继续处理");
                    return;
                }
                LogUtil2.info(TAG, "更新配置后，重新配置百度caller、weather、swipe开关");

                // swipe
                setSwipeConfig(mContext);

                // weather
                setWeatherConfig(mContext);
                // Re-reads the "weather_fb" key after each load; an empty value leaves the
                // previous unit ids.
                updateWeatherFacebook();

                // caller
                setCallerConfig(mContext);

                // MobileAds is initialized only here, after a remote config load, and not during
                // initBaiduAd itself.
                updateAdmobApplicationId();

                super.onConfigLoaded();
            }
        });
        // 注册全局广告事件回调
        DuNativeAd.registerGlobalListener(DuAdGlobalListenerImpl.INSTANCE);
    }

    /**
     * 设置caller配置
     */
    public static void setCallerConfig(final Context mContext) {
        // Decides the feature in three cases. The switch is on and not the default value: start.
        // The switch is on and still the default: follow isCallerOn. The switch is off: stop.
        // Example: switch on, default true, server false gives stopAntiEavesDroppingAndCallRemind.
        if (mContext == null) {
            return;
        }

        boolean callerConfig = isCallerOn();
        LogUtil2.debug(TAG, "caller_switch = " + callerConfig);
        if ((FeaturePreferences.isCallRemindSwitch(mContext) && !FeaturePreferences.isCallRemindSwitchDefault(mContext))) {
            LogUtil2.debug(TAG, "用户手动设置百度caller为开");
            startAntiEavesDroppingAndCallRemind(mContext);
        } else if (FeaturePreferences.isCallRemindSwitch(mContext)
                && (FeaturePreferences.isCallRemindSwitch(mContext))) {
            // The second check is "not turned off by hand": the settings screen keeps that in
            // the same switch.
            //客户端开关打开，服务器开关打开-开
            if (callerConfig) {
                LogUtil2.debug(TAG, "服务器设置百度caller为开");
                startAntiEavesDroppingAndCallRemind(mContext);
            } else {
                LogUtil2.debug(TAG, "");
                stopAntiEavesDroppingAndCallRemind(mContext);
            }
        } else {
            LogUtil2.debug(TAG, "用户手动设置百度caller为关");
            stopAntiEavesDroppingAndCallRemind(mContext);
        }
    }

    /**
     * 开启偷听提醒功能
     */
    private static void startAntiEavesDroppingAndCallRemind(final Context mContext) {
        // Only enables anti-eavesdropping when FeaturePreferences.isCallReminderSupported is true;
        // otherwise it changes nothing. Unlike the stop path, it sends no command to
        // CallerManager.
        if (mContext == null) {
            return;
        }
        if (FeaturePreferences.isCallReminderSupported(mContext)) {
            CommonMethod.enableAntiEavesdropping(mContext);
        } else {
            return;
        }
    }

    /**
     * 关闭caller
     */
    private static void stopAntiEavesDroppingAndCallRemind(final Context mContext) {
        // Writes 0 to the anti-eavesdropping switch before telling CallerManager to stop, so the
        // listener in initSelfCaller finds the feature disabled.
        if (mContext == null) {
            return;
        }

        FeaturePreferences.setCallRemindAntiEavesDroppingSwitch(mContext, 0);
        //停止caller 百度
        CallerManager.sendStopCommand(mContext);

    }

    /**
     * 初始化caller SDK
     */
    private static void initSelfCaller(final Context mContext) {
        // Initializes the caller SDK with the app id and the tip class, turns off its debug log,
        // and installs the call-state listener that drives ATFProtectionService.
        CallerManager.init(CrashApplication.getInstance(), AdConfigManager.APP_ID, "", AntiEavesdroppingVirusTip.class);
        DebugLog.enabled = false;
        CallerManager.setCallStateListener(new CallStateListener() {
            @Override
            public void onStateChange(CallState callState, CallerInfo callerInfo) {
                // All three preferences are read again on every state change, so turning any of
                // them off takes effect on the next call event without re-registering the
                // listener.
                if (FeaturePreferences.isCallReminderSupported(mContext) && FeaturePreferences.isCallRemindSwitch(mContext) && FeaturePreferences.isAntiEavesdroppingEnabled(mContext)) {
                    LogUtil2.info(TAG, "callState = " + callState);
                    if (CallState.RINGING.equals(callState) || CallState.OUTCALL.equals(callState)) {
                        // RINGING and OUTCALL both send the start command; only RINGING also shows
                        // the "activated" toast.
                        sendCallStartCmd();

                        if (CallState.RINGING.equals(callState)) {
                            HandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(mContext.getString(R.string.anti_eavesdropping_activated));
                                }
                            });
                        }
                    } else if (CallState.IDLE.equals(callState)) {
                        sendCallEndCmd();
                    }
                    // This is a separate check, not part of the chain above, so OFFHOOK sends no
                    // service command and only shows the "protecting" toast.
                    if (CallState.OFFHOOK.equals(callState)) {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mContext.getString(R.string.anti_eavesdropping_protecting));
                            }
                        });
                    }
                } else {
                    LogUtil2.info(TAG, "hasn't Phone Permissions or config caller off , won't start antiEavesDropping");
                }
            }
        });
    }

    /**
     * Shows the toast with the application context; any exception is printed and swallowed so it
     * cannot escape into the call-state callback.
     */
    private static void showToast(String toastStr) {
        try {
            Toast.makeText(CrashApplication.getInstance(), toastStr, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts ATFProtectionService with command extra 4 on RINGING or OUTCALL; sendCallEndCmd sends
     * 8 on IDLE. The service reads the "command" key.
     */
    private static void sendCallStartCmd() {
        Intent intent = new Intent(CrashApplication.getInstance(), ATFProtectionService.class);
        intent.putExtra("command", 4);
        CommonMethod.startServiceCompat(CrashApplication.getInstance(), intent);
    }

    private static void sendCallEndCmd() {
        Intent intent = new Intent(CrashApplication.getInstance(), ATFProtectionService.class);
        intent.putExtra("command", 8);
        CommonMethod.startServiceCompat(CrashApplication.getInstance(), intent);
    }

    public static final String ADMOB_APPLICATION_ID = "AdmobApplicationId";

    /**
     * 更新AdmobApplicationId
     */
    private static void updateAdmobApplicationId() {
        // Reads the app id with an empty default and passes it straight to MobileAds.initialize.
        String admobAppId = RemoteConfigManager.getInstance().getString(ADMOB_APPLICATION_ID, "");
        LogUtil2.info(TAG, "admobAppId = " + admobAppId);
        final Context appContext = CrashApplication.getInstance();
        MobileAds.initialize(appContext, admobAppId);
    }

    /******************************** 拇指滑滑 ********************************/
    public static final int AD_PLACE_SWIPE_ID = 152807;
    private static boolean isInitSwipe = false;
    /**
     * These view ids are passed with the swipe placement to AdManager.registerAdListener; the same
     * ids are looked up in performSwipeAdView.
     */
    private static final List<Integer> sSwipeAdClickedSettings = new ArrayList<>(Arrays.asList(
            androidx.media.R.id.icon,
            androidx.media.R.id.title,
            R.id.btn_dl,
            R.id.big_image,
            R.id.card_media_view
    ));

    /**
     * Returns early when swipe is unavailable. Otherwise it initializes swipe, may start it,
     * registers the listener and applies the membership block.
     */
    private static void initSwipe() {
        if (!!FeaturePreferences.isSwipeUnavailable(CrashApplication.getInstance())) {
            return;
        }
        //初始化滑滑
        callSwipeInit();

        // No endless loop: callSwipeInit has already set isInitSwipe, so startSwipe ->
        // setSwipeReminder skips its own initSwipe call.
        if (FeaturePreferences.isSwipeGuideShow(CrashApplication.getInstance())) {
            startSwipe();
        }

        // Each callback sets MySwipeMainLayout.isClicked on a click and records two tracking
        // events, one with category/action strings and one with an AdInfo holding the unit id.
        AdManager.registerAdListener(AD_PLACE_SWIPE_ID, sSwipeAdClickedSettings, new AdEventListeners.AdEventListener() {
            @Override
            public void onFbAdRequest(String unitId) {
                LogUtil2.debug("", "Swipe onFbAdRequest:" + unitId);
            }

            @Override
            public void onAdError(AdError adError) {
                LogUtil2.debug("", "" + adError.getErrorMessage());
            }

            @Override
            public void onFbAdClick(NativeAd ad, String unitId) {
                // Fb clicks and shows are tracked with the unitId from the callback; the Du
                // handlers use AD_PLACE_SWIPE_ID as a string instead.
                MySwipeMainLayout.isClicked = true;
                EventTracker.trackEvent("FB Ad Clicks", "ATF_Swipe_Native_FB_Click", null, null);

                AdInfo adInfo = new AdInfo();
                adInfo.setAdSource("");
                adInfo.setUnitId(unitId);
                EventTracker.trackEvent("ATF_Swipe_Native_FB_Click", adInfo);

            }

            @Override
            public void onDuAdClick(NativeAd ad) {
                LogUtil2.info(TAG, "");
                MySwipeMainLayout.isClicked = true;
                // isClicked is set for every Du click, but tracking runs only when isAdmob is
                // false.
                if (!isAdmob(ad)) {
                    EventTracker.trackEvent("Swipe", "ATF_Swipe_Native_DU_Click", null, null);
                    AdInfo adInfo = new AdInfo();
                    adInfo.setAdSource("");
                    adInfo.setUnitId(Integer.toString(AD_PLACE_SWIPE_ID));
                    EventTracker.trackEvent("ATF_Swipe_Native_DU_Click", adInfo);
                }
            }

            @Override
            public void onDuAdShow(View view, NativeAd ad) {
                // For ads where isAdmob is true, neither the view adjustment nor tracking runs
                // here.
                if (!isAdmob(ad)) {
                    performSwipeAdView(view, ad);
                    EventTracker.trackEvent("Swipe", "ATF_Swipe_Native_DU_Show", null, null);
                    AdInfo adInfo = new AdInfo();
                    adInfo.setAdSource("");
                    adInfo.setUnitId(Integer.toString(AD_PLACE_SWIPE_ID));
                    EventTracker.trackEvent("ATF_Swipe_Native_DU_Show", adInfo);
                }
            }

            @Override
            public void onFbAdShow(View view, NativeAd ad, String unitId) {
                // Fb shows always get the view adjustment, with no isAdmob check.
                performSwipeAdView(view, ad);
                EventTracker.trackEvent("FB Ad Impressions", "ATF_Swipe_Native_FB_Show", null, null);

                AdInfo adInfo = new AdInfo();
                adInfo.setAdSource("");
                adInfo.setUnitId(unitId);
                EventTracker.trackEvent("ATF_Swipe_Native_FB_Show", adInfo);
            }

        });

        // 拇指滑滑 block
        updateBlockAd(AD_PLACE_SWIPE_ID, AppPreferences.isInAppMember(CrashApplication.getInstance()));
    }

    private static void callSwipeInit() {
        // Must run before any other SwipeManager.getInstance() call here; it also sets
        // isInitSwipe, which setSwipeReminder, getSwipeIsOpen and startSwipe check.
        SwipeManager.init(CrashApplication.getInstance());

        SwipeManager.getInstance().setPlacementId(AD_PLACE_SWIPE_ID);
        isInitSwipe = true;
    }

    public static void updateBlockAd(int placeId, boolean block) {
        // The block state is kept per placement id; blockAllAd sets both placements at once.
        AdManager.setAdBlocked(placeId, block);
    }

    private static void performSwipeAdView(View adView, NativeAd nativeAd) {
        // Changes the shown ad view by channel type and fills in the media view. The layout must
        // contain card_media_view of type MyDuAdSwipeMediaView, because the result is cast and
        // used without a check.
        View bigImage = adView.findViewById(R.id.big_image);
        View icon = adView.findViewById(androidx.media.R.id.icon);

        LogUtil2.info(TAG, "channelType = " + nativeAd.getAdChannelType()
                + ",adSource = " + nativeAd.getAdSource());
        if (bigImage != null) {
            // Channel type 2 removes the big image from layout and type 1 leaves it as is. Any
            // other type keeps its space but sets alpha 0, e.g. type 3 gives an invisible,
            // still-laid-out image.
            if (nativeAd.getAdChannelType() == 2) {
                bigImage.setVisibility(View.GONE);
            } else if (nativeAd.getAdChannelType() != 1) {
                bigImage.setAlpha(0);
            }
        }
        // An icon ImageView with no drawable is removed so no empty slot is shown.
        if (icon != null && icon instanceof ImageView) {
            if (((ImageView) icon).getDrawable() == null) {
                icon.setVisibility(View.GONE);
            }
        }
        MyDuAdSwipeMediaView mediaView = (MyDuAdSwipeMediaView) adView.findViewById(R.id.card_media_view);
        mediaView.setNativeAd(nativeAd);
    }

    /**
     * 开启拇指滑滑并记录状态
     */
    public static void startSwipe() {
        // Only initializes SwipeManager through callSwipeInit, not the full initSwipe, so the ad
        // listener is not registered here.
        if (!!FeaturePreferences.isSwipeUnavailable(CrashApplication.getInstance())) {
            return;
        }

        if (!isInitSwipe) {
            callSwipeInit();
        }
        // Enables swipe only if the user reminder preference and SwipeManager both allow it. The
        // preference is saved as true only when setSwipeReminder reports success.
        if (FeaturePreferences.isSwipeReminder(CrashApplication.getInstance())
                && SwipeManager.getInstance().isSwipeEnabled()) {
            if (setSwipeReminder(true)) {
                LogUtil2.info(TAG, "百度拇指滑滑开启成功");
                FeaturePreferences.setSwipeReminder(CrashApplication.getInstance(), true);
            } else {
                LogUtil2.info(TAG, "百度拇指滑滑开启失败，重试一下看看");
            }
        } else {
            LogUtil2.info(TAG, "百度拇指滑滑开启失败，因为手机不支持,或用户已在设置中关闭");
        }
    }

    public static boolean isAdmob(NativeAd ad) {
        // Returns true for channel types 9, 10, 5 and 4; the swipe Du callbacks skip these types.
        return ad.getAdChannelType() == 9
                || ad.getAdChannelType() == 10
                || ad.getAdChannelType() == 5
                || ad.getAdChannelType() == 4;
    }

    private static void updateWeatherFacebook() {
        // An empty "weather_fb" value is ignored by updateFbUnit.
        String fbAdId = RemoteConfigManager.getInstance().getString("weather_fb", "");
        LogUtil2.info(TAG, "BaiduAdUtil weather Fb Ad UnitId: " + fbAdId);
        updateFbUnit(fbAdId, AD_PLACE_WEATHER_ID);
    }

    private static void updateSwipeFacebook() {
        String fbAdId = RemoteConfigManager.getInstance().getString("swipe_fb", "");
        LogUtil2.info(TAG, "BaiduAdUtil swipe Fb Ad UnitId: " + fbAdId);
        updateFbUnit(fbAdId, AD_PLACE_SWIPE_ID);
    }

    private static void updateFbUnit(String fbAdId, int adPlaceId) {
        // TextUtils.isEmpty covers both null and "", so a missing remote value never replaces the
        // current unit ids with an empty one.
        if (!TextUtils.isEmpty(fbAdId)) {
            // 更新Facebook的Unit id
            AdManager.updateFbUnitIds(adPlaceId, new String[]{fbAdId});
        }
    }

    public static void blockAllAd(boolean block) {
        // Without this guard, calls made before initBaiduAd finishes would reach AdManager for
        // placements that are not registered yet.
        if (!isInit) {
            return;
        }

        LogUtil2.debug(TAG, "enter blockAllAd block:" + block);
        AdManager.setAdBlocked(AD_PLACE_WEATHER_ID, block);
        AdManager.setAdBlocked(AD_PLACE_SWIPE_ID, block);
    }

    private static String BAIDU_AD_CONFIG = "baidu_config.json";

    private static String getConfigJSON(Context mContext, String assetJson) {
        BufferedInputStream bis = null;
        // Reads the whole asset in 4096-byte chunks into memory. The loop stops when read returns
        // a value that is not positive, which includes the -1 at end of stream.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            int len;
            byte[] buff = new byte[4096];
            bis = new BufferedInputStream(mContext.getAssets().open(assetJson));
            while ((len = bis.read(buff)) > 0) {
                bos.write(buff, 0, len);
            }
            // ByteArrayOutputStream.toString() decodes with the platform default charset.
            return bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException it returns whatever was read before the error, possibly an empty
            // string, rather than throwing.
            return bos.toString();
        } finally {
            closeQuietly(bis);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        // Null-safe, so the finally block can call it when the asset failed to open and bis is
        // still null.
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /******************************** 天气 or notification ********************************/
    private static final String WEATHER_NOTIFICATION = "Weather Notification";
    private static final String NOTIFICATION_CLICK = " Click";
    private static final String NOTIFICATION_SHOW = " Show";
    public static final int AD_PLACE_WEATHER_ID = 149466;
    private static final List<Integer> sWeatherAdClickedSettings = new ArrayList<>(Arrays.asList(
            R.id.dap_weather_ad_btn_tv,
            R.id.fb_image
    ));

    public static void setWeatherReminder(boolean setOpen) {
        // Every notification flag follows setOpen, except the closed flag, which is its inverse:
        // setOpen true gives ongoing, pushes on and closed false.
        DapWeatherNotification notification = DapWeatherNotification.getInstance(CrashApplication.getInstance());

        notification.setOngoing(setOpen); // 通知栏是否常驻
        notification.setNotificationStyle(1); // 设置通知栏的样式
        notification.setClosedNotification(!setOpen);//通知栏是否关闭天气通知
        notification.setPushElevatingTemperature(setOpen);//是否推送温度骤变信息
        notification.setPushTodayTomorrowWeather(setOpen); //是否推送今日与明天的天气信息
    }

    public static void setWeatherConfig(final Context mContext) {
        if (mContext == null) {
            return ;
        }

        // The remote default is true, so a missing "weather_switch" key turns weather on.
        boolean weatherConfig = RemoteConfigManager.getInstance().getBoolean("weather_switch", true);

        LogUtil2.debug("BaiduAdUtil", "weather_switch = " + weatherConfig);

        if (weatherConfig) {
            // With the server on, the local switch is written true first; the reminder then opens
            // only if both the local switch and the settings switch read back true.
            FeaturePreferences.setDuWeatherSwitch(mContext, true);

            //客户端开关打开，服务器开关打开-开
            if (FeaturePreferences.isDuWeatherSwitch(mContext)
                    && FeaturePreferences.isDuWeatherSettingsSwitch(mContext)) {
                LogUtil2.debug("BaiduAdUtil", "设置百度weather为开");
                setWeatherReminder(true);
            } else {
                LogUtil2.debug("BaiduAdUtil", "服务器设置为开，本地设置百度weather为关");
                setWeatherReminder(false);
            }
        } else {
            LogUtil2.debug("BaiduAdUtil", "设置百度weather为关");
            //记录服务器上开关应该是关
            FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.atf_du_weather_switch_default, false);
            //客户端开关关闭
            FeaturePreferences.setDuWeatherSwitch(mContext, false);
            // 远程配置关闭weather功能
            setWeatherReminder(false);
        }
    }

    /******************************** 拇指滑滑 Config ********************************/
    public static void setSwipeConfig(final Context mContext) {
        if (mContext == null) {
            return ;
        }

        // Nothing happens until the swipe guide has been shown, so remote config cannot turn swipe
        // on or off before that.
        if (!FeaturePreferences.isSwipeGuideShow(mContext)) {
            LogUtil2.debug("BaiduAdUtil", "");
            return ;
        }

        boolean swipeConfig = RemoteConfigManager.getInstance().getBoolean("swipe_switch", true);

        LogUtil2.debug("BaiduAdUtil", "swipe_switch = " + swipeConfig);

        //用户手动打开swipe
        if(FeaturePreferences.isSwipeSwitchStatusSixteen(mContext)) {
            LogUtil2.debug("BaiduAdUtil", "用户手动设置百度Swipe为开");
            // When swipe is unavailable, needRefresh is false and setSwipeReminder is not called.
            // The swipe Fb unit is refreshed only after a successful enable.
            boolean needRefresh = !FeaturePreferences.isSwipeUnavailable(CrashApplication.getInstance()) ? setSwipeReminder(true) : false;
            if (needRefresh) {
                LogUtil2.debug("BaiduAdUtil", "百度Swipe开启成功");
                // 刷新一次 Swipe Facebook id
                updateSwipeFacebook();
            } else {
                LogUtil2.debug("BaiduAdUtil", "百度Swipe开启失败");
            }
        } else {
            //用户未手动关闭swipe时，按服务器开关处理
            if(!FeaturePreferences.isSwipeSwitchStatusThirtyTwo(mContext)) {
                //服务器开关打开，客户端swipe未开启 ，开启swipe
                if (swipeConfig
                        && SwipeManager.getInstance().isSwipeEnabled()) {
                    // Both the server switch and SwipeManager.isSwipeEnabled must be true. If
                    // either is false the else branch turns swipe off.
                    boolean needRefresh = !FeaturePreferences.isSwipeUnavailable(CrashApplication.getInstance()) ? setSwipeReminder(true) : false;
                    if (needRefresh) {
                        LogUtil2.debug("BaiduAdUtil", "百度Swipe开启成功");
                        // 刷新一次 Swipe Facebook id
                        updateSwipeFacebook();
                    }
                } else {
                    LogUtil2.debug("BaiduAdUtil", "");
                    setSwipeReminder(false);
                }
            } else {
                LogUtil2.debug("BaiduAdUtil", "用户手动设置百度Swipe为关");
                // The user's manual off state takes priority over the server switch, so swipe is
                // always disabled in this case.
                setSwipeReminder(false);
            }
        }
    }

    /**
     * 开启拇指滑滑
     */
    public static boolean setSwipeReminder(boolean setOpen) {
        // Returns false when swipe is unavailable. Otherwise it lazily runs the full initSwipe and
        // returns whatever SwipeManager.setSwipeEnabled reports.
        if (!!FeaturePreferences.isSwipeUnavailable(CrashApplication.getInstance())) {
            return false;
        }

        if (!isInitSwipe) {
            initSwipe();
        }
        return SwipeManager.getInstance().setSwipeEnabled(setOpen);
    }

    public static boolean getSwipeIsOpen() {
        // Also runs initSwipe lazily. It returns true only when the guide has been shown,
        // SwipeManager has swipe enabled and "swipe_switch" (default true) is on.
        if (!!FeaturePreferences.isSwipeUnavailable(CrashApplication.getInstance())) {
            return false;
        }

        if (!isInitSwipe) {
            initSwipe();
        }
        LogUtil2.info(TAG, "SPFIMConfigRW.isSwipeGuideShow(CrashApplication.getInstance()) = "
                + (FeaturePreferences.isSwipeGuideShow(CrashApplication.getInstance()))
                + ",SwipeMgr.getInstance().isSwipeEnable() = "
                + (SwipeManager.getInstance().isSwipeEnabled())
                + ",RemoteConfig.getInstance().getBoolean() = "
                + (RemoteConfigManager.getInstance().getBoolean("swipe_switch", true)));
        return FeaturePreferences.isSwipeGuideShow(CrashApplication.getInstance())
                && SwipeManager.getInstance().isSwipeEnabled()
                && RemoteConfigManager.getInstance().getBoolean("swipe_switch", true) ? true : false;
    }

    public static boolean isCallerOn() {
        // The caller on/off value comes only from RemoteConfigSwitches; setCallerConfig combines
        // it with the local switch.
        boolean callerConfig = RemoteConfigSwitches.isCallerEnabled();
        LogUtil2.info(TAG, "" + callerConfig);
        return callerConfig;
    }
}
