package com.cyroza.engine.scan.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.config.ScanConfig;
import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Log2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The scan result cache, keyed by ScanTask.getFileHash(): type 1 holds local results, type 2
 * cloud results and hashes, type 3 asks for either (cloud first). Each type is kept in a JSON
 * file in the app's files folder.
 */
public final class ScanEngineLoader {
    private final Context context;
    private final Map<String, ScanTask> local;
    private final Map<String, ScanTask> cloud;

    public ScanEngineLoader(Context context, ScanConfig config, String[] versions) {
        this.context = context;
        this.local = load(1);
        this.cloud = load(2);
        setTags(versions);
    }

    private File file(int type) {
        return new File(context.getFilesDir(), "scan_cache_" + type + ".json");
    }

    private Map<String, ScanTask> map(int type) {
        return type == 1 ? local : cloud;
    }

    private Map<String, ScanTask> load(int type) {
        Map<String, ScanTask> map = new HashMap<>();
        String text = FileUtils.readText(file(type).getPath());
        if (TextUtils.isEmpty(text)) {
            return map;
        }
        try {
            JSONArray entries = new JSONArray(text);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                ScanTask task = new ScanTask(entry.getString("key"));
                task.meta.filePath = entry.optString("path", null);
                task.meta.setEngineDir(entry.optString("pkg", null));
                task.progress = entry.optInt("progress");
                task.fileHash = entry.optString("verdict", null);
                task.virusName = entry.optString("name", null);
                task.signature = entry.optString("sig", null);
                task.timestamp = entry.optLong("time");
                task.packageLabel = entry.optString("apkMd5", null);
                task.extraInfo = entry.optString("mfMd5", null);
                task.signerName = entry.optString("keyHash", null);
                task.fileSize = entry.optLong("size");
                task.sourceInfo = entry.optString("option", null);
                task.fileName = entry.optString("engine", null);
                task.category = entry.optString("sigLib", null);
                map.put(task.getFileHash(), task);
            }
        } catch (JSONException e) {
            Log2.warn("ScanEngineLoader", "cache file unreadable", e);
        }
        return map;
    }

    /** Local entries count only when made with the task's option and versions. */
    public synchronized ScanTask query(ScanTask task, int type) {
        String key = task.getFileHash();
        if (key == null) {
            return null;
        }
        if (type == 3) {
            ScanTask found = cloud.get(key);
            return found != null ? found : query(task, 1);
        }
        ScanTask found = map(type).get(key);
        if (type == 1 && found != null && !(TextUtils.equals(found.sourceInfo, task.sourceInfo)
                && TextUtils.equals(found.fileName, task.fileName) && TextUtils.equals(found.category, task.category))) {
            return null;
        }
        return found;
    }

    public synchronized void store(ScanTask task, int type) {
        String key = task.getFileHash();
        if (key != null) {
            map(type).put(key, task);
        }
    }

    /** Sets the engine and signature library versions; local results of others are dropped. */
    public synchronized void setTags(String[] versions) {
        Iterator<ScanTask> it = local.values().iterator();
        while (it.hasNext()) {
            ScanTask task = it.next();
            if (!TextUtils.equals(task.fileName, versions[0]) || !TextUtils.equals(task.category, versions[1])) {
                it.remove();
            }
        }
    }

    /** Drops the entries of files that are gone (type as a mask: 1 local, 2 cloud). */
    public synchronized void cleanUp(int type) {
        for (int t = 1; t <= 2; t++) {
            if ((type & t) != 0) {
                Iterator<ScanTask> it = map(t).values().iterator();
                while (it.hasNext()) {
                    String path = it.next().meta.filePath;
                    if (path == null || !new File(path).exists()) {
                        it.remove();
                    }
                }
            }
        }
    }

    /** Writes the cache files (type as a mask: 1 local, 2 cloud). */
    public synchronized void persist(int type) {
        for (int t = 1; t <= 2; t++) {
            if ((type & t) != 0) {
                write(t);
            }
        }
    }

    private void write(int type) {
        JSONArray entries = new JSONArray();
        try {
            for (Map.Entry<String, ScanTask> item : map(type).entrySet()) {
                ScanTask task = item.getValue();
                entries.put(new JSONObject().put("key", item.getKey()).put("path", task.meta.filePath)
                        .put("pkg", task.meta.getEngineDir()).put("progress", task.progress)
                        .put("verdict", task.fileHash).put("name", task.virusName).put("sig", task.signature)
                        .put("time", task.timestamp).put("apkMd5", task.packageLabel).put("mfMd5", task.extraInfo)
                        .put("keyHash", task.signerName).put("size", task.fileSize).put("option", task.sourceInfo)
                        .put("engine", task.fileName).put("sigLib", task.category));
            }
        } catch (JSONException e) {
            Log2.warn("ScanEngineLoader", "cache entry not written", e);
        }
        File target = file(type);
        File temp = new File(target.getPath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(entries.toString().getBytes("UTF-8"));
            out.close();
            out = null;
            if (!temp.renameTo(target)) {
                Log2.warn("ScanEngineLoader", "cache file %s not replaced", target);
            }
        } catch (IOException e) {
            Log2.warn("ScanEngineLoader", "cache file not written", e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
