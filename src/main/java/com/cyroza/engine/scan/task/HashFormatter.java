/*
 * Hashes a file through HashUtil and returns the digest in upper case, passing a null or empty
 * result through unchanged.
 */
package com.cyroza.engine.scan.task;

import android.text.TextUtils;

import com.cyroza.engine.util.hash.HashUtil;

import java.util.Locale;

public final class HashFormatter {
    public static String formatHash(String path) {
        String md5 = HashUtil.hashFile(path);
        if (TextUtils.isEmpty(md5)) {
            return md5;
        }
        return md5.toUpperCase(Locale.US);
    }
}
