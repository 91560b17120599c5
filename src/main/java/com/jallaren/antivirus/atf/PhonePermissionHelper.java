/*
 * Runs the same request, rationale and result flow as the overlay helper, but for READ_PHONE_STATE
 * through the runtime permission dialog with request code 1. requestPhonePermission reports a
 * grant at once, passes a PhonePermissionRequest to showPermissionRationale, or asks directly.
 * handlePhonePermissionResult acts only on code 1.
 */
package com.jallaren.antivirus.atf;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PhonePermissionHelper {
	private static final String[] PHONE_PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE
	};

	static void requestPhonePermission(PhonePermissionActivity activity) {
		if (PermissionUtils.hasSelfPermissions(activity, PHONE_PERMISSIONS)) {
			activity.onPhonePermissionGranted();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PHONE_PERMISSIONS)) {
			activity.showPermissionRationale(new PhonePermissionRequest(activity));
		} else {
			ActivityCompat.requestPermissions(activity, PHONE_PERMISSIONS, 1);
		}
	}

	static void handlePhonePermissionResult(PhonePermissionActivity activity, int requestCode, int[] grantResults) {
		if (requestCode == 1) {
			// verifyPermissions checks every grant result; a refusal with no rationale to show is
			// reported as never-ask-again.
			if (PermissionUtils.verifyPermissions(grantResults)) {
				activity.onPhonePermissionGranted();
			} else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PHONE_PERMISSIONS)) {
				activity.onPhonePermissionNeverAskAgain();
			} else {
				activity.onPhonePermissionDenied();
			}
		}
	}

	/**
	 * Holds the activity weakly; proceed issues the request again with code 1, and cancel reports
	 * a denial, but only while the activity still exists.
	 */
	private static final class PhonePermissionRequest implements PermissionRequest {
		private final WeakReference<PhonePermissionActivity> activityRef;

		private PhonePermissionRequest(PhonePermissionActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void proceed() {
			PhonePermissionActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}
			ActivityCompat.requestPermissions(activity, PHONE_PERMISSIONS, 1);
		}

		@Override
		public void cancel() {
			PhonePermissionActivity activity = this.activityRef.get();
			if (activity != null) {
				activity.onPhonePermissionDenied();
			}
		}
	}
}
