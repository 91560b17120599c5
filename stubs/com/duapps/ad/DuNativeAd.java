/*
 * Stand-in for the DU ad SDK (com.duapps.ad): a native ad request for one place id. It fills a
 * request only with the ad a test or a try handed beforehand through setNextAd; otherwise it
 * answers no-fill through DuAdListener.onError. Results arrive on the main thread.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.duapps.ad.entity.strategy.NativeAd;

public class DuNativeAd {

    private static final SparseArray<NativeAd> nextAds = new SparseArray<>();
    private static DuAdGlobalListener globalListener;

    private final Context context;
    private final int pid;
    private DuAdListener listener;
    private DuClickCallback clickCallback;
    private NativeAd ad;

    public DuNativeAd(Context context, int pid, int cacheSize) {
        this.context = context;
        this.pid = pid;
    }

    public DuNativeAd(Context context, int pid) {
        this(context, pid, 1);
    }

    /** The hooks told about the AdMob and Facebook ads of every place. */
    public static void registerGlobalListener(DuAdGlobalListener listener) {
        globalListener = listener;
    }

    public Context getContext() {
        return context;
    }

    /** Asks the SDK to keep its cache filled; the stand-in keeps none. */
    public void fill() {
    }

    /** Hands the ad that the next request for pid fills with. */
    public static void setNextAd(int pid, NativeAd ad) {
        synchronized (nextAds) {
            nextAds.put(pid, ad);
        }
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void setProcessClickCallback(DuClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void load() {
        final NativeAd handed;
        synchronized (nextAds) {
            handed = nextAds.get(pid);
            nextAds.remove(pid);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (handed == null) {
                    listener.onError(DuNativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE));
                } else {
                    ad = handed;
                    // An AdMob ad the app renders itself is not handed to the listener.
                    if (!(globalListener != null && isAdmob() && globalListener.onAdmobLoaded(pid, DuNativeAd.this))) {
                        listener.onAdLoaded(DuNativeAd.this);
                    }
                }
            }
        });
    }

    /**
     * A click on view goes through the click callback to the listener. The global hooks hear of
     * the show and of AdMob clicks; the stand-in's ads carry no network unit id, so the place id
     * stands in for it.
     */
    public void registerViewForInteraction(final View view) {
        final String unitId = String.valueOf(pid);
        if (globalListener != null && ad != null) {
            if (isAdmob()) {
                globalListener.onAdmobShow(pid, view, this, unitId, ad.getAdChannelType());
            } else if (ad.getAdChannelType() == NativeAd.CHANNEL_FACEBOOK) {
                globalListener.onFbAdShow(pid, view, this, unitId);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalListener != null && isAdmob()) {
                    globalListener.onAdmobClick(pid, DuNativeAd.this, unitId, ad.getAdChannelType());
                }
                if (clickCallback != null) {
                    clickCallback.onPreClick();
                }
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
                if (clickCallback != null) {
                    clickCallback.onFinish();
                }
            }
        });
    }

    private boolean isAdmob() {
        return ad != null && (ad.getAdChannelType() == NativeAd.CHANNEL_ADMOB_NATIVE
                || ad.getAdChannelType() == NativeAd.CHANNEL_ADMOB_BANNER);
    }

    public NativeAd getRealSource() {
        return ad;
    }

    public String getTitle() {
        return ad == null ? null : ad.getTitle();
    }

    public String getShortDesc() {
        return ad == null ? null : ad.getShortDesc();
    }

    public String getCallToAction() {
        return ad == null ? null : ad.getCallToAction();
    }

    public String getIconUrl() {
        return ad == null ? null : ad.getIconUrl();
    }

    public String getImageUrl() {
        return ad == null ? null : ad.getImageUrl();
    }

    public int getAdChannelType() {
        return ad == null ? 0 : ad.getAdChannelType();
    }
}
