/*
 * Builds and stores a JSON list of ad unit ids taken from configuration entries whose source is
 * "DU". buildConfigJson walks every placement and its request list, skipping null entries, and
 * emits one object holding the unit id per match, duplicates included. saveConfig stores a string
 * under a fixed key in the default PrefsHelper preferences.
 */
package com.library.ad.log;

import android.util.SparseArray;

import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.data.bean.RequestConfig;
import com.library.ad.data.net.response.AdConfigInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存和构建百度原生广告配置
 */
public class NativeAdConfig {
    // 默认配置文件名
    public static String configFileName = "baidu_native_ad_config.json";
    // 保存广告单元数组的属性名
    public static String arrayKey = "native";
    // 保存广告单元id属性名
    public static String unitIdKey = "pid";

    private static SparseArray<Object> cache = new SparseArray<>();
    private static SparseArray<Object> backupCache = new SparseArray<>();

    public static void saveConfig(String json) {
        // Overwrites any earlier value; PrefsHelper commits it with apply, so the disk write
        // happens asynchronously.
        PrefsHelper.getDefault().putString("key_du_ad_config", json);
    }

    /**
     * 构建配置的json
     * 格式如下：{"native":[{"pid":"1"},{"pid":"1"}...]}
     *
     * @param configInfo 广告配置
     * @return json
     */
    public static String buildConfigJson(AdConfigInfo configInfo) {
        JSONObject configJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        if (configInfo != null && configInfo.placeList != null) {
            for (PlaceConfig placeConfig : configInfo.placeList) {
                if (placeConfig == null || placeConfig.adList == null) {
                    continue;
                }
                for (RequestConfig requestConfig : placeConfig.adList) {
                    if (requestConfig == null) {
                        continue;
                    }
                    if ("DU".equals(requestConfig.source)) {
                        JSONObject bannersObject = new JSONObject();
                        try {
                            // JSONObject.put with a null value removes the key, so an entry
                            // without a unit id becomes an empty object in the array.
                            bannersObject.put(unitIdKey, requestConfig.unitId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(bannersObject);
                    }
                }
            }
        }

        // Returns null rather than an empty object when no "DU" entry is found, which includes a
        // null config.
        if (jsonArray.length() == 0) {
            return null;
        }

        try {
            configJson.put(arrayKey, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return configJson.toString();
    }
}
