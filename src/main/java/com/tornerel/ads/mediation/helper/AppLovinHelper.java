/*
 * Wraps the AppLovin SDK for the mediation adapters. It starts the SDK once per process behind a
 * static flag and reads the zone id from a network's custom parameters. It also copies the
 * app-wide GDPR consent flag into AppLovin's privacy settings, checks the manifest meta-data for
 * an SDK key, and turns AppLovin integer error codes into the shared AdError categories.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

public class AppLovinHelper {
    private static final String TAG = "AppLovinHelper";
    private static final String KEY_ZONE_ID = "zone_id";

    /**
     * Set after the first successful start; it is read and written only inside the synchronized
     * init, so concurrent callers start the SDK at most once.
     */
    private static boolean mHasInit;


    public synchronized static void init(Context context) {
        if (!mHasInit) {
            // The application context is passed instead of whatever context the caller holds.
            AppLovinSdk.initializeSdk(context.getApplicationContext());
            mHasInit = true;
        }
    }

    public static String getZoneId(Map<String, String> networkCustomParams) {
        String zoneId = networkCustomParams.get(KEY_ZONE_ID);
        LogUtil.d(TAG, "zoneId: " + zoneId);
        return zoneId;
    }

    public static void setGdprConsent(Context context) {
        AppLovinPrivacySettings.setHasUserConsent(TorneRelAds.getDefault().isGdprConsent(), context);
    }

    public static boolean hasAppLovinKeyMetaData(Context context) {
        try {
            // Any failure here, an Error included, is printed and the method falls through to
            // return false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                String appLovinKey = info.metaData.getString("applovin.sdk.key");
                LogUtil.d(TAG, "appLovinKey: " + appLovinKey);
                // A key that is absent and a key that is an empty string both count as missing.
                return !TextUtils.isEmpty(appLovinKey);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    public static AdError getAdError(int errorCode) {
        AdError adError;
        switch (errorCode) {
            case -22:
            case -8:
            case -7:
                adError = AdError.INVALID_REQUEST();
                break;
            case -500:
            case -102:
                adError = AdError.TIMEOUT();
                break;
            case -300:
            case 204:
                adError = AdError.NO_FILL();
                break;
            case -103:
                adError = AdError.NETWORK_ERROR();
                break;
            default:
                adError = AdError.INTERNAL_ERROR();
        }
        // The raw code is appended so it survives the mapping: -102 becomes TIMEOUT carrying -102,
        // and an unlisted code such as 5 becomes INTERNAL_ERROR carrying 5.
        return adError.appendError(errorCode);
    }
}
