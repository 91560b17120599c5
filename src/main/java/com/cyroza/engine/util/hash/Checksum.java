package com.cyroza.engine.util.hash;

import java.util.zip.CRC32;

public final class Checksum {

    /** CRC-32 of the string's bytes. */
    public static long compute(String s) {
        CRC32 crc = new CRC32();
        // getBytes() uses the platform's default charset, so non-ASCII text hashes in that
        // encoding.
        crc.update(s.getBytes());
        // Ranges from 0 to 4294967295, so it is returned as a long.
        return crc.getValue();
    }
}
