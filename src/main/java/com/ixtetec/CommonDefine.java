/*
 * Holds the SDK's process-wide settings: version constants, the logging and test-file flags, the
 * current environment, and service URLs built from that environment's base URLs in SDKUrl. The
 * static block builds the URLs for the initial PRODUCTION environment. changeEnv switches the
 * environment, resets both flags, rebuilds every URL, and clears stored preferences and both
 * database adapters on a background thread. The mutable fields are static, so every caller shares
 * them.
 */
package com.ixtetec;

import android.content.Context;

import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;

public class CommonDefine {

    /*
     * SDK version
     */
    public static final String SDK_VERSION = "5.0.4";

    /*
     * PROTOCOL version
     */
    public static final String PROTOCOL_VERSION = "5.0.4";

    /*
     * SDK Build version
     */
    public static final String BUILD_VERSION = String.valueOf(3254);

    /*
     * print log enabled
     */
    public static boolean PRINT_LOG = false;

    /*
     * enable local test file
     */
    public static boolean ENABLE_EXTRA_TEST_FILE = false;

    /*
     * the current env
     */

    private static EnvType CURRENT_ENV = EnvType.PRODUCTION;

    static {
        // Runs once at class load. CURRENT_ENV and both flags are declared above, so they already
        // hold PRODUCTION and false when setUrlValue reads them. An exception is only logged and
        // does not stop class loading.
        try {

            LogUtil.i("static initialization");

            setUrlValue();

            LogUtil.i("CURRENT_ENV:" + CURRENT_ENV);
            LogUtil.i("PRINT_LOG:" + PRINT_LOG);
            LogUtil.i("ENABLE EXTRA TEST FILE:" + ENABLE_EXTRA_TEST_FILE);

        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    /**
     * These URL fields have no initializers, so the values setUrlValue stores from the static
     * block above are kept. They change only when setUrlValue runs again.
     */
    public static String GET_CAMPAIGN_LIST_URL;
    public static String GET_PROMOTION_LIST_URL;
    public static String GET_REWARD_LIST_URL;
    public static String GET_CUSTOM_LIST_URL;
    public static String UPLOAD_EVENT_URL;
    public static String DOWNLOAD_APK_URL;
    public static String NATIVE_API_URL;
    public static String NATIVE_API_PREVIEW_URL;
    public static String UPGRADE_CHECK_URL;

    public static String KR_URL;
    public static String AUTHENTICATE_URL;
    public static String MESSAGE_URL;
    public static String EVENT_URL;

    /**
     * xp custom campaign id
     */
    public static final String XP_CUSTOM_CAMPAIGN_ID = "xp_campaign_id";
    public static final String XP_CUSTOM_CAMPAIGN_NAME = "xp_recommend_app_name";
    public static final String XP_CUSTOM_CAMPAIGN_PACKAGE = "xp_recommend_app_package_name";
    public static final String XP_REFERRER = "xp_referrer";

    private CommonDefine() {
    }

    /**
     * switch env
     */
    public static boolean changeEnv(EnvType env, final Context context) {

        LogUtil.i("called changeEnv");

        // Asking for the current environment returns false at once, with no URL rebuild and no
        // clearing. A null env fails this check and every equals test below, so it ends in the
        // else branch.
        if (CURRENT_ENV.equals(env)) {
            LogUtil.i("current env:" + CURRENT_ENV);
            return false;
        }

        // The result flag is set true before the branches and cleared by the else branch or by an
        // exception. The finally block logs the new environment only while it is still true.
        boolean same = false;

        try {

            same = true;

            // Each branch sets CURRENT_ENV before calling setUrlValue, because setUrlValue picks
            // the base URLs from CURRENT_ENV. Calling it first would build URLs for the old
            // environment.
            if (EnvType.DEVELOP.equals(env)) {

                CURRENT_ENV = EnvType.DEVELOP;
                PRINT_LOG = true;
                ENABLE_EXTRA_TEST_FILE = true;
                setUrlValue();

            } else if (EnvType.RELEASE.equals(env)) {

                CURRENT_ENV = EnvType.RELEASE;
                PRINT_LOG = true;
                ENABLE_EXTRA_TEST_FILE = true;
                setUrlValue();

            } else if (EnvType.VERIFY.equals(env)) {

                CURRENT_ENV = EnvType.VERIFY;
                PRINT_LOG = true;
                ENABLE_EXTRA_TEST_FILE = true;
                setUrlValue();

            } else if (EnvType.PRODUCTION.equals(env)) {

                CURRENT_ENV = EnvType.PRODUCTION;
                ENABLE_EXTRA_TEST_FILE = false;
                setUrlValue();
                PRINT_LOG = false;

            } else {
                same = false;
            }

            // The clearing runs on a new thread, and changeEnv returns without waiting for it.
            // Data stored under the previous environment may still be present just after the call.
            // Errors there are only logged and never change the returned value.
            new Thread() {
                public void run() {
                    try {
                        LogUtil.d("clear db & cache");
                        SdkPreferences.getInstance(context).clearAll();
                        new CampaignDBAdapter(context).delete(null, null);
                        new EventDBAdapter(context).delete(null, null);
                    } catch (Exception e) {
                        LogUtil.d(e);
                    }
                }
            }.start();

        } catch (Exception e) {
            same = false;
            LogUtil.w(e);
        } finally {
            if (same) {
                LogUtil.i("CHANGE CURRENT_ENV:" + CURRENT_ENV);
            }
        }

        return same;
    }

    /**
     * Sets the RELEASE environment and both flags but neither calls setUrlValue nor clears stored
     * data. The URL fields therefore keep the values built for the previous environment.
     */
    public static void enableDebug() {
        ENABLE_EXTRA_TEST_FILE = true;
        CURRENT_ENV = EnvType.RELEASE;
        PRINT_LOG = true;
    }

    /**
     * switch print log
     */
    public static void changePrintLog(boolean change) {

        PRINT_LOG = change;

        LogUtil.i("CHANGE PRINT_LOG:" + PRINT_LOG);
    }

    /**
     * switch enable extra test file
     */
    public static void changeEnableExtraTestFile(boolean change) {

        ENABLE_EXTRA_TEST_FILE = change;

        LogUtil.i("CHANGE ENABLE EXTRA TEST FILE:" + ENABLE_EXTRA_TEST_FILE);
    }

    /**
     * get current env
     */
    public static String getCurrentEnv() {
        return CURRENT_ENV.toString();
    }

    /**
     * Builds all service urls from the base urls of the current env.
     */
    private static void setUrlValue() {

        String xp = null;
        String kr = null;
        // There is no default case. An EnvType value outside these four leaves both bases null,
        // and the fallbacks below apply.
        switch (CommonDefine.CURRENT_ENV) {
            case PRODUCTION:
                xp = SDKUrl.PRODUCTION_XP;
                kr = SDKUrl.PRODUCTION_KR;
                break;

            case DEVELOP:
                xp = SDKUrl.DEVELOP_XP;
                kr = SDKUrl.DEVELOP_KR;
                break;

            case VERIFY:
                xp = SDKUrl.VERIFY_XP;
                kr = SDKUrl.VERIFY_KR;
                break;

            case RELEASE:
                xp = SDKUrl.RELEASE_XP;
                kr = SDKUrl.RELEASE_KR;
                break;
        }

        // The fallback strings are the same as SDKUrl.PRODUCTION_XP and SDKUrl.PRODUCTION_KR, so
        // an unmatched environment gets production endpoints.
        xp = xp == null ? "https://main.adsdk.example/BOSS_CS_PP" : xp;
        kr = kr == null ? "https://sync.adsdk.example/BOSS_CS_KR_SDK" : kr;

        LogUtil.i("XP URL:" + xp);
        LogUtil.i("KR URL:" + kr);

        // Each URL is a base plus a fixed path that starts with a slash, since the bases have none
        // at the end. In PRODUCTION, for example, GET_CAMPAIGN_LIST_URL is SDKUrl.PRODUCTION_XP
        // followed by "/product/get_list".
        GET_CAMPAIGN_LIST_URL = xp + "/product/get_list";
        GET_PROMOTION_LIST_URL = xp + "/product/recommend";
        GET_REWARD_LIST_URL = xp + "/product/reward";
        GET_CUSTOM_LIST_URL = xp + "/product/custom";
        UPLOAD_EVENT_URL = xp + "/tracking/upload";
        DOWNLOAD_APK_URL = xp + "/download";
        NATIVE_API_URL = xp + "/product/native";
        NATIVE_API_PREVIEW_URL = xp + "/preview/native";
        UPGRADE_CHECK_URL = xp + "/notice/upgrade";

        KR_URL = kr + "/kr";
        AUTHENTICATE_URL = kr + "/check";
        MESSAGE_URL = kr + "/message";
        EVENT_URL = kr + "/event";
    }
}
