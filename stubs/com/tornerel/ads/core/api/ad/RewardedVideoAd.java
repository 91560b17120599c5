/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.RewardedVideoAd.RewardItem, what
 * a rewarded video gives.
 */
package com.tornerel.ads.core.api.ad;

public class RewardedVideoAd {
    public static class RewardItem {
        private final String type;
        private final int amount;

        public RewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        public String getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }
    }
}
