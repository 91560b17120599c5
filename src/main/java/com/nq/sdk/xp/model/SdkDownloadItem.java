/*
 * Serializable record of one download: file name, storage path, sizes, URL, completion flag,
 * last-modified time and notification id. Some fields are public, and the others sit behind
 * getters or are open to subclasses.
 */
package com.nq.sdk.xp.model;

import java.io.Serializable;

public class SdkDownloadItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Download file name
     */
    public String fileName;

    /**
     * Downloaded file storage location
     */
    public String path;

    /**
     * File size
     */
    public long fileSize;

    /**
     * Download URL
     */
    protected String url;

    /**
     * Downloaded file size
     */
    protected int loadsize;

    /**
     * Flag bit for downloading complete
     */
    public boolean downloadComplete;

    /**
     * Last modified time
     */
    protected long lastModified;

    /**
     * Notification id
     */
    public int notificationid;

    public SdkDownloadItem() {

    }

    /**
     * Only the URL is set; every other field keeps its default of null, 0 or false.
     */
    public SdkDownloadItem(String url) {
        this.url = url;
    }

    public SdkDownloadItem(String fileName, String url, String path, long loadsize, long fileSize,
                           long lastModified) {
        this.fileName = fileName;
        this.path = path;
        this.fileSize = fileSize;
        this.url = url;
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getUrl() {
        return this.url;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // For fileName a.apk, fileSize 100 and loadsize 0 this returns
        // fileName:a.apk;fileSize:100loadsize:0.
        return "fileName:" + this.fileName + ";fileSize:" + this.fileSize + "loadsize:"
                + loadsize;
    }

}
