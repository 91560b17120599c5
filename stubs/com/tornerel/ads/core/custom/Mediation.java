/*
 * Stand-in for the TorneRel ads core (com.tornerel.ads.core.custom): the mediation behind
 * TorneRelAdLoader. For a request it makes, by name, the adapter of the first global network
 * config that names a network (AdMob: mediation.nativead.AdMobNative,
 * mediation.interstitial.AdMobInterstitial) with its (Context, ILineItem) constructor, the line
 * item carrying the ad unit id; it loads it and hands its events to the app's listener.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.banner.BannerAdSize;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.ViewUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Mediation {
    private static final Map<String, CustomInterstitial> interstitials = new HashMap<>();
    private static final Map<String, CustomNative> natives = new HashMap<>();
    private static final Map<String, NativeAdLayout> layouts = new HashMap<>();

    private Mediation() {
    }

    /** Loads an interstitial for the unit, unless its adapter is still loading or holds a loaded ad. */
    public static synchronized void loadInterstitial(Context context, String adUnitId, AdListener listener) {
        CustomInterstitial current = interstitials.get(adUnitId);
        if (current != null && (current.loading || current.isReady())) {
            return;
        }
        CustomInterstitial adapter = create(context, adUnitId, "interstitial", "Interstitial", listener);
        if (adapter != null) {
            interstitials.put(adUnitId, adapter);
            adapter.setAppListener(listener);
            adapter.loading = true;
            adapter.loadAd();
        }
    }

    public static synchronized boolean isInterstitialReady(String adUnitId) {
        CustomInterstitial adapter = interstitials.get(adUnitId);
        return adapter != null && adapter.isReady();
    }

    /** Shows the loaded interstitial once; {@code listener}, if given, gets its events from now on. */
    public static synchronized void showInterstitial(String adUnitId, AdListener listener) {
        CustomInterstitial adapter = interstitials.get(adUnitId);
        if (adapter != null && adapter.isReady()) {
            interstitials.remove(adUnitId);
            if (listener != null) {
                adapter.setAppListener(listener);
            }
            adapter.show();
        }
    }

    public static synchronized void loadNative(Context context, String adUnitId, NativeAdLayout layout,
            AdListener listener) {
        CustomNative adapter = create(context, adUnitId, "nativead", "Native", listener);
        if (adapter != null) {
            natives.put(adUnitId, adapter);
            layouts.put(adUnitId, layout);
            adapter.setAppListener(listener);
            adapter.loadAd();
        }
    }

    public static synchronized boolean isNativeReady(String adUnitId) {
        CustomNative adapter = natives.get(adUnitId);
        return adapter != null && adapter.isReady();
    }

    /**
     * Renders the loaded native ad once, through the layout of its request, into
     * {@code container} (replacing what it held); {@code listener}, if given, gets its events.
     */
    public static synchronized void showNative(String adUnitId, ViewGroup container, AdListener listener) {
        CustomNative adapter = natives.get(adUnitId);
        if (adapter == null || !adapter.isReady()) {
            return;
        }
        natives.remove(adUnitId);
        if (listener != null) {
            adapter.setAppListener(listener);
        }
        View view = adapter.getAdView(layouts.remove(adUnitId).build(container.getContext()));
        ViewUtil.removeFromParent(view);
        container.removeAllViews();
        container.addView(view);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomAd> T create(Context context, String adUnitId, String kind, String suffix,
            AdListener listener) {
        NetworkConfigs configs = TorneRelAds.getDefault().getGlobalNetworkConfigs();
        String network = null;
        if (configs != null) {
            for (NetworkConfig config : configs.getConfigs()) {
                if (config.getNetworkName() != null) {
                    network = config.getNetworkName();
                    break;
                }
            }
        }
        AdError error;
        if (network == null) {
            error = AdError.INVALID_REQUEST().appendError("No network configured");
        } else {
            String name = "com.tornerel.ads.mediation." + kind + "." + network + suffix;
            try {
                return (T) Class.forName(name).getConstructor(Context.class, ILineItem.class)
                        .newInstance(context, new LineItem(adUnitId));
            } catch (ReflectiveOperationException e) {
                error = AdError.INTERNAL_ERROR().appendError("No adapter " + name);
            }
        }
        if (listener != null) {
            listener.onAdFailedToLoad(error);
        }
        return null;
    }

    /** A line item of the configured network: its ad unit id, banners 320x50 without refresh. */
    private static final class LineItem implements ILineItem {
        private final Map<String, String> serverExtras;

        LineItem(String adUnitId) {
            serverExtras = Collections.singletonMap("adunit_id", adUnitId);
        }

        @Override
        public Map<String, String> getServerExtras() {
            return serverExtras;
        }

        @Override
        public BannerAdSize getBannerAdSize() {
            return BannerAdSize.BANNER_320_50;
        }

        @Override
        public int getBannerRefreshInterval() {
            return 0;
        }
    }
}
