/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.networkconfig.NetworkConfig, the
 * settings of one ad network. A global config names the network whose adapters serve the app's
 * requests.
 */
package com.tornerel.ads.core.api.ad.networkconfig;

public abstract class NetworkConfig {
    /** The network's adapter name prefix (AdMob: AdMobBanner, AdMobNative...), null if none. */
    public String getNetworkName() {
        return null;
    }
}
