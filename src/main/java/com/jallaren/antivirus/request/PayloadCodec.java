/*
 * Wraps a string in a byte envelope and unwraps it again. encode lays an encoded marker, an
 * encoded generated key and the payload encrypted with that key end to end. decode decodes a
 * 16-byte prefix into the key and decrypts the bytes that follow the decoded length.
 */
package com.jallaren.antivirus.request;

import com.jallaren.crypto.CryptoUtil;
import com.jallaren.crypto.KeyCodec;

public class PayloadCodec
{

    // envelope: encoded header, encoded key, encrypted payload
    public static byte[] encode(String payload) {
        byte[] headerBytes = null;
        byte[] ivBytes = null;
        byte[] cipherBody = null;

        try {
            headerBytes = new String("newversion").getBytes("utf-8");
            ivBytes = CryptoUtil.generateKey();
            cipherBody = CryptoUtil.encrypt(payload.getBytes("utf-8"), ivBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // If any step above threw, the arrays are still null and this sum ends the method with a
        // NullPointerException.
        int totalLength = headerBytes.length + ivBytes.length + cipherBody.length;
        byte[] envelope = new byte[totalLength];
        // Each encoded part is copied using the length of its input, so KeyCodec.encode must
        // return at least that many bytes; with a 16-byte key, the key starts at offset 10, just
        // after the 10-byte marker, and the ciphertext starts at 26.
        System.arraycopy(KeyCodec.encode(headerBytes), 0, envelope, 0, headerBytes.length);
        System.arraycopy(KeyCodec.encode(ivBytes), 0, envelope, headerBytes.length, ivBytes.length);
        System.arraycopy(cipherBody, 0, envelope, headerBytes.length + ivBytes.length,
                cipherBody.length);
        return envelope;
    }

    public static String decode(byte[] data) {
        byte[] headerBytes = new byte[16];
        // Input shorter than 16 bytes makes this copy throw.
        System.arraycopy(data, 0, headerBytes, 0, headerBytes.length);
        byte[] decodedHeader = KeyCodec.decode(headerBytes);
        byte[] cipherBody = new byte[data.length - decodedHeader.length];
        System.arraycopy(data, decodedHeader.length, cipherBody, 0, cipherBody.length);

        try {
            return new String(CryptoUtil.decrypt(cipherBody, decodedHeader), "utf-8");
        } catch (Exception ex) {
            // Decryption or charset failures are printed, and the method returns null.
            ex.printStackTrace();
            return null;
        }
    }
}
