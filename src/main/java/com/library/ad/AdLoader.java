package com.library.ad;

import android.view.ViewGroup;

import com.library.ad.core.AdActionListener;
import com.library.ad.core.AdCallback;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.log.AdUtils;
import com.library.ad.strategy.StrategyFactory;

/**
 * Loads a place's ads into the cache: its networks are tried as the place's config dispatches
 * them, and the first fill is kept for AdManager to show.
 */
public class AdLoader {
    protected final String placeId;
    private AdCallback callback;
    protected AdActionListener actionListener;

    public AdLoader(String placeId) {
        this.placeId = placeId;
    }

    public static boolean isDebugMode() {
        return AdLibrary.debugMode;
    }

    /**
     * Valid only when the config is for this very id and lists at least one network.
     */
    public static boolean isValidAdPosition(PlaceConfig config, String placeId) {
        return config != null && placeId != null && placeId.equals(config.placeId)
                && config.adList != null && !config.adList.isEmpty();
    }

    public AdLoader setListener(AdCallback callback) {
        this.callback = callback;
        return this;
    }

    public AdLoader setAdActionListener(AdActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    public void load() {
        load(null);
    }

    /**
     * Loads, and shows the first fill in container when one is given.
     */
    protected void load(ViewGroup container) {
        // Configs come from the shared AdManager instance, so every loader sees the last applied
        // configs.
        PlaceConfig config = AdManager.getInstance().getAdPosition(placeId);
        // An unknown place, or one without networks, fails at once with a null AdInfo and starts
        // no request.
        if (!isValidAdPosition(config, placeId)) {
            AdUtils.logInfo("广告位无效", placeId);
            if (callback != null) {
                callback.onAdFailed(null);
            }
            return;
        }
        // container is null when called from load(), so nothing is shown; attachTo passes one to
        // show the first fill.
        StrategyFactory.create(config)
                .setContainer(container)
                .setInnerEventListener(actionListener)
                .setListener(new AdListener.Adapter() {
                    @Override
                    public void onSuccess(AdInfo adInfo) {
                        if (callback != null) {
                            callback.onAdLoaded(adInfo);
                        }
                    }

                    @Override
                    public void onFailure(AdInfo adInfo) {
                        if (callback != null) {
                            callback.onAdFailed(adInfo);
                        }
                    }
                })
                .start();
    }
}
