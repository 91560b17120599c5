package com.library.ad;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.library.ad.data.net.DefaultCallback;
import com.library.ad.data.net.VolleyManager;
import com.library.ad.data.net.request.AdConfigReq;
import com.library.ad.data.net.response.AdConfigInfo;
import com.library.ad.event.AdEventBus;
import com.library.ad.log.AdUtils;
import com.library.ad.log.PrefsHelper;
import com.library.ad.log.XpAdLoader;
import com.library.remoteconfig.RemoteConfigManager;

/**
 * Starts the ad library: the app's ids, the place configs (the last ones saved, then the
 * server's) and the remote config.
 */
public class AdLibrary {
    static final String KEY_AD_CONFIG = "key_ad_config";

    static boolean debugMode;

    /**
     * The fourth flag is passed as false by the app and read nowhere.
     */
    public static void init(Application application, long appId, String channel, boolean unused, boolean debug) {
        AppContextProvider.init(application, appId, channel);
        debugMode = debug;
        AdUtils.enabled = debug;
        // The last saved configs are applied first, so places work before the server answers or
        // when it fails.
        String saved = PrefsHelper.getDefault().getString(KEY_AD_CONFIG);
        if (!TextUtils.isEmpty(saved)) {
            applyConfig(new Gson().fromJson(saved, AdConfigInfo.class));
        }
        // Runs after the saved configs are applied; a successful answer replaces them.
        loadConfig();
        RemoteConfigManager.getInstance();
    }

    /**
     * Fetches the place configs; a failure keeps the ones in use.
     */
    static void loadConfig() {
        VolleyManager.getInstance(AppContextProvider.getContext()).sendRequest(new AdConfigReq(), AdConfigInfo.class,
                new DefaultCallback<AdConfigInfo>() {
                    @Override
                    public void onSuccess(AdConfigInfo result) {
                        // A null answer or one without a place list is ignored, so the configs in
                        // use stay and nothing is saved.
                        if (result == null || result.placeList == null) {
                            return;
                        }
                        // Saved before applying, so the next init starts from this answer.
                        PrefsHelper.getDefault().putString(KEY_AD_CONFIG, new Gson().toJson(result));
                        PrefsHelper.getDefault().putBoolean("key_is_new_user", false);
                        applyConfig(result);
                        XpAdLoader.requestAds(AppContextProvider.getContext(), XpAdLoader.getUnitIds(result));
                    }
                }, "adConfig");
    }

    private static void applyConfig(AdConfigInfo info) {
        AdUtils.logInfo("广告配置", info);
        AdManager.setPlaceConfigs(info.placeList);
        // Uploads are on only when the log flag is exactly true; null counts as false.
        AdEventBus.uploadEnabled = Boolean.TRUE.equals(info.log);
        // A logSize of zero or less keeps the current batch size.
        if (info.logSize > 0) {
            AdEventBus.batchSize = info.logSize;
        }
    }
}
