/*
 * Derives a per-device file path from the advertising ID and reports whether that file exists.
 * getEnvFile hashes the ID with SignatureUtils.md5 and places it under .SDKDownloads on external
 * storage; isEnvFileExist wraps this, returning false for a null context or any exception.
 */
package com.ixtetec.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixtetec.kr.util.SignatureUtils;

import java.io.File;

public class MockTools {
    public static String getAndroidId(Context context) {
        String android_id = MobileInfoUtils.getAdvertisingId(context);
        if (TextUtils.isEmpty(android_id)) {
            return "";
        } else {
            return android_id;
        }
    }

    public static File getEnvFile(Context context) {
        // Without an advertising ID the empty string is hashed, so all such devices share one file
        // name.
        String rawid = getAndroidId(context);
        String id = SignatureUtils.md5(rawid.getBytes());
        return new File(Environment.getExternalStorageDirectory() + "/" + ".SDKDownloads/" + id);
    }

    public static boolean isEnvFileExist(Context context) {
        if (context == null) {
            return false;
        }
        try {
            File file = getEnvFile(context);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

}
