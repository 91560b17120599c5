/*
 * Static helpers that drive the overlay (SYSTEM_ALERT_WINDOW) permission flow for an
 * AlertWindowPermissionActivity and report the outcome through its callbacks.
 * requestOverlayPermission reports a grant at once, hands a rationale request to the activity, or
 * opens the system overlay settings for this package with request code 0.
 * handleOverlayPermissionResult acts only on code 0, checks again and maps the result to granted,
 * never-ask-again or denied.
 */
package com.jallaren.antivirus.atf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AlertWindowPermissionHelper {
	private static final String[] OVERLAY_PERMISSIONS = new String[]{
			Manifest.permission.SYSTEM_ALERT_WINDOW
	};

	static void requestOverlayPermission(AlertWindowPermissionActivity activity) {
		// Either the permission check or Settings.canDrawOverlays counts as granted.
		if (PermissionUtils.hasSelfPermissions(activity, OVERLAY_PERMISSIONS) || Settings.canDrawOverlays(activity)) {
			activity.onAlertWindowPermissionGranted();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(activity, OVERLAY_PERMISSIONS)) {
				activity.continueAfterRationale(new OverlayPermissionRequest(activity));
			} else {
				activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 0);
			}
		}
	}

	static void handleOverlayPermissionResult(AlertWindowPermissionActivity activity, int requestCode) {
		if (requestCode == 0) {
			if (PermissionUtils.hasSelfPermissions(activity, OVERLAY_PERMISSIONS) || Settings.canDrawOverlays(activity)) {
				activity.onAlertWindowPermissionGranted();
			} else {
				// A refusal with no rationale to show is reported as never-ask-again rather than a
				// plain denial.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, OVERLAY_PERMISSIONS)) {
					activity.onAlertWindowNeverAskAgain();
				} else {
					activity.onAlertWindowPermissionDenied();
				}
			}
		}
	}

	/**
	 * Holds the activity weakly: if it has been collected, proceed does nothing and cancel reports
	 * nothing; otherwise proceed opens the same settings screen with code 0.
	 */
	private static final class OverlayPermissionRequest implements PermissionRequest {
		private final WeakReference<AlertWindowPermissionActivity> activityRef;

		private OverlayPermissionRequest(AlertWindowPermissionActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void proceed() {
			AlertWindowPermissionActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}
			activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 0);
		}

		@Override
		public void cancel() {
			AlertWindowPermissionActivity activity = this.activityRef.get();
			if (activity != null) {
				activity.onAlertWindowPermissionDenied();
			}
		}
	}
}
