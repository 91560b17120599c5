package com.cyroza.engine.util.hash;

import com.cyroza.engine.util.IoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests: hash, hashFile and hashBytes are MD5; digest is SHA-1.
 */
public final class HashUtil {
    /**
     * Lowercase, so every digest here is lowercase hex.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Every Java platform must provide MD5 and SHA-1, so the checked exception is only rewrapped.
     */
    private static MessageDigest newDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the string's UTF-8 bytes; null for null. */
    public static String hash(String s) {
        return s == null ? null : hashBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    /** SHA-1 of the string's UTF-8 bytes; null for null. */
    public static String digest(String s) {
        // The result is always 40 hex characters.
        return s == null ? null : encodeBytes(newDigest("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    public static String hashBytes(byte[] bytes) {
        // The result is always 32 hex characters.
        return encodeBytes(newDigest("MD5").digest(bytes));
    }

    /** MD5 of the file's content, or null when it cannot be read. */
    public static String hashFile(String path) {
        if (path == null) {
            return null;
        }
        // Reading in 64 KiB chunks keeps memory use flat however large the file is.
        MessageDigest md5 = newDigest("MD5");
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            return encodeBytes(md5.digest());
        } catch (IOException e) {
            // An open or read failure gives null, and the partial digest is dropped.
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** The string's UTF-8 bytes in hex. */
    public static String encodeString(String s) {
        // Example: "A" gives "41".
        return s == null ? null : encodeBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeBytes(byte[] bytes) {
        // Two characters per byte; an empty array gives "".
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits left by the shift. Byte 0xAF is -81, -81 >> 4 is -6,
            // and -6 & 0xF is 10, so 0xAF gives "af".
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
