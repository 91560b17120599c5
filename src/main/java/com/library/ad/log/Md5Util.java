/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.library.ad.log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 计算字符串的MD5值
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The string is turned into bytes with the platform default charset; a null string
            // throws NullPointerException here.
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        StringBuffer hex = new StringBuffer("");
        for (int i = 0; i < hash.length; i++) {
            int b = hash[i];
            // Maps the signed byte into 0..255, e.g. -1 becomes 255; values under 16 get a leading
            // zero so each byte gives two digits, e.g. 10 becomes "0a".
            if (b < 0) {
                b = 256 + b;
            }
            if (b < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b));
        }
        return hex.toString();
    }
}
