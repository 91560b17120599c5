package com.jallaren.crypto;

/**
 * Length-preserving codec of the AV-service envelope's header and key (and of encrypted reply
 * bytes): each byte XOR 0x5A, so decode is encode and every byte keeps its position.
 */
public class KeyCodec {

    public static byte[] encode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Example: 0x00 becomes 0x5A and 0x5A becomes 0x00. An empty array gives an empty
            // array.
            out[i] = (byte) (data[i] ^ 0x5A);
        }
        return out;
    }

    public static byte[] decode(byte[] data) {
        return encode(data);
    }
}
