/*
 * Stores each cache entry as one file, named by its id, under a per-application directory inside
 * the app's cache dir. put writes a CacheFileHeader carrying a fresh random seed, then the
 * serializer's bytes encrypted with CharacterAESCrypt under that seed. get parses the header to
 * find the seed and the body start, decrypts the rest and hands it to the serializer. get, put and
 * remove are synchronized on the instance, so their calls on one object do not interleave.
 */
package com.ixtetec.common.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.common.cache.serializers.CacheSerializer;
import com.ixtetec.common.util.CharacterAESCrypt;
import com.ixtetec.xp.common.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractFileCache extends Cache {

    /**
     * Called from the constructor through createRootDir, before any subclass field initializer has
     * run. An implementation must not depend on subclass instance fields.
     */
    public abstract String getCacheDir();

    protected String rootDir;

    public AbstractFileCache(Context context, String cacheRootDir) {
        super();
        rootDir = createRootDir(context, cacheRootDir);
    }

    /**
     * @return the rootDir
     */
    @Override
    public String getDir() {
        return rootDir;
    }

    /**
     * Builds appCacheDir/getCacheDir()/path/packageName, leaving out the last segment when
     * getPackageName returns an empty value. For example, path "img" under package "a.b" ends in
     * "/img/a.b". The mkdirs result is not checked; put re-creates the directory.
     */
    protected String createRootDir(Context context, String path) {

        rootDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
        rootDir = rootDir + "/" + getCacheDir() + "/" + path;

        String packageName = getPackageName(context);

        if (!TextUtils.isEmpty(packageName)) {
            rootDir = rootDir + "/" + packageName;
        }

        File file = new File(rootDir);
        file.mkdirs();

        LogUtil.w("rootDir:" + file.getAbsolutePath());

        return rootDir;
    }

    /* (non-Javadoc)
     * @see com.ixtetec.common.cache.Cache#remove(java.lang.String)
     */
    @Override
    public synchronized void remove(String id) {
        // The id is used directly as a file name under rootDir. Removing an absent id does
        // nothing.
        File file = new File(rootDir + "/" + id);
        if (file.exists()) {
            file.delete();
        }
    }

    /* (non-Javadoc)
     * @see com.ixtetec.common.cache.Cache#get(java.lang.String, com.ixtetec.common.cache.serializers.CacheSerializer)
     */
    @Override
    public synchronized Object get(String id, CacheSerializer serializer) {

        File file = new File(rootDir + "/" + id);
        InputStream in = null;
        try {
            if (file.exists() && file.length() > 0) {

                // The whole file is read into one array sized by its length. The header and body
                // are then split in memory.
                byte[] b = new byte[(int) file.length()];
                in = new FileInputStream(file);

                in.read(b);
                CacheFileHeader header = new CacheFileHeader();
                // read returns the number of bytes the header used, which is where the encrypted
                // body starts. On failure it returns -1; the copy below then throws, and the inner
                // catch leads to the delete below.
                int readLength = header.read(new ByteArrayInputStream(b));

                if (b.length > readLength) {
                    try {
                        byte[] body = new byte[b.length - readLength];
                        System.arraycopy(b, readLength, body, 0, body.length);

                        b = CharacterAESCrypt.decrypt(header.getSeed(), body);

                        // The file stream is closed before in is replaced, because the finally
                        // block only closes whatever in refers to last.
                        in.close();
                        in = new ByteArrayInputStream(b);

                        Object object = serializer.deserializeFromInputStream(in);

                        return object;

                    } catch (Exception e) {
                        LogUtil.w(e);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.w(e);

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        // missing, empty or unreadable cache file: drop it
        file.delete();

        return null;
    }

    /* (non-Javadoc)
     * @see com.ixtetec.common.cache.Cache#put(java.lang.String, java.lang.Object, com.ixtetec.common.cache.serializers.CacheSerializer)
     */
    @Override
    public synchronized void put(String id, Object object, CacheSerializer serializer) {

        File dir = new File(rootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(rootDir + "/" + id);
        OutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            ByteArrayOutputStream headerOut = new ByteArrayOutputStream();

            // A new header brings a new random seed on every put, so rewriting the same id stores
            // different bytes. get reads the seed back from this header.
            CacheFileHeader header = new CacheFileHeader();
            header.write(headerOut);

            byte[] headerByte = headerOut.toByteArray();
            headerOut.close();

            ByteArrayOutputStream serializeOut = new ByteArrayOutputStream();
            serializer.serializeToOutputStream(serializeOut, object);

            byte[] serializeByte = serializeOut.toByteArray();

            try {
                serializeByte = CharacterAESCrypt.encrypt(header.getSeed(), serializeByte);
            } catch (Exception e) {
            }

            out = new FileOutputStream(file);

            out.write(headerByte);
            out.write(serializeByte);

        } catch (IOException e) {
            LogUtil.w(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * This method can be overridden. An empty result drops the package segment from the root
     * directory.
     */
    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
