/*
 * Keeps one instance per path. Each instance opens its file for writing under an exclusive
 * file-channel lock and empties the file once the lock is held. The current lock, channel and
 * stream are kept in fields, so each open must be followed by closeOutputStreamAndUnlock before
 * the next open on the same instance.
 */
package com.ixtetec.xp.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class FileLockUtil {
    private FileChannel mChannel;
    private FileLock mLock;
    private String mPath;
    private FileOutputStream mFileOutputStream;

    /**
     * Keyed by the exact path string, so two different spellings of the same file get separate
     * instances.
     */
    private static Map<String, FileLockUtil> mInstances = new HashMap<String, FileLockUtil>();

    private FileLockUtil(String path) {
        mPath = path;
    }

    public static FileLockUtil getInstance(String path) {
        if (!mInstances.containsKey(path)) {
            mInstances.put(path, new FileLockUtil(path));
        }
        return mInstances.get(path);
    }

    /**
     * Blocks while another process holds the lock; a second lock on an overlapping region from the
     * same JVM throws OverlappingFileLockException instead of waiting.
     */
    public FileOutputStream openOutputStreamAndLock() throws IOException {
        File file = new File(mPath);
        // getParentFile returns null for a bare file name, so the path must include a directory.
        file.getParentFile().mkdirs();
        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new IOException("try to create temp file failed: " + mPath);
            }
        }
        // The stream is opened without truncating; the file is emptied only once the lock is held.
        mFileOutputStream = new FileOutputStream(file, true);
        mChannel = mFileOutputStream.getChannel();
        // lock waits until no other process holds the lock, so callers always get a locked
        // stream.
        mLock = mChannel.lock();
        mChannel.truncate(0);
        return mFileOutputStream;
    }

    /**
     * Releases the lock first, then the channel, then the stream, the reverse of the order in
     * which they were opened.
     */
    public void closeOutputStreamAndUnlock() throws IOException {
        if (mLock != null) {
            mLock.release();
        }
        if (mChannel != null) {
            mChannel.close();
        }
        if (mFileOutputStream != null) {
            mFileOutputStream.close();
        }
    }
}
