package com.jallaren.antivirus.common;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Install state and file digests.
 */
public class DeviceUtils {

    /** True when this install was put over an earlier version (stored at start-up). */
    public static boolean isOverwriteInstall(Context context) {
        return NQSPFManager.getInstance(context).jallaRen.getBoolean(NQSPFManager.EnumJallaRen.overwrithinstall);
    }

    /** Lower-case hex SHA-1 of the file's content. */
    public static String sha1OfFile(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        InputStream in = new FileInputStream(path);
        try {
            byte[] block = new byte[8192];
            int n;
            // read returns -1 at the end of the file; an empty file gives the digest of empty
            // input.
            while ((n = in.read(block)) > 0) {
                digest.update(block, 0, n);
            }
        } finally {
            // Closed even when a read throws.
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Two hex digits per byte, 40 characters for SHA-1's 20 bytes.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
