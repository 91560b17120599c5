package com.jallaren.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a random 16-byte key per AV-service request; the key travels in the envelope.
 */
public class CryptoUtil {

    public static byte[] generateKey() {
        byte[] key = new byte[16];
        // A fresh SecureRandom for each key.
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        // PKCS5 pads to a multiple of 16 bytes, so a 20-byte input encrypts to 32. key must be 16,
        // 24 or 32 bytes, or init throws.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
