/*
 * Static helpers for the SDK: resolving server endpoints through AppBuildConfig, a single-byte XOR
 * transform, zlib compression, time formatting, and looking up the app id from preferences or
 * manifest meta-data.
 */
package com.ixtetec.kr.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.kr.common.SdkPreferences;
import com.jallaren.antivirus.common.AppBuildConfig;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;

public class Utils {

    public static String getKrUrl() {
        String url = AppBuildConfig.serverUrl(CommonDefine.KR_URL);
        return url;
    }

    public static String getAuthenticateUrl() {
        String url = AppBuildConfig.serverUrl(CommonDefine.AUTHENTICATE_URL);
        return url;
    }

    public static String getMessageUrl() {
        String url = AppBuildConfig.serverUrl(CommonDefine.MESSAGE_URL);
        return url;
    }

    public static String getEventUrl() {
        String url = AppBuildConfig.serverUrl(CommonDefine.EVENT_URL);
        return url;
    }

    /**
     * XORs the value with a fixed byte, so applying it twice gives back the original value.
     */
    public static int encryptStream(int in) {
        in = in ^ 0x6E;
        return in;
    }

    /**
     * Transforms the array in place and returns the same array, so the caller's buffer is changed;
     * null and empty arrays come back unchanged.
     */
    public static byte[] encryptStream(byte[] in) {
        if (in == null || in.length == 0) {
            return in;
        }
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) (in[i] ^ 0x6E);
        }
        return in;
    }

    /**
     * Deflates the bytes in the zlib format; returns null for null input or when writing fails.
     */
    public static byte[] zlib(byte[] in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bs = null;
        DeflaterOutputStream dos = null;
        try {
            bs = new ByteArrayOutputStream();
            dos = new DeflaterOutputStream(bs);
            dos.write(in);
            // finish must come before reading the buffer, or the final compressed block and
            // checksum would be missing from the result.
            dos.finish();
            dos.flush();
            return bs.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                bs.close();
            } catch (Exception e) {
            }
            try {
                dos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Formats in the device's default time zone as yyyy-MM-dd HH:mm:ss; for example 0 gives
     * 1970-01-01 00:00:00 when that zone is UTC.
     */
    public static CharSequence getFormattedTime(long millis) {
        Date d = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    /**
     * Returns the cached app id; if it is empty, reads the appId meta-data from the manifest,
     * caches it when non-empty, and otherwise returns an empty string rather than null.
     */
    public static String getAppId(Context ctx) {
        SdkPreferences pref = SdkPreferences.getInstance(ctx);
        String appId = pref.getAppId();
        if (TextUtils.isEmpty(appId)) {
            try {
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle meta = appInfo.metaData;
                // A missing meta-data bundle makes this throw, which the catch logs and treats
                // like an absent id.
                appId = meta.getString("appId");
            } catch (Exception e) {
                LogUtil.w(e);
            }
            if (TextUtils.isEmpty(appId)) {
                appId = "";
            } else {
                pref.setAppId(appId);
            }
        }
        return appId;
    }

}
