package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.pm.Signature;

import com.cyroza.engine.util.hash.HashUtil;

/**
 * What the encyclopedia request sends about an installed package.
 */
public class PackageHelper {

    /**
     * MD5 (hex) of the package's signing certificate, or "" when it has none.
     */
    public static String getRequestParam(Context context, String packageName) {
        Signature signature = CommonMethod.getPackageSignature(context, packageName);
        // An empty string rather than null, so the request always carries the parameter.
        return signature == null ? "" : HashUtil.hashBytes(signature.toByteArray());
    }
}
