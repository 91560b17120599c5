/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  TorneRelAds, the SDK's settings:
 * the global network configs that choose the adapters, the app id, GDPR consent (not given
 * unless set). Initialising succeeds and does nothing else. Tests hand ads to the network
 * stand-in the configured adapter uses (AdMob: stubs.ads.StubAds.ADMOB).
 */
package com.tornerel.ads.core.api;

import android.content.Context;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;

public class TorneRelAds {
    private static final TorneRelAds DEFAULT = new TorneRelAds();
    private NetworkConfigs globalNetworkConfigs;
    private TorneRelAdsConfiguration configuration;
    private boolean gdprConsent;

    public static TorneRelAds getDefault() {
        return DEFAULT;
    }

    public void setGlobalNetworkConfigs(NetworkConfigs configs) {
        globalNetworkConfigs = configs;
    }

    public NetworkConfigs getGlobalNetworkConfigs() {
        return globalNetworkConfigs;
    }

    public void initialize(Context context, TorneRelAdsConfiguration configuration) {
        this.configuration = configuration;
    }

    public String getAppId() {
        return configuration == null ? null : configuration.getAppId();
    }

    public void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public boolean isGdprConsent() {
        return gdprConsent;
    }

    public static boolean isTestMode() {
        return false;
    }
}
