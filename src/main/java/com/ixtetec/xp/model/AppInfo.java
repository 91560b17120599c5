/*
 * Builds one record per package returned by PackageUtils.getAppsOnPhone(context, false) and
 * serializes the records into a JSONArray for requests. Each record holds the package name,
 * version name, version code and an install time. If no install time is found, the update time is
 * used instead. Equality and hashing use only pkgName, so records for the same package with
 * different versions count as equal. The setters ignore empty input, so the defaults "1.0" and "0"
 * survive missing data.
 */
package com.ixtetec.xp.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.xp.common.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_VERSION = "1.0";
    private static final String DEFAULT_VERSION_CODE = "0";

    public String pkgName;
    private String version = DEFAULT_VERSION;
    private String versionCode = DEFAULT_VERSION_CODE;
    private long firstInstallTime = 0;

    @Override
    public boolean equals(Object o) {
        // Only pkgName is compared, and TextUtils.equals treats two null names as equal.
        if (o == null) {
            return false;
        }

        AppInfo another = (AppInfo) o;
        return TextUtils.equals(pkgName, another.pkgName);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: a null name hashes to 0, the same value for every record
        // without a name.
        return pkgName == null ? 0 : pkgName.hashCode();
    }

    public String getVersion() {
        return version;
    }

    /**
     * Null or empty input is ignored, so the field keeps its last non-empty value, which starts as
     * "1.0".
     */
    public void setVersion(String vesion) {
        if (TextUtils.isEmpty(vesion)) {
            return;
        }
        this.version = vesion;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return;
        }
        this.versionCode = versionCode;
    }

    /**
     * If a put throws, the exception is logged and the object is returned with only the keys added
     * before the failure.
     */
    public JSONObject getRequestJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkgName", pkgName);
            jsonObject.put("pkgVersion", version);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("firstInstallTime", firstInstallTime);
        } catch (Exception e) {
            LogUtil.w(e);
        }
        return jsonObject;
    }

    /**
     * Example: a package with versionCode 12 and a null versionName becomes versionCode "12" and
     * version "1.0", because setVersion rejects the null.
     */
    public static JSONArray getRequestAppsJsonObject(Context context) {
        List<AppInfo> appInfoList = new ArrayList<AppInfo>();

        List<PackageInfo> listPkgs = PackageUtils.getAppsOnPhone(context, false);
        AppInfo appInfo;

        for (PackageInfo packageInfo : listPkgs) {
            // Null entries in the package list are skipped rather than producing records without a
            // name.
            if (packageInfo != null) {
                appInfo = new AppInfo();
                appInfo.pkgName = packageInfo.packageName;
                appInfo.setVersionCode(packageInfo.versionCode + "");
                appInfo.setVersion(packageInfo.versionName);

                appInfo.firstInstallTime = PackageUtils.getAppInstallTime(context.getPackageManager(), appInfo.pkgName);

                // fall back to the update time when no install time is known
                if (appInfo.firstInstallTime == 0) {
                    appInfo.firstInstallTime = PackageUtils.getAppUpdateTime(context.getPackageManager(), appInfo.pkgName);
                }

                appInfoList.add(appInfo);
            }
        }

        JSONArray jsonArray = new JSONArray();

        try {
            // Runs as a second pass over the finished list, so a failure here keeps the objects
            // already added and drops the rest.
            for (AppInfo info : appInfoList) {
                jsonArray.put(info.getRequestJsonObject());
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }

        return jsonArray;
    }

}
