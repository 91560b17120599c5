package com.jallaren.antivirus.cloud.request;

/**
 * Interface for response of {@link PkgReportUploader}.
 * 
 */
public interface UploadListener {

	/**
	 * Reports the progress of an upload.
	 * 
	 * @param amount
	 *            indicates the progress of the upload
	 */
	public void onUploadProgress(long amount);

	/**
	 * Notifies the listener that the upload has completed or failed.
	 * 
	 */
	public void onUploadFinished(boolean isSuc);

}
