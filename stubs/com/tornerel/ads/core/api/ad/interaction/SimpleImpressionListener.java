/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.interaction.SimpleImpressionListener.
 */
package com.tornerel.ads.core.api.ad.interaction;

public abstract class SimpleImpressionListener {
    public void onImpression() {
    }
}
