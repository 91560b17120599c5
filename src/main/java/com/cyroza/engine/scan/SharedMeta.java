/*
 * Holds file and package metadata that ScanTask instances can share. engineDir, packageInfo and
 * signer each have their own read-write lock, so readers run concurrently while a writer excludes
 * them. The other fields are plain and unguarded, and fileHash and signer are package-private, so
 * ScanTask reads them directly. Instances are created only within this package, for example by
 * ScanTask's no-argument constructor.
 */
package com.cyroza.engine.scan;

import android.content.pm.PackageInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SharedMeta {
    /**
     * Each guarded field has its own lock, so reading the signer never waits on a package info
     * write.
     */
    private final ReentrantReadWriteLock engineDirLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock packageInfoLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock signerLock = new ReentrantReadWriteLock();

    private PackageInfo packageInfo;

    /**
     * Filled by ScanTask.getFileHash or by the ScanTask(String) constructor.
     */
    String fileHash;

    public String label;
    public String filePath;
    public String versionName;
    public long versionCode;
    public boolean isSystem;
    public boolean isInstalled;
    private String engineDir;

    String signer;

    public String sigVersion;
    public String sigLibVersion;
    public long lastModified;

    /**
     * Package-private, so outside code takes a SharedMeta from an existing ScanTask's meta to pass
     * to ScanTask(SharedMeta).
     */
    SharedMeta() {
    }

    public final String getEngineDir() {
        Lock lock = engineDirLock.readLock();
        lock.lock();
        String dir;
        try {
            dir = this.engineDir;
        } finally {
            lock.unlock();
        }
        return dir;
    }

    public final void setPackageInfo(PackageInfo packageInfo) {
        Lock lock = packageInfoLock.writeLock();
        lock.lock();
        this.packageInfo = packageInfo;
        lock.unlock();
    }

    public final void setEngineDir(String engineDir) {
        Lock lock = engineDirLock.writeLock();
        lock.lock();
        this.engineDir = engineDir;
        lock.unlock();
    }


    public final PackageInfo getPackageInfo() {
        Lock lock = packageInfoLock.readLock();
        lock.lock();
        PackageInfo packageInfo;
        try {
            packageInfo = this.packageInfo;
        } finally {
            lock.unlock();
        }
        return packageInfo;
    }

    public final void setSigner(String signer) {
        Lock lock = signerLock.writeLock();
        lock.lock();
        this.signer = signer;
        lock.unlock();
    }

    public final String getSigner() {
        Lock lock = signerLock.readLock();
        lock.lock();
        String signer;
        try {
            signer = this.signer;
        } finally {
            lock.unlock();
        }
        return signer;
    }


}
