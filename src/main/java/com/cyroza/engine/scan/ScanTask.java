/*
 * Holds one file's scan state and results, with path and package details in a SharedMeta that
 * several tasks may share. getFileHash stores in the meta a key derived from path, length and
 * modification time rather than file contents. refreshCachedHash keeps an int hash of the task's
 * own fileHash. updateResultState and resolveLabel set the result and display fields, and
 * buildInfo turns the meta into a report event once a signature library version is known.
 */
package com.cyroza.engine.scan;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.base.EngineInfo;
import com.cyroza.engine.report.info.BaseEvent;
import com.cyroza.engine.scan.config.policy.ScanPolicy;
import com.cyroza.engine.scan.task.HashFormatter;
import com.cyroza.engine.scan.task.PackageExtras;
import com.cyroza.engine.security.AVLScanOption;
import com.cyroza.engine.util.HashUtils;
import com.cyroza.engine.util.hash.HashUtil;

import java.io.File;

/**
 * 描述单个扫描任务
 */
public final class ScanTask {
    public final SharedMeta meta;
    public String fileHash;
    public int scanMode;
    public long timestamp;
    public int totalCount;
    public int doneCount;
    public long startTime;
    public String category;
    public long fileSize;
    public int flags;
    public int actionCode;        //动作
    public int resultCode;        //结果
    public int errorCode;
    /**
     * 病毒名称
     */
    public String virusName;
    public String extraInfo;
    public String signature;
    public int doneResultCode;
    public AVLScanOption scanOption;
    public String sourceInfo;
    public String packageLabel; //App的label
    /**
     * 显示名称
     */
    public String displayName;
    public String fileName;
    public String signerName;
    /**
     * -1 means not yet computed; refreshCachedHash then recomputes it from fileHash.
     */
    public int cachedHash;
    public volatile boolean cancelled;
    public int progress;
    public int retryCount;
    public long endTime;
    /**
     * The fileHash value that cachedHash was last computed from.
     */
    private String previousHash;

    public ScanTask() {
        meta = new SharedMeta();
        cachedHash = -1;
    }

    public ScanTask(SharedMeta meta) {
        if (meta == null) {
            throw new IllegalArgumentException("sharedMeta can not be null!");
        } else {
            this.meta = meta;
            cachedHash = -1;
        }
    }

    /**
     * Sets the meta's hash, not the public fileHash field.
     */
    public ScanTask(String fileHash) {
        this();
        meta.fileHash = fileHash;
    }

    /**
     * 未设置时由文件路径、长度和修改时间生成
     */
    public final synchronized String getFileHash() {
        if (TextUtils.isEmpty(this.meta.fileHash)) {
            SharedMeta sharedMeta = this.meta;
            String path = this.meta.filePath;
            String hash = null;
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    long lastModified = file.lastModified();
                    long length = file.length();
                    // Hashes the path followed by the hex length and hex modification time; for
                    // example, path /a.apk with length 4096 and modified 255 digests
                    // "/a.apk1000ff". A missing path or file stores null, so the next call tries
                    // again.
                    hash = HashUtil.digest(new StringBuilder(path).append(Long.toHexString(length))
                            .append(Long.toHexString(lastModified)).toString());
                }
            }
            sharedMeta.fileHash = hash;
        }
        return this.meta.fileHash;
    }

    public final void updateResultState(int flag, int resultCode, boolean isAutomatic) {
        // Result 2 sets action 1 when automatic. Result 4 sets action 2 when automatic and keeps 4
        // only if flag bit 4 is set, so flag 5 gives 4 and flag 3 gives 2. Other result codes
        // leave the task unchanged.
        if (resultCode == 2) {
            if (isAutomatic) {
                actionCode = 1;
            }
            this.resultCode = 2;

        } else if (resultCode == 4) {
            if (isAutomatic) {
                actionCode = 2;
            }
            if ((flag & 4) != 0) {
                this.resultCode = 4;
            } else {
                this.resultCode = 2;
            }
        }

    }

    public final void prepareScan(Context context, ScanPolicy scanPolicy) {
        refreshCachedHash();
        PackageExtras.fillInfo(context, this, scanPolicy);
    }

    public final void resolveLabel(BaseEvent event, ScanPolicy policy) {

        if (!TextUtils.isEmpty(packageLabel)) {
            return;
        }
        // The cast holds for events from buildInfo, which creates EngineInfo.
        String appName = ((EngineInfo) event).getAppName();
        if (TextUtils.isEmpty(appName) && policy.isEnabled(4)) {
            this.packageLabel = HashFormatter.formatHash(this.meta.filePath);
        } else {
            // packageLabel carries the APK MD5 sent to the cloud, so the app name goes to displayName.
            this.displayName = appName;
        }
    }

    public final void refreshCachedHash() {
        // Recomputes when the sentinel -1 is set or when fileHash differs from previousHash in
        // either direction; two empty or null values count as unchanged.
        if (this.cachedHash == -1 || !TextUtils.isEmpty(this.fileHash) &&
                !this.fileHash.equals(this.previousHash) ||
                !TextUtils.isEmpty(this.previousHash) &&
                        !this.previousHash.equals(this.fileHash)) {
            this.cachedHash = HashUtils.hash(this.fileHash);
            this.previousHash = this.fileHash;
        }

    }

    public final BaseEvent buildInfo() {

        // Without a signature library version no event is built, and scanFile then reports
        // nothing.
        if (TextUtils.isEmpty(meta.sigLibVersion)) {
            return null;
        }

        EngineInfo info = new EngineInfo(meta.filePath, meta.sigLibVersion);
        info.setSigVersion(this.meta.sigVersion);
        info.setSigner(this.meta.signer);
        info.setLastModified(String.valueOf(this.meta.lastModified));
        return info;


    }
}
