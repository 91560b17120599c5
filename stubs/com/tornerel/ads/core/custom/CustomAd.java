/*
 * Stand-in for the TorneRel ads core (com.tornerel.ads.core.custom):  the base of the mediation adapters,
 * made with (Context, ILineItem). Adapters report through getAdListener(), which passes each
 * event on to the listener the app gave for the request (loaded marks the adapter ready;
 * Mediation marks it loading until loaded or failed).
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

public abstract class CustomAd {
    protected final String TAG = getClass().getSimpleName();
    private final Context context;
    private final ILineItem lineItem;
    private AdListener appListener;
    boolean loaded;
    boolean loading;

    private final RewardedVideoAdListener forwarder = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded() {
            loading = false;
            loaded = true;
            if (appListener != null) {
                appListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            loading = false;
            if (appListener != null) {
                appListener.onAdFailedToLoad(adError);
            }
        }

        @Override
        public void onAdShown() {
            if (appListener != null) {
                appListener.onAdShown();
            }
        }

        @Override
        public void onAdClicked() {
            if (appListener != null) {
                appListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (appListener != null) {
                appListener.onAdClosed();
            }
        }

        @Override
        public void onVideoStarted() {
            if (appListener instanceof RewardedVideoAdListener) {
                ((RewardedVideoAdListener) appListener).onVideoStarted();
            }
        }

        @Override
        public void onVideoCompleted() {
            if (appListener instanceof RewardedVideoAdListener) {
                ((RewardedVideoAdListener) appListener).onVideoCompleted();
            }
        }

        @Override
        public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
            if (appListener instanceof RewardedVideoAdListener) {
                ((RewardedVideoAdListener) appListener).onRewarded(rewardItem);
            }
        }
    };

    protected CustomAd(Context context, ILineItem lineItem) {
        this.context = context;
        this.lineItem = lineItem;
    }

    protected Context getContext() {
        return context;
    }

    void setAppListener(AdListener listener) {
        appListener = listener;
    }

    protected AdListener getAdListener() {
        return forwarder;
    }

    RewardedVideoAdListener getRewardedVideoAdListener() {
        return forwarder;
    }

    protected abstract void loadAd();

    protected abstract void destroy();

    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    /** The config of that class given for the network, else the global one, else null. */
    protected <T extends NetworkConfig> T getNetworkConfigOrGlobal(Class<T> configClass) {
        return NetworkConfigs.getGlobalNetworkConfig(configClass);
    }
}
