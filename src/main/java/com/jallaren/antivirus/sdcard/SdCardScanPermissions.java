/*
 * Drives the storage-permission flow for the SD card scan activity. It starts the scan when read
 * and write access are already granted, shows a rationale when the system asks for one, and
 * otherwise requests both permissions with request code 2. The activity forwards its permission
 * result here, and the result then starts the scan, reports a permanent refusal or reports a plain
 * denial.
 */
package com.jallaren.antivirus.sdcard;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SdCardScanPermissions {
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestStoragePermission(SdCardScanActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.startScanWithPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            activity.showRationale(new StoragePermissionRequest(activity));
        } else {
            // Request code 2 must match the check in onStoragePermissionResult, or that method
            // ignores the result.
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 2);
        }
    }

    static void onStoragePermissionResult(SdCardScanActivity activity, int requestCode,
                                          int[] grantResults) {
        if (requestCode == 2) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.startScanWithPermission();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                activity.handleNeverAskAgain();
            } else {
                activity.handlePermissionDenied();
            }
        }
    }

    private static final class StoragePermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending rationale does not keep a finished activity alive;
         * proceed returns and cancel does nothing once the activity is gone.
         */
        private final WeakReference<SdCardScanActivity> activityRef;

        private StoragePermissionRequest(SdCardScanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            SdCardScanActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS,
                    2);
        }

        @Override
        public void cancel() {
            SdCardScanActivity activity = activityRef.get();
            if (activity != null) {
                activity.handlePermissionDenied();
            }
        }
    }
}
