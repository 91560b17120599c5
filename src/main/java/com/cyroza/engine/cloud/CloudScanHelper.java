/*
 * Performs one batch cloud lookup over HTTP and maps the server's verdicts back onto the scan
 * tasks. scanBatch builds the JSON body with buildRequest, posts it gzip-compressed, reads the
 * reply (which may be gzipped), and passes it to parseResponse. parseResponse checks the error
 * code, reports a CloudScanEvent, and sets each task's progress, fileHash and totalCount from the
 * verdict stored under that task's list index. normalizeVerdict filters verdicts through the
 * TYPE_FLAGS bit table and a caller-supplied mask. Failures surface as CloudScanException, and on
 * success scanBatch stores each task's share of the exchanged text length in endTime.
 */
package com.cyroza.engine.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.net.http.ConnectionPolicy;
import com.cyroza.engine.report.EventReporter;
import com.cyroza.engine.report.udid.UdidGenerator;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.core.scan.config.model.ScanFilter;
import com.cyroza.engine.core.scan.config.model.ScanOptions;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.NetTypeUtil;
import com.cyroza.engine.util.WifiUtil;
import com.cyroza.engine.util.hash.HashUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudScanHelper {
    /**
     * Maps lower-cased verdict type prefixes to distinct single-bit values, so a caller mask
     * selects types by OR-ing bits; for example, 1 or 4 selects the virus and trojan prefixes.
     */
    private static final Map TYPE_FLAGS;

    static {
        TYPE_FLAGS = new Hashtable();
        TYPE_FLAGS.put("Virus".toLowerCase(Locale.US), Integer.valueOf(1));
        TYPE_FLAGS.put("Worm".toLowerCase(Locale.US), Integer.valueOf(2));
        TYPE_FLAGS.put("Trojan".toLowerCase(Locale.US), Integer.valueOf(4));
        TYPE_FLAGS.put("G-Ware".toLowerCase(Locale.US), Integer.valueOf(8));
        TYPE_FLAGS.put("Tool".toLowerCase(Locale.US), Integer.valueOf(16));
        TYPE_FLAGS.put("RiskWare".toLowerCase(Locale.US), Integer.valueOf(32));
        TYPE_FLAGS.put("AvTest".toLowerCase(Locale.US), Integer.valueOf(64));
        TYPE_FLAGS.put("PornWare".toLowerCase(Locale.US), Integer.valueOf(128));
        TYPE_FLAGS.put("PayWare".toLowerCase(Locale.US), Integer.valueOf(256));
        TYPE_FLAGS.put("AdWare".toLowerCase(Locale.US), Integer.valueOf(512));
        TYPE_FLAGS.put("Warn".toLowerCase(Locale.US), Integer.valueOf(1024));
        TYPE_FLAGS.put("Pack".toLowerCase(Locale.US), Integer.valueOf(2048));
        TYPE_FLAGS.put("White".toLowerCase(Locale.US), Integer.valueOf(4096));
        TYPE_FLAGS.put("NotVir".toLowerCase(Locale.US), Integer.valueOf(8192));
    }

    /**
     * Returns null for an empty verdict and otherwise matches the lower-cased verdict against the
     * type prefixes. With mask 4, "Worm.X" matches the worm prefix, and 2 & 4 is 0, so it becomes
     * "Unknown"; "Trojan.Y" gives 4 & 4, which is non-zero, so it is returned unchanged. A verdict
     * matching no prefix is also returned unchanged.
     */
    private static String normalizeVerdict(String verdict, int typeMask) {
        if (TextUtils.isEmpty(verdict)) {
            return null;
        }
        String lowerCase = verdict.toLowerCase(Locale.US);
        Iterator it = TYPE_FLAGS.keySet().iterator();
        while (it.hasNext()) {
            String type = (String) it.next();
            if (!lowerCase.startsWith(type)) {
                continue;
            }
            // verdicts of a type outside the mask are reported as unknown
            if ((((Integer) TYPE_FLAGS.get(type)).intValue() & typeMask) == 0) {
                return "Unknown";
            }
            break;
        }
        return verdict;
    }

    /**
     * Only errCode 10000 counts as success; any other code is reported with the server's errInfo
     * and then thrown, so the caller's retry loop sees it.
     */
    private static List parseResponse(Context context, ScanRequest scanRequest, long startTime, String body, List list, int typeMask) throws CloudScanException, JSONException {
        int scopeIndex = 0;
        JSONObject response = new JSONObject(body);
        int errCode = response.getInt("errCode");
        // Elapsed time runs from the startTime that scanBatch captured before building the
        // request, so it includes request building, upload and download.
        long currentTimeMillis = System.currentTimeMillis();
        if (errCode != 10000) {
            String errInfo = response.getString("errInfo");
            EventReporter.report(new CloudScanEvent(context, scanRequest.getTag(), list.size(), currentTimeMillis - startTime, errCode, errInfo, startTime));
            throw new CloudScanException(new StringBuilder().append("return code is ").append(errCode).toString());
        }
        EventReporter.report(new CloudScanEvent(context, scanRequest.getTag(), list.size(), currentTimeMillis - startTime, 10000, "", startTime));
        // Verdicts are keyed by the decimal index string that buildRequest sent for each task; if
        // an index is missing, getString throws JSONException, which scanBatch wraps as a
        // CloudScanException.
        JSONObject results = response.getJSONObject("data").getJSONObject("result").getJSONObject("cert_hash");
        if (!results.keys().hasNext()) {
            throw new CloudScanException("scan result is empty!");
        }
        // When the server sends enhanceAppScope, a task's totalCount depends on whether its
        // extraInfo is in that set; without it, the request's ScanFilter decides from the task's
        // final progress.
        JSONArray scopeArray = response.optJSONArray("enhanceAppScope");
        HashSet enhancedScope = null;
        if (scopeArray != null) {
            int length = scopeArray.length();
            enhancedScope = new HashSet();
            while (scopeIndex < length) {
                enhancedScope.add(scopeArray.getString(scopeIndex));
                scopeIndex++;
            }
        }
        ArrayList scanned = new ArrayList();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            ScanTask scanTask = (ScanTask) list.get(index);
            // Progress 7 is set first and stays only when normalizeVerdict returns null, which
            // happens for an empty verdict string; such tasks also skip the totalCount step.
            scanTask.progress = 7;
            String manifestMd5 = scanTask.extraInfo;
            String verdict = normalizeVerdict(results.getString(String.valueOf(index)), typeMask);
            if (verdict != null) {
                // The checks run in order: "w" in any case gives progress 3, a verdict starting
                // with the capitalized "White" stores the hash with progress 3, unknown or "u"
                // gives 5, "_KNF" gives 2, and anything else stores the verdict as fileHash with
                // progress 4.
                if (!"w".equalsIgnoreCase(verdict)) {
                    if (verdict.startsWith("White")) {
                        scanTask.fileHash = verdict;
                        scanTask.progress = 3;
                    } else if (TextUtils.isEmpty(verdict) || "Unknown".equalsIgnoreCase(verdict) || "u".equalsIgnoreCase(verdict)) {
                        scanTask.progress = 5;
                    } else if (TextUtils.equals(verdict, "_KNF")) {
                        scanTask.progress = 2;
                    } else {
                        scanTask.fileHash = verdict;
                        scanTask.progress = 4;
                    }
                } else {
                    scanTask.progress = 3;
                }
                // totalCount is only ever set to 1 here and never cleared, so a value already on
                // the task is kept.
                if (enhancedScope == null) {
                    ScanFilter strategy = scanRequest.getStrategy();
                    boolean enhanced = (scanTask == null || strategy == null) ? false : strategy.accepts(scanTask.progress);
                    if (enhanced) {
                        scanTask.totalCount = 1;
                    }
                } else if (!enhancedScope.isEmpty() && enhancedScope.contains(manifestMd5)) {
                    scanTask.totalCount = 1;
                }
            }
            scanned.add(scanTask);
        }
        return scanned;
    }

    public static List scanBatch(Context context, ScanRequest scanRequest, List list, int typeMask) throws CloudScanException {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The same seconds value is sent as time_stamp and mixed into the request secret.
        long timestamp = currentTimeMillis / 1000;
        JSONObject request = buildRequest(scanRequest, list, timestamp, context);
        OutputStream outputStream = null;
        InputStream inputStream = null;
        boolean gzipped = false;
        long requestLength;
        String responseBody;
        try {
            URL url = new URL(scanRequest.getUrl());
            int readTimeout = scanRequest.getTimeout();
            int connectTimeout = scanRequest.getTimeout();
            boolean closeConnection = scanRequest.isEnabled();
            ConnectionPolicy.apply(url, connectTimeout);
            HttpURLConnection connection;
            if (url.getProtocol().equalsIgnoreCase("https")) {
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", closeConnection ? "Close" : "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            String requestBody = request.toString();
            // This length counts characters of the JSON text before compression, not bytes on the
            // wire; it is later added to the response length.
            requestLength = requestBody.length();
            outputStream = connection.getOutputStream();
            // The body is always compressed to match the Content-Encoding header set above; the
            // gzip stream is closed before the response code is read so its trailer is written
            // out.
            OutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
            try {
                PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(gzipOutputStream, "UTF-8"));
                printWriter.write(requestBody);
                printWriter.flush();
                gzipOutputStream.flush();
            } finally {
                IoUtils.closeQuietly(gzipOutputStream);
            }
            int responseCode = connection.getResponseCode();
            // A non-200 status is raised as IOException so it goes through the same
            // report-and-wrap path as network errors.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("http code " + responseCode + " is not HTTP_OK");
            }
            inputStream = connection.getInputStream();
            InputStream responseStream;
            // The reply is decompressed only when the server's Content-Encoding header says gzip,
            // compared without regard to case.
            if ("gzip".equalsIgnoreCase(connection.getHeaderField("Content-Encoding"))) {
                gzipped = true;
                responseStream = new GZIPInputStream(inputStream);
            } else {
                responseStream = inputStream;
            }
            responseBody = IoUtils.readString(responseStream, "UTF-8");
        } catch (MalformedURLException e) {
            throw new CloudScanException("request url is malformed", e);
        } catch (ProtocolException e) {
            throw new CloudScanException("protocol exception", e);
        } catch (IOException e) {
            // Every other IOException, including non-200 replies and socket timeouts, is reported
            // with code 20000 and info "timeout", and the original is kept as the cause, which
            // CloudBatchScanner inspects.
            long failedAt = System.currentTimeMillis();
            EventReporter.report(new CloudScanEvent(context, scanRequest.getTag(), list.size(), failedAt - currentTimeMillis, 20000, "timeout", currentTimeMillis));
            throw new CloudScanException("io exception", e);
        } finally {
            IoUtils.closeQuietly(outputStream);
            // the raw response stream is only closed here when it was wrapped for gzip
            if (gzipped) {
                IoUtils.closeQuietly(inputStream);
            }
        }
        // An empty reply fails before JSON parsing, so no success or error event is sent for it.
        if (TextUtils.isEmpty(responseBody)) {
            throw new CloudScanException("response body is empty");
        }
        long totalLength = requestLength + responseBody.length();
        List scanned;
        try {
            scanned = parseResponse(context, scanRequest, currentTimeMillis, responseBody, list, typeMask);
        } catch (JSONException e) {
            throw new CloudScanException("bad json format in cloud response", e);
        }
        // Request plus response length is split evenly across the input tasks and truncated by the
        // long cast; 3000 plus 1000 characters over 8 tasks stores 500 in each task's endTime.
        long perTaskLength = (long) ((((float) totalLength) * 1.0f) / ((float) list.size()));
        Iterator it = scanned.iterator();
        while (it.hasNext()) {
            ScanTask scanTask = (ScanTask) it.next();
            if (scanTask != null) {
                scanTask.endTime = perTaskLength;
            }
        }
        return scanned;
    }

    /**
     * Builds the request JSON with the app id, timestamp, a random uid, the optional api_version
     * tag and an upper-cased secret. The secret is the hash of appId, timestamp and secret key
     * joined as text, so appId "ab", timestamp 1234 and key "k" hash "ab1234k". On JSONException
     * the partly filled object is still returned.
     */
    private static JSONObject buildRequest(ScanRequest scanRequest, List list, long timestamp, Context context) {
        JSONObject request = new JSONObject();
        try {
            String appId = scanRequest.getAppId();
            request.put("appid", appId);
            request.put("time_stamp", timestamp);
            request.put("uid", UdidGenerator.getRandomId(context));
            if (!TextUtils.isEmpty(scanRequest.getTag())) {
                request.put("api_version", scanRequest.getTag());
            }
            String secret = HashUtil.hash(appId + timestamp + scanRequest.getSecretKey());
            if (!TextUtils.isEmpty(secret)) {
                secret = secret.toUpperCase(Locale.US);
            }
            request.put("secret", secret);
            JSONArray searchInfo = new JSONArray();
            int size = list.size();
            for (int index = 0; index < size; index++) {
                ScanTask scanTask = (ScanTask) list.get(index);
                JSONObject item = new JSONObject();
                ScanOptions fallback = scanRequest.getFallback();
                String manifestMd5 = scanTask.extraInfo;
                // The JSON keys come from this mapping, not from the field names: extraInfo is
                // sent as mf_md5, signerName as new_keyhash, packageLabel as apk_md5,
                // meta.getEngineDir() as apk_pkgname and meta.getSigner() as program_name. Each
                // key is added only when its ScanOptions switch is on and the value is non-empty.
                if (fallback.includeManifestMd5() && !TextUtils.isEmpty(manifestMd5)) {
                    item.put("mf_md5", manifestMd5);
                }
                String keyHash = scanTask.signerName;
                if (fallback.includeKeyHash() && !TextUtils.isEmpty(keyHash)) {
                    item.put("new_keyhash", keyHash);
                }
                String apkMd5 = scanTask.packageLabel;
                if (fallback.includeApkMd5() && !TextUtils.isEmpty(apkMd5)) {
                    item.put("apk_md5", apkMd5);
                }
                long fileSize = scanTask.fileSize;
                // Size and version code are sent as strings, and only when the size is positive or
                // the version code is non-zero.
                if (fallback.includeApkSize() && fileSize > 0) {
                    item.put("apk_size", String.valueOf(fileSize));
                }
                String filePath = scanTask.meta.filePath;
                if (fallback.includeApkPath() && !TextUtils.isEmpty(filePath)) {
                    item.put("apk_path", filePath);
                }
                String packageName = scanTask.meta.getEngineDir();
                if (fallback.includePackageName() && !TextUtils.isEmpty(packageName)) {
                    item.put("apk_pkgname", packageName);
                }
                long versionCode = scanTask.meta.versionCode;
                if (fallback.includeVersionCode() && versionCode != 0) {
                    item.put("version_code", String.valueOf(versionCode));
                }
                String programName = scanTask.meta.getSigner();
                if (fallback.includeProgramName() && !TextUtils.isEmpty(programName)) {
                    item.put("program_name", programName);
                }
                // The index is always sent, as a string, because parseResponse looks up each
                // task's verdict by this key.
                item.put("index", String.valueOf(index));
                searchInfo.put(item);
            }
            request.put("search_info", searchInfo);
            JSONObject addInfo = new JSONObject();
            int netType = NetTypeUtil.getNetType(context);
            addInfo.put("net_type", netType);
            // The hashed BSSID is added only for network type 1, and only when a non-empty BSSID
            // is available.
            if (netType == 1) {
                String bssid = WifiUtil.getBssid(context);
                if (!TextUtils.isEmpty(bssid)) {
                    addInfo.put("b_hash", HashUtil.hash(bssid));
                }
            }
            request.put("add_info", addInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
}
