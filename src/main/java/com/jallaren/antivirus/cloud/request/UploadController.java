/*
 * Starts a batch upload of the stored package list to the server URL kept in preferences, and
 * releases the uploader when it reports completion. startUpload returns silently when that URL is
 * blank, and drops the uploader if starting throws. onUploadFinished posts the release to the
 * handler, so it runs on the handler's thread whether the upload succeeded or failed.
 */
package com.jallaren.antivirus.cloud.request;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.cloud.CloudConstants;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.LogUtil2;

public class UploadController implements UploadListener {
	
	private PkgReportUploader uploader = null;
	private Context context = null;
	private Handler handler = null;

	public UploadController(final Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void startUpload() {
		String uploadUrl = AppPreferences.getJallaRenString(context,
				NQSPFManager.EnumJallaRen.upload_suspect_2_server_url);

		if ((uploadUrl == null) || (uploadUrl.trim().length() == 0)) {
			return;
		}

		try {
			if (this.uploader == null) {
				this.uploader = new PkgReportUploader(this.context, this);
			}
			// Stops any run in progress, then starts a fresh batch run, with null meaning the file
			// list, using the pending and off state flags.
			this.uploader.cancelUpload();
			LogUtil2.log("pkgReport", "mFileUploader.startUploadFile");

			String url = PkgReportUploader.buildReportUrl(uploadUrl, context,
					CloudConstants.STATE_PENDING, CloudConstants.STATE_OFF);
			this.uploader.startUpload(url, null);
		} catch (Exception e) {
			if (this.uploader != null) {
				this.uploader.cancelUpload();
				this.uploader = null;
			}
		}
	}

	@Override
	public void onUploadProgress(long amount) {

	}

	@Override
	public void onUploadFinished(boolean isSuc) {
		LogUtil2.log("pkgReport", "onUploadCompleted == " + isSuc);

		this.handler.post(new Runnable() {

			@Override
			public void run() {
				if (uploader != null) {
					uploader.cancelUpload();
					uploader = null;
				}
			}
		});
	}
}
