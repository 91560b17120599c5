package com.ixtetec.common.util;

import android.os.Build;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密
 */
public class CharacterAESCrypt {

    private static SecretKeySpec skeySpec;
    private static Cipher encryptCipher;
    private static Cipher decryptCipher;
    private final static int JELLY_BEAN_4_2 = 17;
    private static byte[] rawKey;

    /**
     * 加密字节数据
     *
     * @param password   密码
     * @param clearBytes 字节数据
     * @return 加密后的字节数据
     * @throws Exception 加密异常
     */
    public static byte[] encrypt(String password, final byte[] clearBytes) throws Exception {
        rawKey = getRawKey(password.getBytes());
        return encrypt(rawKey, clearBytes);
    }

    /**
     * 解密字节数据
     *
     * @param password    密码
     * @param encryptData 加密后的字节数据
     * @return 原始数据
     * @throws Exception 解密异常
     */
    public static byte[] decrypt(String password, final byte[] encryptData) throws Exception {
        rawKey = getRawKey(password.getBytes());
        return decrypt(rawKey, encryptData);
    }

    /**
     * 由种子生成密钥
     *
     * @param seed 种子
     * @return 密钥字节
     * @throws Exception 异常数据
     */
    protected static byte[] getRawKey(byte[] seed) throws Exception {
        // From Android 7 on the "Crypto" provider is gone, so the key comes from PBKDF2 over the
        // seed; older versions keep their generator so that files they wrote still read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(new String(seed, "UTF-8").toCharArray(), seed, 1000, 128)).getEncoded();
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = null;

        if (Build.VERSION.SDK_INT >= JELLY_BEAN_4_2) {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        }
        secureRandom.setSeed(seed);
        keyGenerator.init(128, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        byte[] rawKey = secretKey.getEncoded();
        return rawKey;
    }

    /**
     * 加密
     *
     * @param rawKey     加密密钥
     * @param clearBytes 待加密字节
     * @return 加密后字节
     * @throws Exception 异常
     */
    protected static byte[] encrypt(final byte[] rawKey, final byte[] clearBytes) throws Exception {

        skeySpec = new SecretKeySpec(rawKey, "AES");
        encryptCipher = Cipher.getInstance("AES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = encryptCipher.doFinal(clearBytes);
        return encrypted;
    }

    /**
     * 解密操作
     *
     * @param rawKey        解密密钥
     * @param encryptedData 加密字节
     * @return 原始字节
     * @throws Exception 异常
     */
    protected static byte[] decrypt(final byte[] rawKey, final byte[] encryptedData)
            throws Exception {
        skeySpec = new SecretKeySpec(rawKey, "AES");
        decryptCipher = Cipher.getInstance("AES");
        decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = decryptCipher.doFinal(encryptedData);
        return decrypted;
    }
}
