/*
 * Prepares Google Mobile Ads for the adapters. init starts MobileAds once for each distinct app
 * id. getAdRequest and getPublisherAdRequest build AdMob and DFP requests that add the configured
 * test devices and ask for non-personalised ads when GDPR consent is absent. getAdError maps
 * AdRequest error codes onto AdError categories. The app id of the last initialisation is kept in
 * a static field shared by all callers.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.AdMobGlobalConfig;
import com.tornerel.ads.mediation.networkconfig.DFPGlobalConfig;

import java.util.List;
import java.util.Map;

public class GoogleAdHelper {
    private static final String TAG = "GoogleAdHelper";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_ADUNIT_ID = "adunit_id";

    /**
     * App id passed to the most recent initialize call; it is null or empty when that call used
     * the overload without an id.
     */
    private static String mAppId;

    private static String getAppId(Map<String, String> networkCustomParams) {
        String appId = networkCustomParams.get(KEY_APP_ID);
        LogUtil.d(TAG, KEY_APP_ID + ": " + appId);
        return appId;
    }

    public static String getAdUnitId(Map<String, String> networkCustomParams) {
        String adUnitId = networkCustomParams.get(KEY_ADUNIT_ID);
        LogUtil.d(TAG, KEY_ADUNIT_ID + ": " + adUnitId);
        return adUnitId;
    }

    /**
     * Synchronized so that the comparison with mAppId, the initialize call and the store of the
     * new id happen together across threads.
     */
    public synchronized static void init(Context context, Map<String, String> networkCustomParams) {
        String appId = getAppId(networkCustomParams);
        // Skips only when a non-empty id equals the stored one. An empty or missing id always runs
        // initialize again, and switching from id A to id B initialises again and stores B.
        if (! TextUtils.isEmpty(appId) && TextUtils.equals(mAppId, appId)) {
            LogUtil.d(TAG, "Same AppId");
            return;
        }
        LogUtil.d(TAG, "MobileAds.initialize");
        if (! TextUtils.isEmpty(appId)) {
            MobileAds.initialize(context, appId);
        } else {
            MobileAds.initialize(context);
        }
        mAppId = appId;
    }

    public static AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // 加载测试广告
        AdMobGlobalConfig config = NetworkConfigs.getGlobalNetworkConfig(AdMobGlobalConfig.class);
        // Test devices come from the global AdMob network config; with no config or an empty list,
        // the request is built without test devices.
        if (config != null) {
            List<String> testDevices = config.getTestDeviceList();
            if (testDevices != null && ! testDevices.isEmpty()) {
                for (int i = 0; i < testDevices.size(); i++) {
                    String testDevice = testDevices.get(i);
                    builder.addTestDevice(testDevice);
                    LogUtil.d(TAG, "add AdMob Test Device: " + testDevice);
                }
            }
        }
        // GDPR 同意时 PA，不同意时 NPA
        Bundle bundle = new Bundle();
        // Without consent, an extras bundle with npa "1" is attached for AdMobAdapter so the
        // request is non-personalised; with consent, no extras bundle is attached to the builder.
        if (!TorneRelAds.getDefault().isGdprConsent()) {
            LogUtil.d(TAG, "request " + "NPA");
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        } else {
            bundle.putString("npa", "0");
            LogUtil.d(TAG, "request " + "PA");
        }
        return builder.build();

    }

    public static PublisherAdRequest getPublisherAdRequest() {
        // 加载测试广告
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        // Same steps as getAdRequest, but the test devices are read from the DFP config and a
        // PublisherAdRequest is built; the npa extras are still keyed to AdMobAdapter.
        DFPGlobalConfig config = NetworkConfigs.getGlobalNetworkConfig(DFPGlobalConfig.class);
        if (config != null) {
            List<String> testDevices = config.getTestDeviceList();
            if (testDevices != null && ! testDevices.isEmpty()) {
                for (int i = 0; i < testDevices.size(); i++) {
                    String testDevice = testDevices.get(i);
                    builder.addTestDevice(testDevice);
                    LogUtil.d(TAG, "add DFP Test Device: " + testDevice);
                }
            }
        }
        // GDPR 同意时 PA，不同意时 NPA
        if (! TorneRelAds.getDefault().isGdprConsent()) {
            LogUtil.d(TAG, "request " + "NPA");
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        } else {
            LogUtil.d(TAG, "request " + "PA");
        }
        return builder.build();
    }

    /**
     * Returns only the category, with no raw code appended; any code outside the four AdRequest
     * constants becomes INTERNAL_ERROR.
     */
    public static AdError getAdError(int code) {
        AdError adError;
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                adError = AdError.INTERNAL_ERROR();
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                adError = AdError.INVALID_REQUEST();
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                adError = AdError.NETWORK_ERROR();
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                adError = AdError.NO_FILL();
                break;
            default:
                adError = AdError.INTERNAL_ERROR();
        }
        return adError;
    }
}
