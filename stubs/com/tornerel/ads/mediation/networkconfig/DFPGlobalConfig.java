/*
 * Stand-in for the TorneRel ads mediation (com.tornerel.ads.mediation.networkconfig):
 * DFPGlobalConfig, the Ad Manager (Adx) network's global config: its test devices.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

import java.util.List;

public class DFPGlobalConfig extends NetworkConfig {
    private final List<String> testDevices;

    private DFPGlobalConfig(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    @Override
    public String getNetworkName() {
        return "Adx";
    }

    public List<String> getTestDeviceList() {
        return testDevices;
    }
}
