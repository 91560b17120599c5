/*
 * Holds the ad ids of the app and starts the ad library. init first calls addPlaceConfig, which
 * registers one AdStrategy object per place with StrategyRegistry, and then calls AdLibrary.init
 * with the application, APP_ID and AD_CHANNEL. The place config classes of this package take their
 * place ids from the PLACE_ID_ constants below. APP_ID is set by the static block when the class
 * loads, before init can read it. addPlaceConfig is private and is reached only through init.
 */
package com.jallaren.antivirus.ad.config;

import android.app.Application;

import com.library.ad.AdLibrary;
import com.library.ad.strategy.StrategyRegistry;
import com.jallaren.antivirus.common.AppBuildConfig;

public class AdConfigManager {
    /**
     * Public string keys kept apart from the short numeric PLACE_ID_ values; the place configs of
     * this package return PLACE_ID_ values, not these.
     */
    public static final String ATF_START_INTERSTITIAL = "a29b8b7a-d8c6-4a14-a725-57f294075228";
    public static final String ATF_EXIT_INTERSTITIAL = "f24dcf4c-4843-41da-93ec-b34e81a82dc0";
    public static final String ATF_APPSCANRESULT_INTERSTITIAL = "c3efbaff-ea4c-4f66-829d-31ecd5924e95";
    public static final String ATF_WIFISECURITYRESULT_INTERSTITIAL = "d1735acb-aef1-4734-8acc-871d97a30298";
    public static final String ATF_MOREPAGE_NATIVE = "6939da21-9d57-4f84-a641-6a111d9964d4";
    public static final String ATF_APPSCANRESULT_NATIVE = "ab81811b-9591-4449-96be-58d3c28bb9fe";
    public static final String ATF_SCANSDCARDRESULT_NATIVE = "98f4e031-c704-4978-ac28-1ab66ceaa4c5";
    public static final String ATF_WIFISECURITYRESULT_NATIVE = "585be585-59f1-4121-9483-ecf2449eeed5";
    /**
     * Channel string passed to AdLibrary.init as its third argument on every init call.
     */
    private static final String AD_CHANNEL = "1";
    /**
     * Public and not final, so AdLibrary.init receives whatever APP_ID holds at the moment init
     * runs; the static block below only gives its starting value.
     */
    public static long APP_ID;

    static {
        // Chosen once per class load from the build flag: with IS_TELROMEX_BUILD true, init passes
        // 101 to the library; otherwise it passes 110.
        if (AppBuildConfig.IS_TELROMEX_BUILD) {
            APP_ID = 101L;
        } else {
            APP_ID = 110L;
        }
    }

    /**
     * Each call builds and registers a fresh set of place config objects and then runs
     * AdLibrary.init again, since nothing here stops a second call; what repeated registration
     * does is decided by StrategyRegistry.
     */
    public static void init(Application application) {
        // Registration comes first, so every strategy is already in the registry when
        // AdLibrary.init runs.
        addPlaceConfig();
        // 初始化广告sdk：context、APP_ID、AD_CHANNEL，最后一个参数表示是否为 debug 构建
        AdLibrary.init(application, APP_ID, AD_CHANNEL, false, "release".toLowerCase().equals("debug"));
    }

    /**
     * Every place config class of this package is registered here; one added to the package
     * takes effect only if a register call is added for it.
     */
    private static void addPlaceConfig() {
        // Nineteen register calls, each with a newly built strategy and each on the object
        // returned by StrategyRegistry.getInstance(); the order of these lines is the order of
        // registration.
        StrategyRegistry.getInstance().register(new CallerSelfWithBannerPlaceConfig());
        StrategyRegistry.getInstance().register(new CallerSelfInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new StartPageInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new ExitInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new NewUserFirstResultInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new NewUserSecondResultInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new NewUserThirdResultInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new NotFirstThreeTimesResultInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new NewUserFirstResultNativePlaceConfig());
        StrategyRegistry.getInstance().register(new NewUserSecondResultNativePlaceConfig());
        StrategyRegistry.getInstance().register(new NewUserThirdResultNativePlaceConfig());
        StrategyRegistry.getInstance().register(new NotFirstThreeTimesResultNativePlaceConfig());
        StrategyRegistry.getInstance().register(new SDCardResultNativePlaceConfig());
        StrategyRegistry.getInstance().register(new WiFiResultInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new WifiPlaceConfig());
        StrategyRegistry.getInstance().register(new MorePlaceConfig());
        StrategyRegistry.getInstance().register(new BaikeDetailPlaceConfig());
        StrategyRegistry.getInstance().register(new BaikeRelatePlaceConfig());
        StrategyRegistry.getInstance().register(new SwipeInterstitialPlaceConfig());
    }

    /**
     * 非第一次扫描结果页 插屏广告 id
     */
    public static final String PLACE_ID_NOT_FIRST_THREE_TIMES_RESULT_INTERSTITIAL = "4";
    /**
     * 非第一次扫描结果页 信息流广告 id
     */
    public static final String PLACE_ID_NOT_FIRST_THREE_TIMES_RESULT_NATIVE = "6";

    /**
     * The XP-series ids, 34 to 43, are the ones the native and banner configs report. For example,
     * NewUserFirstResultNativePlaceConfig returns 35 from
     * PLACE_ID_NEW_USER_FIRST_RESULT_NATIVE_XP, not the 5 of the plain constant.
     */
    public static final String PLACE_ID_NOT_FIRST_THREE_TIMES_RESULT_NATIVE_XP = "38";
    public static final String PLACE_ID_NEW_USER_FIRST_RESULT_NATIVE_XP = "35";
    public static final String PLACE_ID_NEW_USER_SECOND_RESULT_NATIVE_XP = "36";
    public static final String PLACE_ID_NEW_USER_THIRD_RESULT_NATIVE_XP = "37";
    public static final String PLACE_ID_CALLER_SELF_BANNER_XP = "34";
    public static final String PLACE_ID_WIFI_XP = "43";
    public static final String PLACE_ID_BAIKE_DETAIL_XP = "41";
    public static final String PLACE_ID_BAIKE_RELATE_XP = "42";
    public static final String PLACE_ID_MORE_XP = "40";

    /**
     * Every PLACE_ID_ value in this class is a distinct numeric string, so a new place needs a
     * number not yet taken here.
     */
    public static final String PLACE_ID_SDCARD_RESULT_XP = "39";

    /**
     * 第一次扫描结果 插屏广告广位
     */
    public static final String PLACE_ID_NEW_USER_FIRST_RESULT_INTERSTITIAL = "1";
    /**
     * 第一次扫描结果 信息流广告 广位
     */
    public static final String PLACE_ID_NEW_USER_FIRST_RESULT_NATIVE = "5";

    /**
     * 第二次扫描结果 插屏广告 id
     */
    public static final String PLACE_ID_NEW_USER_SECOND_RESULT_INTERSTITIAL = "2";
    /**
     * 第二次扫描结果 信息流广告 id
     */
    public static final String PLACE_ID_NEW_USER_SECOND_RESULT_NATIVE = "14";

    /**
     * 第三次扫描结果 插屏广告 id
     */
    public static final String PLACE_ID_NEW_USER_THIRD_RESULT_INTERSTITIAL = "3";
    /**
     * 第三次扫描结果 信息流广告 id
     */
    public static final String PLACE_ID_NEW_USER_THIRD_RESULT_NATIVE = "15";

    /**
     * 开机页 插屏广位
     */
    public static final String PLACE_ID_START_INTERSTITIAL = "20";

    /**
     * 主界面退出页 插屏广位
     */
    public static final String PLACE_ID_EXIT_INTERSTITIAL = "7";

    /**
     * 滑动后的插屏广告
     */
    public static final String PLACE_ID_SWIPE_INTERSTITIAL = "24";

    /**
     * 22 is not what CallerSelfWithBannerPlaceConfig reports; that class returns the XP value 34.
     * CallerSelfInterstitialPlaceConfig returns the 23 below.
     */
    public static final String PLACE_ID_CALLER_SELF_BANNER = "22";

    public static final String PLACE_ID_CALLER_SELF_INTERSTITIAL = "23";

    /**
     * WIFI 安全退出插屏广告
     */
    public static final String PLACE_ID_WIFI_RESULT_EXIT_INTERSTITIAL = "16";

    public static final String PLACE_ID_CALLER_SELF = "21";

    /**
     * SD 卡扫描结果信息流广告
     */
    public static final String PLACE_ID_SDCARD_RESULT = "8";

    /**
     * 百科详情 广位
     */
    public static final String PLACE_ID_BAIKE_DETAIL = "11";

    /**
     * WiFi 广告广位
     */
    public static final String PLACE_ID_WIFI = "10";

    /**
     * 百科相关 广位
     */
    public static final String PLACE_ID_BAIKE_RELATE = "12";

    /**
     * 更多 广位
     */
    public static final String PLACE_ID_MORE = "9";

    /**
     * Network name strings. The place configs key their maps with the two-letter codes AM, FB, MP
     * and XP instead, so these values do not match those keys.
     */
    public static final String AD_SDK_ADMOB = "admob";
    public static final String AD_SDK_INMOBI = "inmobi";
    public static final String AD_SDK_FACEBOOK = "fb";
    public static final String AD_SDK_MOPUB = "mopub";
    public static final String AD_SDK_ADX = "adx";
    public static final String AD_SDK_DFP = "dfp";
    public static final String AD_SDK_APPLOVIN = "applovin";
}
