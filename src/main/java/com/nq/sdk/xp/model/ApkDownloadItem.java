/*
 * Adds a download state and two user choices, manual launch and downloading without Wi-Fi, to the
 * base download record.
 */
package com.nq.sdk.xp.model;

import com.nq.sdk.xp.common.util.ApkUtils;

public class ApkDownloadItem extends SdkDownloadItem {

    private static final long serialVersionUID = 1L;

    /**
     * Possible values of downloadState; the setter does not check that a value is one of them.
     */
    public static final int LOAD_STATE_IDLE = 0;

    public static final int LOAD_STATE_LOADING = 1;

    public static final int LOAD_STATE_PAUSE = 2;

    public ApkDownloadItem() {
        super();
    }

    public ApkDownloadItem(String url) {
        super(url);
    }

    public ApkDownloadItem(String fileName, String url, String path, long loadsize, long fileSize,
            long lastModified, boolean isLaunchManaually, boolean isDownloadWithoutWifi) {

        // Field initializers run after super() and before this body, so the two flags set here are
        // not overwritten.
        super(fileName, url, path, loadsize, fileSize, lastModified);
        this.launchedManually = isLaunchManaually;
        this.allowDownloadingWithoutWifi = isDownloadWithoutWifi;
    }

    /**
     * Starts at 0, which equals LOAD_STATE_IDLE.
     */
    private int downloadState = 0;

    private boolean launchedManually;

    private boolean allowDownloadingWithoutWifi;

    public int getDownloadState() {
        return downloadState;
    }

    public String getPackageName() {

        // Derived from the URL through ApkUtils on each call; nothing is cached.
        return ApkUtils.getPackageName(url);
    }

    public boolean isAllowDownloadingWithoutWifi() {
        return allowDownloadingWithoutWifi;
    }

    public boolean isLaunchedManually() {
        return launchedManually;
    }

    public void setAllowDownloadingWithoutWifi(boolean isAllowDownloadWithoutWifi) {
        this.allowDownloadingWithoutWifi = isAllowDownloadWithoutWifi;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setLaunchedManually(boolean isLaunchedManully) {
        this.launchedManually = isLaunchedManully;
    }
}
