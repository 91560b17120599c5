package com.jallaren.checksum;

/**
 * 16-bit checksum (CRC-16/CCITT, initial value 0xFFFF) of a byte block.
 */
public class ChecksumUtil {

    public static short checksum(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // The byte enters the high 8 bits. Bits shifted past bit 15 never feed back, and the
            // short cast drops them. Empty data gives 0xFFFF, that is -1.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) crc;
    }
}
