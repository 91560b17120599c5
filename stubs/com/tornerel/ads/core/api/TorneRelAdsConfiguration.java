/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  TorneRelAdsConfiguration.
 */
package com.tornerel.ads.core.api;

import android.content.Context;

public class TorneRelAdsConfiguration {
    private final String appId;

    private TorneRelAdsConfiguration(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder(Context context) {
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public TorneRelAdsConfiguration build() {
            return new TorneRelAdsConfiguration(appId);
        }
    }
}
