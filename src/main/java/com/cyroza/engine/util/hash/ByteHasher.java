package com.cyroza.engine.util.hash;

import java.util.zip.Adler32;

public final class ByteHasher {

    /** Adler-32 of the first length bytes. */
    public static int hash(byte[] bytes, int length) {
        Adler32 adler = new Adler32();
        adler.update(bytes, 0, length);
        // Adler-32 is an unsigned 32-bit value, so results above Integer.MAX_VALUE come out as
        // negative ints.
        return (int) adler.getValue();
    }
}
