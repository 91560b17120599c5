/*
 * Encrypts and decrypts strings with AES, returning or taking the ciphertext as Base64 text. Both
 * public methods derive their key through generateKey from a caller-supplied string and the class
 * constant, so the same keyValue must be used for both directions. Any exception is swallowed and
 * shows up only as a null result.
 */
package com.telromex.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncrypt {
	public final static String AES_ENCRYPTION_KEY = "s57tL/7GXxaLaBlWt2kHvSnqEsvsSjwyZ8VPauOoC78=";
	private static final String ALGORITHM = "AES";

	public static String encrypt(String keyValue, String valueToEnc) {
		String encryptedValue = null;
		try {
			Key key = generateKey(keyValue);
			Cipher c = Cipher.getInstance(ALGORITHM);
			c.init(Cipher.ENCRYPT_MODE, key);
			// getBytes and new String in decrypt use the platform default charset, so both sides
			// must share it.
			byte[] encValue = c.doFinal(valueToEnc.getBytes());
			encryptedValue = Base64.encodeBytes(encValue);
		} catch (Exception e) {

		}
		return encryptedValue;
	}

	public static String decrypt(String keyValue, String encryptedValue) {
		String decryptedValue = null;
		try {
			Key key = generateKey(keyValue);
			Cipher c = Cipher.getInstance(ALGORITHM);
			c.init(Cipher.DECRYPT_MODE, key);
			// Returns null if the Base64 is malformed, the key differs, or padding fails.
			byte[] decordedValue = Base64.decode(encryptedValue);
			byte[] decValue = c.doFinal(decordedValue);
			decryptedValue = new String(decValue);
		} catch (Exception e) {

		}
		return decryptedValue;
	}

	private static Key generateKey(String keyValue) throws Exception {
		byte[] encKey = new byte[16];
		// keyValue needs at least two characters, or substring throws and the caller gets null.
		String keyValue1 = keyValue.substring(0, 2) + "uK" + AES_ENCRYPTION_KEY.charAt(1) + "f'23+";
		keyValue1 = keyValue1.substring(2);

		// ensure that the input length is <= 255
		if (keyValue1.length() > 255)
			keyValue1 = keyValue1.substring(0, 128) + 233;
		keyValue1 += "5.I" + AES_ENCRYPTION_KEY.charAt(0) + "dG2" + (char) 100;

		byte[] keyToUse = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		keyToUse[2] = (byte) (keyToUse[5] * 1 + 27);

		// Copies the built string's bytes into the 16-byte key; bytes left over are padded with 61
		// below.
		for (int i = 0; i < keyValue1.getBytes().length; i++) {
			encKey[i] = keyValue1.getBytes()[i];
		}

		int lenght = keyValue1.getBytes().length;

		if (keyValue1.getBytes().length < 16) {
			for (int i = lenght; i < 16; i++) {
				encKey[i] = 61;
			}
		}
		String keyValue2 = AES_ENCRYPTION_KEY;
		// Decrypts the constant with the first-stage key; if that fails, keyValue2 keeps the
		// constant's raw text instead.
		try {
			Key key2 = new SecretKeySpec(encKey, ALGORITHM);
			Cipher c = Cipher.getInstance(ALGORITHM);
			c.init(Cipher.DECRYPT_MODE, key2);
			byte[] decordedValue = Base64.decode(AES_ENCRYPTION_KEY);
			byte[] decValue = c.doFinal(decordedValue);
			String decryptedValue = new String(decValue);
			keyValue2 = decryptedValue;
		} catch (Exception e) {

		}

		for (int i = 0; i < keyValue2.getBytes().length; i++) {
			encKey[i] = keyValue2.getBytes()[i];
		}

		if (keyValue2.getBytes().length < 16) {
			for (int i = lenght; i < 16; i++) {
				encKey[i] = 61;
			}
		}

		// encKey is always 16 bytes, giving an AES-128 key.
		Key key = new SecretKeySpec(encKey, ALGORITHM);
		return key;
	}
}
