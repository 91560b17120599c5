/*
 * Preloads native ads from an optional third-party SDK for the unit ids whose source is "XP", and
 * passes the SDK's result on to listeners. getUnitIds collects those ids from the configuration,
 * and requestAds chooses between a fresh and a cached request. Every request gets a callback from
 * createCallback that forwards success or failure to each registered listener. The requested ids,
 * the listener list and the last load outcome are static and shared by all callers.
 */
package com.library.ad.log;

import android.content.Context;

import com.ixtetec.xp.NativeSdk;
import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.data.bean.RequestConfig;
import com.library.ad.data.net.response.AdConfigInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class XpAdLoader {

    /**
     * Every id requested so far; any id not in this list makes requestAds do a fresh load.
     */
    private static ArrayList<String> requestedUnitIds = new ArrayList<>();
    private static ArrayList<NativeSdk.AdsCallback> callbacks = new ArrayList<>();
    /**
     * Set by the callback after each result: true only when the returned map is non-empty.
     */
    private static boolean loadSuccess = false;

    public static boolean isSdkAvailable() {
        try {
            // Probes for the SDK class by name; a missing class throws ClassNotFoundException and
            // yields false.
            Class.forName("com.ixtetec.xp.NativeSdk");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String[] getUnitIds(AdConfigInfo configInfo) {
        if (configInfo == null || configInfo.placeList == null || configInfo.placeList.size() == 0) {
            return null;
        }

       ArrayList<String> unitIds = new ArrayList<>();
        for (PlaceConfig placeConfig : configInfo.placeList) {
            // Ids are de-duplicated in order of first appearance, e.g. XP units a, b, a give [a,
            // b]; null is returned when none is found.
            for (RequestConfig adConfig : placeConfig.adList) {
                if ("XP".equals(adConfig.source) && !unitIds.contains(adConfig.unitId)) {
                    unitIds.add(adConfig.unitId);
                }
            }
        }

        if (unitIds.size() == 0) {
            return null;
        }
        return unitIds.toArray(new String[unitIds.size()]);
    }

    /**
     * 提前请求
     */
    public static synchronized void requestAds(Context context, String[] xpUnitIds) {
        AdUtils.logInfo(xpUnitIds == null ? "null" : Arrays.toString(xpUnitIds));

        if (context == null || xpUnitIds == null || xpUnitIds.length == 0) {
            return;
        }

        boolean isChange = false;

        if (requestedUnitIds != null) {
            for (String unitId : xpUnitIds) {
                if (!requestedUnitIds.contains(unitId)) {
                    requestedUnitIds.add(unitId);
                    isChange = true;
                }
            }
        }

        // The cached path runs only when every id was requested before and the last load
        // succeeded. For example, after a successful load of [a], requesting [a] again uses the
        // cache, while [a, b] loads fresh and records b.
        if (!isChange && loadSuccess) {
            AdUtils.logInfo("xp 请求 走缓存");
            // 请求缓存的广告
            NativeSdk.requestCachedNativeAd(context, xpUnitIds, createCallback());
        } else {
            AdUtils.logInfo("xp 请求", "isChange:" + isChange + " isLoadSuccess:" + loadSuccess);
            // 请求广告
            NativeSdk.requestNativeAd(context, xpUnitIds, createCallback(), true);
        }
    }

    private static NativeSdk.AdsCallback createCallback() {
        return new NativeSdk.AdsCallback() {

            @Override
            public void onSuccess(Map map) {
                AdUtils.logInfo("xp 请求 完成", map.size() == 0 ? "失败" : "成功");
                // An empty map counts as failure and goes to onFailure, so listeners get onFailure
                // instead of an empty success.
                loadSuccess = map.size() != 0;
                if (loadSuccess) {
                    // 打印结果
                    for (Object entryObject : map.entrySet()) {
                        Map.Entry entry = (Map.Entry) entryObject;
                        AdUtils.logInfo("xp map :" + entry.getKey(), entry.getValue());
                    }

                    // 回调
                    for (NativeSdk.AdsCallback callback : new ArrayList<>(callbacks)) {
                        if (callback != null) {
                            callback.onSuccess(map);
                        }
                    }
                } else {
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                AdUtils.logInfo("xp 请求 失败!");
                // 回调
                for (NativeSdk.AdsCallback callback : new ArrayList<>(callbacks)) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        };
    }

    public static void addCallback(NativeSdk.AdsCallback callback) {
        callbacks.add(callback);
    }

    public static void removeCallback(NativeSdk.AdsCallback callback) {
        callbacks.remove(callback);
    }
}
