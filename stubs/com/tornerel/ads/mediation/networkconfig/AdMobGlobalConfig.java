/*
 * Stand-in for the TorneRel ads mediation (com.tornerel.ads.mediation.networkconfig): 
 * AdMobGlobalConfig, the AdMob network's global config (its test devices); with it the AdMob
 * adapters serve the app's requests.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

public class AdMobGlobalConfig extends NetworkConfig {
    private final List<String> testDevices;

    private AdMobGlobalConfig(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    @Override
    public String getNetworkName() {
        return "AdMob";
    }

    public List<String> getTestDeviceList() {
        return testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdMobGlobalConfig build() {
            return new AdMobGlobalConfig(new ArrayList<>(testDevices));
        }
    }
}
