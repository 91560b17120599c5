/*
 * Uploads APK data to a report URL, one chunk per HTTP transaction, and is driven by that
 * transaction's callbacks. startUpload fills pendingPackages with either the one given entry or
 * entries parsed from upload_info.txt, then uploadNextChunk posts the slice that the head entry
 * describes. notifyTransResult removes the head on success and posts the next entry, or retries
 * the same head on failure. The cloud_report_apk_need_retry preference is set true whenever a run
 * is abandoned. The listener hears onUploadFinished(true) once the list empties, or
 * onUploadFinished(false) when a callback gives up.
 */
package com.jallaren.antivirus.cloud.request;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.android.nqhttp.NqHttpTransaction;
import com.jallaren.android.nqhttp.TransactionListener;
import com.jallaren.antivirus.common.CloudScanStats;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.UserAccountStore;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.LogUtil2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class handle APK upload task.
 * 
 * <pre>
 * It can upload a single specified package, or a series of APKs whose
 * information is stored in a file named "upload_info.txt".
 * </pre>
 * 
 */
public class PkgReportUploader implements TransactionListener {
	ArrayList<ApkInfo> pendingPackages = null;
	private NqHttpTransaction uploader = null;
	private String  reportUrl = "";
	private Context context = null;
	private UploadListener listener = null;
	
	/**
	 * Retries allowed per chunk after its first attempt, so each chunk is posted at most four
	 * times.
	 */
	private static int maxRetries  = 3;
	private int retryCount;

	/**
	 * True when startUpload got an explicit entry; in that mode upload_info.txt is never read,
	 * deleted or rewritten.
	 */
	private boolean singlePackageMode;
	/**
	 * Construct a new PkgReportUploader that reports its progress to the
	 * specified notifier.
	 * 
	 * @param notifier
	 *			notified of progress and completion
	 */
	public PkgReportUploader(Context context, UploadListener notifier) {
		this.context = context;
		this.listener = notifier;
		pendingPackages = new ArrayList<ApkInfo>();
	}

	private String getUploadInfoPath() {
		return context.getFilesDir() + "/upload_info.txt";
	}

	/**
	 * start upload process
	 * 
	 * @param specifiedApk the specified apk, or null to upload the packages
	 *			listed in the upload info file
	 * 
	 * @throws Exception
	 */
	public void startUpload(String reportUrl, ApkInfo specifiedApk) throws Exception {
		// Cancels any transaction left from an earlier call before a new one takes over the
		// callbacks.
		if (uploader != null) {
			uploader.cancel2();
			uploader = null;
		}

		uploader = new NqHttpTransaction(context, this);
		
		this.reportUrl = reportUrl;

		LogUtil2.log("pkgReport", "reportUrl == " + reportUrl);
		pendingPackages.clear();
		
		if(specifiedApk != null) {
			LogUtil2.log("pkgReport", "mUploadPackageList.add(specifiedApk);");
			pendingPackages.add(specifiedApk);

			singlePackageMode = true;
			
		} else {
			LogUtil2.log("pkgReport", "loadUploadPkgList(mUploadPackageList)");
			loadUploadPackages(pendingPackages);

			singlePackageMode = false;
		}

		// If the first post cannot start, for example because the size field is not numeric, the
		// flag is set, the queue is cleared and the exception is rethrown; the listener is not
		// called on this path.
		try {
			retryCount = 0;
			uploadNextChunk();
		} catch (Exception e) {
			LogUtil2.log("pkgReport", "failed, need retry");
			NQSPFManager
					.getInstance(context).jallaRen
					.setValue(NQSPFManager.EnumJallaRen.cloud_report_apk_need_retry, true);
			cancelUpload();
			throw e;
		}
		
	}

	@Override
	public void notifyContentLength(long contentLength) {
	}

	@Override
	public void notifySentProgress(long sentSize) {
		listener.onUploadProgress(sentSize);
	}

	@Override
	public void notifyRecvProgress(long recvSize) {
	}

	@Override
	public void notifyTransResult(int result, byte[] data) {
		if (result == 0) {
			pendingPackages.remove(0);
			
			if (!singlePackageMode) {
				// In batch mode the retry flag is cleared after every successful chunk, even while
				// entries remain.
				NQSPFManager.getInstance(context).jallaRen
						.setValue(NQSPFManager.EnumJallaRen.cloud_report_apk_need_retry, false);
				
				// After a successful upload of the stored list, remove the upload info file.
				File info = new File(getUploadInfoPath());
				if (info.exists()) {
					info.delete();
				}
			}
			
			try {
				if (!singlePackageMode) {
					// Passes the shortened list to CloudScanner.writeUploadInfo after the old file
					// was deleted above; if this or the next post throws, the run is abandoned and
					// reported as failed.
					CloudScanner.writeUploadInfo(pendingPackages, context);
				}
				
				// upload the next apk segment
				retryCount = 0;
				uploadNextChunk();
			} catch (Exception e) {
				e.printStackTrace();
				// cancel the upload, and notify
					NQSPFManager
							.getInstance(context).jallaRen
							.setValue(NQSPFManager.EnumJallaRen.cloud_report_apk_need_retry, true);
				cancelUpload();
				listener.onUploadFinished(false);
			}
		} else {
			// retryCount counts failures of the current head; failures one to three repost it, and
			// the fourth ends the run.
			if (++retryCount <= maxRetries) {
				try {
					// retry upload the apk segment
					uploadNextChunk();
				} catch (Exception e) {
					e.printStackTrace();
					// cancel the upload, and notify
					NQSPFManager.getInstance(context).jallaRen
							.setValue(NQSPFManager.EnumJallaRen.cloud_report_apk_need_retry, true);
					cancelUpload();
					listener.onUploadFinished(false);
				}
			} else {
				// cancel the upload, and notify
				NQSPFManager
						.getInstance(context).jallaRen
						.setValue(NQSPFManager.EnumJallaRen.cloud_report_apk_need_retry, true);
				cancelUpload();
				listener.onUploadFinished(false);
			}
		}
	}

	/**
	 * Each line is one entry whose fields, split on "###", fill apkname, packageName, size, detail
	 * and extraClass in that order; lines with fewer than five fields are skipped. A missing file
	 * makes readFile return "", which gives no entries, so the run then finishes at once as a
	 * success.
	 */
	private void loadUploadPackages(ArrayList<ApkInfo> uploadpkgs) {
		try {
			String packagesInfo = readFile(context.getFilesDir() + "/upload_info.txt");

			String[] apks = packagesInfo.split("\n");
			for (String apk : apks) {
				String[] apkInfo = apk.split("###");
				if (apkInfo.length >= 5) {
					ApkInfo apkinfo = new ApkInfo();
					apkinfo.setApkname(apkInfo[0]);
					apkinfo.setPackageName(apkInfo[1]);
					apkinfo.setSize(apkInfo[2]);
					apkinfo.setDetail(apkInfo[3]);
					apkinfo.setExtraClass(apkInfo[4]);

					uploadpkgs.add(apkinfo);
				}
			}
		} catch (Exception iex){
			iex.printStackTrace();
		}
	}

	private static String readFile(String file) throws Exception {
		BufferedInputStream bis = null;
		String content = "";
		try {
			File f = new File(file);
			bis = new BufferedInputStream (new FileInputStream(f), 4096);
			// The buffer is sized from the file length and filled in one read call; an IOException
			// is printed and "" is returned.
			byte[] content_byte = new byte[(int) f.length()];
			bis.read(content_byte, 0, content_byte.length);
			content = new String(content_byte, "utf-8");
			LogUtil2.debug("FileUploader", "str=" + content);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if(bis != null) {
				bis.close();
			}
		}
		return content;
	}

	private void uploadNextChunk() throws Exception {
		if (pendingPackages != null
				&& pendingPackages.size() > 0) {
			ApkInfo head = pendingPackages
					.get(0);

			// The query carries the chunk descriptor, a timestamp, the apkname when it is not
			// empty, and extraClass as filesha1.
			String url = reportUrl + "&p=" + head.getDetail();
			StringBuilder builder = new StringBuilder();
			builder.append(url);
			builder.append("&time=");
			builder.append(System.currentTimeMillis());
			if (!TextUtils.isEmpty(head.getApkname())) {
				builder.append("&package_name=" +head.getApkname());
			}
			builder.append("&filesha1=" + head.getExtraClass());
			url = builder.toString();

			// the detail has the form "index/total"
			String[] chunkStr = head.getDetail()
					.split("/");

			int index = 1;
			int total = 1;

			// A detail of the form "index/total" picks the slice; any other shape means the whole
			// file, and values at or below zero become 1.
			if (chunkStr.length == 2) {
				index = Integer.valueOf(chunkStr[0]);
				total = Integer.valueOf(chunkStr[1]);
				if (total <= 0)
					total = 1;

				if (index <= 0)
					index = 1;
			}

			int fileSize = Integer.valueOf(head
					.getSize());
			// Example: with size 1000 and detail "3/3", chunkSize is 333 and offset is 666, and
			// the last chunk takes the remaining 334 bytes; "2/3" gives offset 333 and size 333.
			int chunkSize = fileSize / total;
			int offset = (index - 1) * chunkSize;
			int size = chunkSize;
			if (index == total) {
				size = fileSize - offset;
			}

			// The packageName field is passed as the file argument, together with the byte range.
			uploader.startFilePost(url, head
					.getPackageName(), offset, size);
		} else {
			// An empty queue, whether at the start or after the last success, ends the run as
			// successful.
			cancelUpload();
			listener.onUploadFinished(true);
		}
	}

	/**
	 * Stops the transaction and empties the queue; when both are already null or empty it does
	 * nothing.
	 */
	public void cancelUpload() {
		if(uploader != null) {
			uploader.cancel2();
			uploader = null;
		}
		
		if(pendingPackages != null) {
			pendingPackages.clear();
		}
	}

	/**
	 * Appends a query that begins with "?", so postUrl is expected to carry no query of its own;
	 * the scan id comes from a new CloudScanStats.
	 */
	public static String buildReportUrl(String postUrl,
			Context context, String stateFlag, String isCracked) {
		String editionId = "&edition_id=" + CommonMethod.getEditionId(context);
		String uid = "&uid=" + UserAccountStore.getAtfUid(context);
		String type = "&type=" + stateFlag;
		String iscrack = "&is_cracked=" + isCracked;
		String scanId = "&scan_id=" + new CloudScanStats(context).getScanId();
		return postUrl
				+ "?biz_id=101" + editionId + uid + "&ext=apk"
				+ type + iscrack + scanId;
	}
}
