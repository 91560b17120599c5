/*
 * Describes an installed app by package name, version name and version code, and turns the
 * installed package list into a JSON array for a request. getRequestAppsJsonObject copies each
 * PackageInfo into an AppInfo, then serializes each one through getRequestJsonObject.
 */
package com.nq.sdk.xp.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.nq.sdk.common.system.PackageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String pkgName;
    // Default version
    private static final String DEFAULT_VERSION = "1.0";
    /**
     * These defaults stay when a package reports no version name or code, because the setters
     * ignore null or empty input.
     */
    private static final String DEFAULT_VERSION_CODE = "0";
    // Version name
    private String version = DEFAULT_VERSION;
    // Version code
    private String versionCode = DEFAULT_VERSION_CODE;

    /**
     * Get installed packages as request json array
     *
     * @param context
     * @return
     */
    public static JSONArray getRequestAppsJsonObject(Context context) {
        List<AppInfo> list = new ArrayList<AppInfo>();

        List<PackageInfo> packageInfos = PackageUtils.getInstalledPackages(
                context, false);
        for (PackageInfo pkg : packageInfos) {
            if (pkg != null) {
                AppInfo info = new AppInfo();
                info.pkgName = pkg.packageName;
                // versionCode is an int, so it becomes a string such as "12" and always replaces
                // the default; a null versionName leaves "1.0".
                info.setVersionCode(pkg.versionCode + "");
                info.setVersion(pkg.versionName);
                list.add(info);
            }
        }

        JSONArray jsonArray = new JSONArray();
        try {
            for (AppInfo info : list) {
                jsonArray.put(info.getRequestJsonObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            AppInfo appInfo = (AppInfo) o;
            // Two apps are equal when their package names match, including both null; versions are
            // ignored.
            if (TextUtils.equals(pkgName, appInfo.pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convert to jsonObject
     *
     * @return
     */
    public JSONObject getRequestJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's org.json, putting a null value removes the key, so a null pkgName
            // leaves pkgName out of the object.
            jsonObject.put("pkgName", pkgName);
            jsonObject.put("pkgVersion", version);
            jsonObject.put("versionCode", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            this.version = version;
        }
    }

    public void setVersionCode(String versionCode) {
        if (!TextUtils.isEmpty(versionCode)) {
            this.versionCode = versionCode;
        }
    }
}
