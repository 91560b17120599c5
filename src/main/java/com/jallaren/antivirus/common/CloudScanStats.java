package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileWriter;
import java.util.UUID;

/**
 * Figures of the current cloud scan (timings, APN, cancel tag), kept until saveLogToFile appends
 * them as one line to files/cloud_scan_stats.log and starts a new record.
 */
public class CloudScanStats {

    private static final String FILE = "cloud_scan_stats";
    private static final String KEY_SCAN_ID = "scan_id";

    private final Context context;
    private final SharedPreferences prefs;

    public CloudScanStats(Context context) {
        this.context = context;
        // All instances share this preferences file, so they write into one record.
        this.prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply updates memory at once and disk later, so getAll in saveLogToFile already sees the
        // value.
        prefs.edit().putString(key, value).apply();
    }

    public void setApn(String apn) {
        put("apn", apn);
    }

    public void setCloudCancelTag(String tag) {
        put("cloud_cancel_tag", tag);
    }

    public void setCloudEndTime(String time) {
        put("cloud_end_time", time);
    }

    public void setChainEstablishConnUseTime(String millis) {
        put("connect_time", millis);
    }

    public void setConveyPostUseTime(String millis) {
        put("post_time", millis);
    }

    public void setWaitReplyUseTime(String millis) {
        put("wait_reply_time", millis);
    }

    /** The id of the current record, made on first use. */
    public String getScanId() {
        String scanId = prefs.getString(KEY_SCAN_ID, null);
        if (scanId == null) {
            // A new id after each clear, since clear also drops scan_id.
            scanId = UUID.randomUUID().toString();
            put(KEY_SCAN_ID, scanId);
        }
        return scanId;
    }

    public void saveLogToFile() {
        try {
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE + ".log"), true);
            // One line in the map's toString form; the scan id is in it only if getScanId ran.
            writer.write(prefs.getAll() + "\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when writing failed, so the figures of that record are then dropped.
        clear();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
