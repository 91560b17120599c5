package com.jallaren.antivirus.upload.request;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.util.Xml;

import com.jallaren.antivirus.cloud.request.ApkInfo;
import com.jallaren.antivirus.cloud.request.CloudDbManager;
import com.jallaren.antivirus.cloud.request.CloudScanner;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Reads the decompressed cloud reply and stores each verdict in table cloudapkinfo:
 * <pre>
 * &lt;Response&gt;
 *   &lt;Apk pkgName serverId security score virusName wanted cntUniq cnt Note Reason Advice rclass dclass/&gt;...
 *   &lt;Report url apkIsNeed/&gt;
 *   &lt;Upload pkgName path size part="i/n"/&gt;...
 * &lt;/Response&gt;
 * </pre>
 * A verdict is written into the requested ApkInfo of the same package, or into a new one when
 * the request list does not hold it. Each Upload is one byte range of a package to send.
 */
public class CloudResultParser {

    private final CloudScanner task;
    private final byte[] data;
    private final ArrayList<ApkInfo> requested;
    private CloudDbManager db;

    private final ArrayList<ApkInfo> uploadList = new ArrayList<ApkInfo>();
    private String reportUrl = "";
    private String apkIsNeed = "";

    public CloudResultParser(CloudScanner task, byte[] data, Context context, ArrayList<ApkInfo> requested) {
        this.task = task;
        this.data = data;
        this.requested = requested;
        this.db = new CloudDbManager(context);
    }

    /** Throws OperationCanceledException once the scanner stops running. */
    public void parse() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data), "utf-8");
        // Cancellation is checked once per pull event. A scanner that stops mid-reply ends parsing
        // at the next event, and verdicts saved before that stay in the database.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (!task.running) {
                throw new OperationCanceledException();
            }
            // All data sits in start-tag attributes, so text, end tags and nesting are ignored.
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("Apk".equals(tag)) {
                // Every attribute goes through value(), so a missing one is stored as "", never
                // null.
                ApkInfo apk = findRequested(value(parser, "pkgName"));
                apk.setServerId(value(parser, "serverId"));
                apk.setSecurity(value(parser, "security"));
                apk.setScore(value(parser, "score"));
                apk.setVirusName(value(parser, "virusName"));
                apk.setWanted(value(parser, "wanted"));
                apk.setCntUniq(value(parser, "cntUniq"));
                apk.setCnt(value(parser, "cnt"));
                apk.setNote(value(parser, "Note"));
                apk.setReason(value(parser, "Reason"));
                apk.setAdvice(value(parser, "Advice"));
                apk.setRclass(value(parser, "rclass"));
                apk.setDclass(value(parser, "dclass"));
                // Each verdict is written as soon as its tag is read, before the rest of the reply
                // is parsed.
                db.save(apk);
            } else if ("Report".equals(tag)) {
                // A second Report tag overwrites the first.
                reportUrl = value(parser, "url");
                apkIsNeed = value(parser, "apkIsNeed");
            } else if ("Upload".equals(tag)) {
                // Upload attributes land in differently named fields: pkgName in apkname, path in
                // packageName, and the "i/n" part in detail.
                ApkInfo part = new ApkInfo();
                part.setApkname(value(parser, "pkgName"));
                part.setPackageName(value(parser, "path"));
                part.setSize(value(parser, "size"));
                part.setDetail(value(parser, "part"));
                uploadList.add(part);
            }
        }
    }

    /**
     * Matches on apkname, the field pkgName is written to, and the first match wins. A null
     * request list always yields a new ApkInfo. pkgName is never null here, since value() turns a
     * missing one into "".
     */
    private ApkInfo findRequested(String pkgName) {
        if (requested != null) {
            for (ApkInfo apk : requested) {
                if (pkgName.equals(apk.getApkname())) {
                    return apk;
                }
            }
        }
        ApkInfo apk = new ApkInfo();
        apk.setApkname(pkgName);
        return apk;
    }

    private static String value(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    /**
     * db is cleared after closing, so a second call does nothing.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<ApkInfo> getUploadList() {
        return uploadList;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getApkIsNeed() {
        return apkIsNeed;
    }
}
