/*
 * Callbacks reporting a scan's lifecycle changes, progress, stage and error codes, plus each
 * threat found with its names, path and deleted and native-engine flags.
 */
package com.jallaren.antivirus.scan;

public interface ScanStateListener {

    /**
     * 扫描开始
     * 
     */
    void onScanStarted();

    void onScanProgress(int current);

    void onScanPaused();

    void onScanCompleted();

    void onScanStopped();

    void onScanCancelled();

    void onUpdateStarted();

    void onStageChanged(int stageId);

    void onScanError(int errorCode);
    void onThreatFound(int currentProgress, String packageName, String virusName, String fullPath,
            boolean isDeleted, boolean isNativeVirus);
}
