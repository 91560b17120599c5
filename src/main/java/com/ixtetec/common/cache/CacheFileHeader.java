/*
 * Builds and parses the header at the front of each cache file. The header holds the plain tag,
 * then a total-length byte, the version, the encrypt flag and the seed, each passed through
 * Utils.encryptStream. Each instance gets a random seed in init. write emits the header for put;
 * read fills seed from a stored header and returns the byte count used.
 */
package com.ixtetec.common.cache;

import com.ixtetec.kr.common.util.Utils;
import com.ixtetec.xp.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

class CacheFileHeader {

    public static final String ENCRYPT = "Y";

    private static final String MAGIC_TAG = "LK";

    private static final String VERSION = "1.0.0";

    private static final int TAG_LENGTH = MAGIC_TAG.getBytes().length;

    private static final int VERSION_LENGTH = VERSION.getBytes().length;

    private static final int ENCRYPT_LENGTH = ENCRYPT.getBytes().length;

    private static final int HEADER_STRUCTURE_LENGTH = 1;

    /**
     * With single-byte characters this is 2 + 5 + 1 + 1 = 9, covering the tag, version, flag and
     * the length byte itself.
     */
    private static final int FILE_HEADER_LENGTH_WITHOUT_SEED_LENGTH = TAG_LENGTH + VERSION_LENGTH
            + ENCRYPT_LENGTH + HEADER_STRUCTURE_LENGTH;

    private String tag;

    private byte bLength;

    private String version;

    private String encrypt;

    private String seed;

    public CacheFileHeader() {
        init();
    }

    public String getSeed() {
        return seed;
    }

    public void write(OutputStream out) {

        if (out == null) {
            return;
        }

        try {
            byte[] tagByte = tag.getBytes();
            byte[] versionByte = version.getBytes();
            byte[] encryptByte = encrypt.getBytes();
            byte[] seedByte = seed.getBytes();

            // The seed text is 1 to 20 ASCII characters, so the total is 10 to 29 and fits the
            // signed byte. read uses this value to size the seed array.
            bLength = (byte) (FILE_HEADER_LENGTH_WITHOUT_SEED_LENGTH + seedByte.length);

            ByteArrayOutputStream b = new ByteArrayOutputStream(FILE_HEADER_LENGTH_WITHOUT_SEED_LENGTH
                    + seedByte.length);

            b.write(tagByte);
            b.write(Utils.encryptStream(bLength));
            b.write(Utils.encryptStream(versionByte));
            b.write(Utils.encryptStream(encryptByte));
            b.write(Utils.encryptStream(seedByte));

            out.write(b.toByteArray());

        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    public int read(InputStream in) {

        int readLength = -1;

        if (in == null) {
            return readLength;
        }

        readLength = 0;

        try {

            // The fixed part is read as one block. Only its length byte is used; the tag, version
            // and flag bytes are passed over without checks.
            byte[] b = new byte[FILE_HEADER_LENGTH_WITHOUT_SEED_LENGTH];

            in.read(b);

            readLength += FILE_HEADER_LENGTH_WITHOUT_SEED_LENGTH;

            // the total header length follows the magic tag
            bLength = b[TAG_LENGTH];
            bLength = (byte) Utils.encryptStream(bLength);

            byte[] seedByte = new byte[bLength - FILE_HEADER_LENGTH_WITHOUT_SEED_LENGTH];

            // readLength becomes 9 plus the seed bytes actually read, or -1 after any exception.
            readLength += in.read(seedByte);

            seedByte = Utils.encryptStream(seedByte);

            seed = new String(seedByte);

        } catch (Exception e) {
            LogUtil.w(e);
            readLength = -1;
        }

        return readLength;
    }

    private void init() {

        tag = MAGIC_TAG;
        version = VERSION;
        encrypt = ENCRYPT;
        seed = getRandomString();
    }

    private String getRandomString() {

        // Negating a random long gives text of 1 to 20 characters. Long.MIN_VALUE overflows back
        // to itself, which is the 20-character case.
        return "" + (new Random().nextLong() * -1);
    }
}
