/*
 * Collects device identifiers, OS and model details, locale settings and the presence of the
 * package "com.android.vending" into one JSONObject. It reads these values from MobileInfoUtils
 * and Utils. The first exception is logged and stops the remaining puts, so the object returned
 * holds only the keys added before the failure.
 */
package com.ixtetec.xp.model;

import android.content.Context;

import com.ixtetec.common.util.MobileInfoUtils;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;

import org.json.JSONObject;

public class MobileInfo {

    public static JSONObject getJsonObject(Context context) {
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("androidId", MobileInfoUtils.getAndroidId(context));

            jsonObject.put("mac", MobileInfoUtils.getLocalMacAddress(context));
            jsonObject.put("imei", MobileInfoUtils.getIMEI(context));
            jsonObject.put("imsi", MobileInfoUtils.getIMSI(context));

            jsonObject.put("model", MobileInfoUtils.getPhoneModel());// 手机型号
            jsonObject.put("osVersion", MobileInfoUtils.getOsVersion());// Android 版本号
            jsonObject.put("osSdkInt", MobileInfoUtils.getOsSdkVersion());// Android SDKversion

            jsonObject.put("language", MobileInfoUtils.getLanguageAndCountry());
            jsonObject.put("publisherLanguage", MobileInfoUtils.getPublisherLanguage(context));
            // Stored as the string "1" or "0" rather than a boolean.
            jsonObject.put("hasGP", Utils.isApkAvailable(context, "com.android.vending") ? "1" : "0");

            jsonObject.put("country", MobileInfoUtils.getCountry());

            // Comes last, so any earlier failure drops it along with the other keys that had not
            // been added yet.
            jsonObject.put("advertisingId", MobileInfoUtils.getAdvertisingId(context));

        } catch (Exception e) {
            LogUtil.w(e);
        }
        return jsonObject;
    }

}
