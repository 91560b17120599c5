package com.ixtetec.kr.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ixtetec.kr.common.util.LogUtil;

import java.security.MessageDigest;

/**
 * MD5 digests as uppercase hex, as KrConstant.PRODUCTS keys them, and the fingerprint of this
 * app's signing certificate that the kr session requests carry.
 */
public class SignatureUtils {

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask and %02X keep leading zeros: byte 0x0A gives "0A", so a digest is
                // always 32 characters.
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.w(e);
            // Returns "" rather than null, so a failed digest compares unequal to any real key.
            return "";
        }
    }

    /**
     * MD5 of the first signing certificate, or "" when the package has none.
     */
    public static String getSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature counts; an app signed by several certificates is
                // fingerprinted by that one alone.
                return md5(signatures[0].toByteArray());
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }
        // Also "" when the lookup fails.
        return "";
    }
}
