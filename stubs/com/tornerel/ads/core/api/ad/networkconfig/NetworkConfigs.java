/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.networkconfig.NetworkConfigs,
 * the network configs, one a class.
 */
package com.tornerel.ads.core.api.ad.networkconfig;

import com.tornerel.ads.core.api.TorneRelAds;

import java.util.ArrayList;
import java.util.List;

public class NetworkConfigs {
    private final List<NetworkConfig> configs;

    private NetworkConfigs(List<NetworkConfig> configs) {
        this.configs = configs;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public List<NetworkConfig> getConfigs() {
        return configs;
    }

    public <T extends NetworkConfig> T getConfig(Class<T> configClass) {
        for (NetworkConfig config : configs) {
            if (configClass.isInstance(config)) {
                return configClass.cast(config);
            }
        }
        return null;
    }

    /** The config of that class among the ones TorneRelAds was given, or null. */
    public static <T extends NetworkConfig> T getGlobalNetworkConfig(Class<T> configClass) {
        NetworkConfigs global = TorneRelAds.getDefault().getGlobalNetworkConfigs();
        return global == null ? null : global.getConfig(configClass);
    }

    public static class Builder {
        private final List<NetworkConfig> configs = new ArrayList<>();

        public Builder addConfig(NetworkConfig config) {
            configs.add(config);
            return this;
        }

        public NetworkConfigs build() {
            return new NetworkConfigs(new ArrayList<>(configs));
        }
    }
}
