package com.jallaren.antivirus.util;

import android.content.Context;

/**
 * 配置管理: one SharedPreferences file per enum, each key stored under its enum name.
 */
public class NQSPFManager {

    /**
     * Replaced whenever the application context differs, never cleared. getInstance's class lock
     * guards it.
     */
    private static NQSPFManager instance;

    private final Context appContext;
    public final JallaRenPrefHolder<EnumJallaRen> jallaRen;
    public final JallaRenPrefHolder<EnumIMConfig> imConfig;

    NQSPFManager(Context appContext) {
        this.appContext = appContext;
        // The files are named after the enums' simple names, so renaming an enum class opens a
        // new, empty file.
        jallaRen = new JallaRenPrefHolder<EnumJallaRen>(appContext, EnumJallaRen.class.getSimpleName());
        imConfig = new JallaRenPrefHolder<EnumIMConfig>(appContext, EnumIMConfig.class.getSimpleName());
    }

    /** One instance per application object. */
    public static synchronized NQSPFManager getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The comparison is by identity: contexts of the same application share one manager, and
        // another application object gets a new one.
        if (instance == null || instance.appContext != appContext) {
            instance = new NQSPFManager(appContext);
        }
        return instance;
    }

    public static NQSPFManager get(Context context) {
        return getInstance(context);
    }

    /**
     * Keys are stored by name(), so renaming a constant loses its stored value, while reordering
     * or adding constants is harmless. The grouping comments give the type each key is written
     * with. Reading a key with a getter of another type throws ClassCastException.
     */
    public enum EnumJallaRen {
        // boolean
        baike_popup_today, booster_isfindvirus, cloud_report_apk_need_retry, cloudscanstate,
        free_yellow_show, has_enter_tipsactivity, has_shown_cf_recommendation,
        has_shown_wifi_doctor_recommend, havepush_choose_dialog, havepush_scoredialog_danger,
        havepush_scoredialog_safe, isDetailsRedPoint, isDisplayMetricsbelow540, isFirstRun,
        isInAppMember, isProVersion, isRelatedRedPoint, isSupportInAppBilling,
        is_from_appinfo_storage, is_init_app_size, is_init_scanresult_ad_params_10, is_show_guide,
        is_show_start_interstitial_this_time, is_show_whats_new, isfirstproanimnewshow,
        isinitAppIcon, ismenuactbacked, isotheractbacked, isratebtn_click, isratentm_virus_click,
        lock_screen_show_admobad, lock_screen_show_fbad, overwrithinstall,
        recoverinstall_havepush_scoredialog_safe, result_user_hassetStatus, use_old_fb_id_for_users,
        // int
        Pref_error_report_id, baike_show_level, booster_version_code, currentversioncode,
        deviceStatusbar_height, key_func_card_order, last_notification_requestcode,
        localadlevelbaike, localadlevelmain, localadlevelresult, localadlevelsdcard,
        localadlevelwifi, mainadlevel, oldversionCode, result_firstpage_num,
        result_firstpage_num_10, result_firstpage_num_new, result_user_status,
        show_admob_interstitial_times_10, show_fb_admob_times_10, tumblrindex,
        // long
        baike_popup_last_time, batteryOnClick, check_purchase_time, first_active_time,
        last_get_uninstall_brd_time, last_menu_more_time, last_record_scan_notice_time,
        lastprolightanimtime, lock_screen_admobad_request_time, lock_screen_fbad_request_time,
        request_ad_celue_time, score_counts, tumbler_data_time,
        // String
        edtionid, installedNQProduct, last_uninstall_virus_app, next_dialycheck_time,
        next_softupdate_dialycheck_time, sms_center_code, start_config, upload_suspect_2_server_url
    }

    /**
     * The same rules apply here. The Set<String> keys go through getStringSet and putStringSet.
     * get() has no set branch and would cast the set default to String.
     */
    public enum EnumIMConfig {
        // boolean
        atf_call_remind_switch, atf_call_remind_switch_default, atf_charging_boost_closed,
        atf_charging_boost_init_apps, atf_charging_boost_switch, atf_du_weather_settings_switch,
        atf_du_weather_switch, atf_du_weather_switch_default, atf_scan_notice_switch,
        atf_swipe_guide_show, atf_swipe_reminder, atf_uninstall_remind_switch,
        atf_wifi_remind_switch, full_charging_status, full_task_status,
        has_autoscan_after_app_updated, has_created_wifi_shortcut, isCanShowBgColorAnimAgain,
        isEnterRequestFirstEnterAdsMethod, isFirstScan, isFirstScanInThisVersion,
        isInitFirstScanInThisVersion, isMainRedPoint, isMeumRedPoint, isRequestFirstEnterAds,
        isSelfPromShowCallBlocker, isSelfPromShowCooler, isShowBgColorAnimThisTime,
        isShowMainPage, isShowSdCardAnimitor, isShowTwoDayScanNotice, isSkipAdRequestOnce, atf_phone_permission_granted,
        atf_baike_details_tip_shown, atf_baike_related_tip_shown, atf_baike_detail_scrolled,
        // int
        atf_call_remind_antieaves_dropping_switch, atf_charging_boost_show_guide,
        atf_charging_guide_popup_times, atf_show_updatedialog_time, atf_swipe_switch_status,
        placement1_ad_type, placement2_ad_type, placement3_ad_type, placement4_ad_type,
        placement5_ad_type, placement6_ad_type,
        // long
        atf_charging_guide_popup_time, atf_first_init_time, scanSdcardStartRequestAdmobGroupTime,
        scanSdcardStartRequestAdmobTime, scanSdcardStartRequestFbBalAdTime,
        scanSdcardStartRequestFbHighAdTime, scanSdcardTime, scanappsTime, scanstartTime,
        set_trickle_time_time, wifi_detect_startTime,
        // String
        chanelid, installReferrrer, virusDBVer,
        // Set<String>
        atf_charging_boost_installed_apps, atf_never_ask_permissions
    }
}
