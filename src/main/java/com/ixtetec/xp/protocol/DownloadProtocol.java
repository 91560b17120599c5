/*
 * Streams an HTTP GET body to a local file, resuming from a known offset and recording progress in
 * a stored download item. The caller's Bundle supplies the URL, path, name, type and start offset.
 * packageRequestData must run before onResponseDownloadStream because it caches the download type.
 * getHttpRange asks the server to skip bytes already on disk. onResponseDownloadStream either
 * overwrites the file for campaign data or appends to it for the APK types, returning 0 on
 * completion, 1 on error, 2 on cancel and 3 on a size mismatch.
 */
package com.ixtetec.xp.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.common.http.IHttpRequester;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.SdkDownloadItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class DownloadProtocol extends SDKBaseProtocol {

    private static final int READ_UNIT = 1024;

    public static final String FILE_URL = "file_url";
    public static final String FILE_PATH = "file_path";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_POS = "file_pos";
    public static final String ORIGIN_URL_PREFIX = "origin_url";
    public static final String DOWNLOAD_TYPE = "download_type";
    public static final int DOWNLOAD_TYPE_GETCAMPAIGNDATA = 0;
    public static final int DOWNLOAD_TYPE_GETAPK = 1;
    public static final int DOWNLOAD_TYPE_GETAPK_GLOBAL = 2;

    private int mDownloadType;

    public DownloadProtocol(Context context, ProtocolObserver observer, Bundle needData) {
        super(context, observer, needData);
    }

    @Override
    public IHttpRequester.HttpRequestType getHttpRequestType() {
        return IHttpRequester.HttpRequestType.DOWNLOAD;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    @Override
    protected byte[] packageRequestData() throws JSONException, UnsupportedEncodingException {
        // No request body is sent. The call only caches the download type that
        // onResponseDownloadStream reads later.
        mDownloadType = mNeedData.getInt(DOWNLOAD_TYPE);
        return null;
    }

    @Override
    public String getHttpRange() {
        // A zero or missing offset yields an empty range. An offset of 2048 gives "bytes=2048-",
        // which requests everything from that byte to the end.
        long filePos = mNeedData.getLong(FILE_POS, 0);
        if (0 == filePos) return "";
        return "bytes=" + filePos + "-";
    }

    @Override
    public int onResponseDownloadStream(InputStream stream, Object... params) {
        String path = mNeedData.getString(FILE_PATH);
        String originUrlPrefix = mNeedData.getString(ORIGIN_URL_PREFIX);
        if (TextUtils.isEmpty(originUrlPrefix)) {
            originUrlPrefix = "";
        }
        String name = mNeedData.getString(FILE_NAME);
        // Without a target path nothing can be written, so the download fails with code 1 before
        // the stream is read.
        if (TextUtils.isEmpty(path)) {
            LogUtil.i("file path is empty, download failed: " + name);
            return 1;
        }
        File file = new File(path);
        // Parent directories and the file are created up front. Any failure to create them is only
        // logged.
        if (!file.exists()) {
            Utils.makeDirs(file);
            try {
                if (!file.createNewFile()) {
                    LogUtil.w("failed to create file: " + file.getPath());
                }
            } catch (IOException e) {
                LogUtil.w(e);
            }
        }

        FileOutputStream fos = null;
        BufferedOutputStream bufOs = null;

        long filesize = 0;
        // params[0] is read as a Long only for the APK types, so for campaign data filesize stays
        // 0.
        if (params.length > 0 && (mDownloadType == DOWNLOAD_TYPE_GETAPK
                || mDownloadType == DOWNLOAD_TYPE_GETAPK_GLOBAL)) {
            filesize = (Long) params[0];
        }
        long localFilesize = file.length();
        LogUtil.d("local size: " + localFilesize);
        // The passed length covers only the bytes still to come, so the expected total adds what
        // is already on disk. For example, 4000 local bytes plus 6000 remaining gives 10000.
        if (filesize > 0) {
            filesize = filesize + localFilesize;
            LogUtil.d("content length: " + filesize);
        }
        long lastModified = 0;
        LogUtil.d("downloading: " + getURL());
        LogUtil.d("filesize: " + filesize);
        LogUtil.d("local file size: " + localFilesize);
        LogUtil.d("lastModified: " + lastModified);
        // stays 2 when the download is canceled before the stream ends
        int code = 2;
        try {
            byte[] buffer = new byte[READ_UNIT];
            int read = 0;
            if (mDownloadType == DOWNLOAD_TYPE_GETCAMPAIGNDATA) {
                // Campaign data is rewritten from the start rather than appended.
                fos = new FileOutputStream(file, false);
                bufOs = new BufferedOutputStream(fos);
                while (true) {
                    read = stream.read(buffer, 0, READ_UNIT);
                    if (read == -1) {
                        code = 0;
                        break;
                    }
                    bufOs.write(buffer, 0, read);
                    if (mCanceled) {
                        LogUtil.i("canceled at:" + localFilesize);
                        break;
                    }
                }
                if (!mCanceled && filesize > 0) {
                    if (localFilesize == filesize)
                        LogUtil.i("DOWNLOAD_SUCCESS: " + getURL());
                    else {
                        LogUtil.i("DOWNLOAD_STEAMCHANGE: " + getURL());
                        return 3;
                    }
                }
            } else {
                // APK downloads append, continuing the partial file whose length matches the
                // offset the Range header was built from.
                fos = new FileOutputStream(file, true);
                bufOs = new BufferedOutputStream(fos);

                // Stored items are keyed by the origin prefix plus the URL. A new item created
                // below uses the same id.
                SdkDownloadItem item = Utils.getSdkDownloadItem(
                        mContext, originUrlPrefix + getURL());
                if (item != null) {
                    if (file.exists() && file.length() > 0) {
                        // A partial file is discarded when the stored total differs from the new
                        // one or the item has a non-zero last-modified mark. The item is then
                        // reset and saved, the stream is closed, and 3 is returned.
                        if ((filesize > 0 && item.fileSize > 0 && filesize != item.fileSize)
                                || (item.getLastModified() != 0)) {
                            file.delete();
                            item.fileSize = filesize;
                            item.setLastModified(0);
                            saveDownloadItem(item, mDownloadType);
                            LogUtil.i("oopse: file size changed,just delete and retry" + getURL());
                            try {
                                if (bufOs != null) {
                                    bufOs.close();
                                    bufOs = null;
                                }
                            } catch (Exception e) {
                                LogUtil.w(e);
                            }
                            return 3;
                        }
                    }
                } else {
                    String downloadId = originUrlPrefix + getURL();
                    long fileSize = mNeedData.getLong(FILE_POS, 0);
                    item = new SdkDownloadItem(name, downloadId, path,
                            fileSize, filesize, 0);
                    LogUtil.d("create new SdkDownloadItem");
                }
                // The item is refreshed and saved before streaming, so an interrupted transfer
                // still leaves a record with the expected total.
                item.fileName = name;
                item.path = path;
                item.fileSize = filesize;
                item.setLastModified(0);
                this.saveDownloadItem(item, mDownloadType);

                // progress is reported about every 1% of the total size
                long maxSize = (filesize - filesize % 100) / 100;
                LogUtil.d("current local file size: " + localFilesize);
                long currentProgress = 0;
                long lastProgress = 0;
                while (true) {
                    read = stream.read(buffer, 0, READ_UNIT);
                    if (read == -1) {
                        code = 0;
                        break;
                    }
                    bufOs.write(buffer, 0, read);
                    currentProgress += read;
                    if (currentProgress - lastProgress > maxSize) {
                        LogUtil.v("currentProgress: " + currentProgress);
                        // Progress is reported as an absolute position that includes the bytes on
                        // disk before this request.
                        this.progressChanged(currentProgress + localFilesize, filesize);
                        lastProgress = currentProgress;
                    }
                    if (mCanceled) {
                        LogUtil.i("canceled at:" + (currentProgress + localFilesize));
                        break;
                    }
                }
                // Flushing first ensures the buffered tail is counted by file.length() in the size
                // check below.
                bufOs.flush();
                if (!mCanceled && filesize > 0) {
                    // Only an exact match with the expected total marks the item complete. Any
                    // other length returns 3, and the finally block still closes the stream.
                    if (file.length() == filesize) {
                        LogUtil.d("download file done,save index to cache " + getURL());
                        code = 0;
                        if (item != null) {
                            item.downloadComplete = true;
                            this.saveDownloadItem(item, mDownloadType);
                        }
                    } else {
                        return 3;
                    }
                } else {
                    // A canceled transfer, or one without a known total, is saved as incomplete.
                    if (item != null) {
                        item.downloadComplete = false;
                        this.saveDownloadItem(item, mDownloadType);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.w(e);
            code = 1;
        } finally {
            // Closing the buffered stream also closes the underlying FileOutputStream.
            try {
                if (bufOs != null) {
                    bufOs.close();
                    bufOs = null;
                }
            } catch (Exception e) {
                LogUtil.w(e);
            }
        }

        return code;
    }

    @Override
    protected int getTaskType() {
        return 0;
    }

    @Override
    public String getURL() {
        return mNeedData.getString(FILE_URL);
    }

    @Override
    protected boolean parseResponseData(byte[] responseData) throws JSONException, UnsupportedEncodingException {
        // The body is consumed through onResponseDownloadStream, so byte-array parsing always
        // reports false.
        return false;
    }

    private void saveDownloadItem(SdkDownloadItem item, int downloadType) {
        Utils.saveAdsDownloadItem(mContext, item);
    }
}
