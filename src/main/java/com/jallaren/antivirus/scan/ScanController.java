package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.scan.ScanManagerImpl;
import com.cyroza.engine.scan.ScanMessageHandler;
import com.cyroza.engine.scan.ScanParams;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.search.InstalledPackageScanner;
import com.cyroza.engine.scan.search.PathListScanner;
import com.cyroza.engine.scan.search.ScanSource;
import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.cloud.request.ApkInfo;
import com.jallaren.antivirus.cloud.request.CloudScanner;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Front end of the scan engine: scans the installed apps (type 2, or 3 where the caller shows no
 * total) or the given files (type 4, the SD card) and reports to the listener: onScanStarted once
 * the total can be read, onScanError with the number of user apps, one onThreatFound per item
 * (isVirus false for a clean item), onScanCancelled when the cloud phase of an app scan begins,
 * one more onThreatFound per app the cloud checked and onScanProgress(0) once its check succeeded,
 * then onScanCompleted and onUpdateStarted at the end, or
 * onScanStopped after stopScan. Each threat goes to threatList and to the ResultDatabase.
 */
public class ScanController {

    /** Detected, in the engine's progress codes. */
    private static final int PROGRESS_DETECTED = 4;

    /**
     * Counts the controllers whose running flag is set. markRunning changes it only when that flag
     * flips, so repeated stops never drive it below zero.
     */
    private static final AtomicInteger runningScans = new AtomicInteger();

    public static final Companion Companion = new Companion();

    private final Context context;
    private ScanManagerImpl engine;
    /**
     * Every type other than 4 takes the installed-app path in start and reports, type 3 included.
     */
    private int scanType = 2;
    private List<String> scanPaths;
    private boolean running;
    private boolean ended;
    private CloudScanController cloud;

    public volatile ScanStateListener listener;
    public volatile Handler handler;
    public ArrayList<ResultItem> threatList = new ArrayList<ResultItem>();
    public int threatCount;
    public int riskyCount;
    public int scannedCount;
    public int totalCount;

    public static final class Companion {
        private ScanController instance;

        /**
         * Synchronized so two first calls still create one controller. The context passed on later
         * calls is ignored.
         */
        public synchronized ScanController getInstance(Context context) {
            if (instance == null) {
                instance = new ScanController(context);
            }
            return instance;
        }
    }

    public ScanController(Context context) {
        // Keeps the application context only, so the shared instance never holds an activity.
        this.context = context.getApplicationContext();
    }

    /** 0 when no scan runs. */
    public static int getScanState() {
        return runningScans.get() > 0 ? 1 : 0;
    }

    public static int getRunningScanCount() {
        return runningScans.get();
    }

    /**
     * Created lazily under the lock; init() calls it early to load the engine before the first
     * scan.
     */
    private synchronized ScanManagerImpl engine() {
        if (engine == null) {
            engine = new ScanManagerImpl(new EngineContext(context), new ScanParams());
        }
        return engine;
    }

    private synchronized void markRunning(boolean running) {
        if (this.running != running) {
            this.running = running;
            runningScans.addAndGet(running ? 1 : -1);
        }
    }

    /** Loads the engine with its signature list and opens the result database. */
    public void init() {
        engine();
        ResultDatabase.getResultItems(context);
    }

    public void reset() {
        // A new list is assigned rather than clearing the old one, so a list a caller already
        // holds keeps its items.
        threatList = new ArrayList<ResultItem>();
        threatCount = 0;
        riskyCount = 0;
        scannedCount = 0;
        totalCount = 0;
        ended = false;
    }

    /**
     * Turning scanning off also clears the running mark, and nothing is reported to the listener.
     */
    public void setScanning(boolean scanning) {
        engine().setEnabled(scanning);
        if (!scanning) {
            markRunning(false);
        }
    }

    public void setListener(ScanStateListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setScanPaths(List<String> scanPaths) {
        this.scanPaths = scanPaths;
    }

    public int getScanFileTotalNum() {
        return totalCount;
    }

    /** The number of user apps installed. */
    public int getAppCount() {
        int count = 0;
        for (PackageInfo info : PackageUtils2.getInstalledPackages(context)) {
            // Packages without applicationInfo and system apps are not counted.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }
        return count;
    }

    public void start() {
        ScanSource source;
        if (scanType == 4) {
            // A null path list counts as 0 files.
            totalCount = scanPaths == null ? 0 : scanPaths.size();
            source = new PathListScanner(scanPaths);
        } else {
            // Counts every installed package, system apps included, while getAppCount counts user
            // apps only.
            totalCount = PackageUtils2.getInstalledPackages(context).size();
            source = new InstalledPackageScanner(context, false, 0);
        }
        // Marked before the engine starts, so getScanState already returns 1 when the first engine
        // event arrives.
        markRunning(true);
        engine().start(source, new EngineHandler());
    }

    /** Stops the scan; the listener hears onScanStopped. */
    public void stopScan() {
        // In the cloud phase the engine pass is over. Stopping therefore means cancelling the
        // cloud request, and onScanStopped is reported here unless endScan asked for silence.
        if (cloud != null) {
            cloud.cancelScan();
            cloud = null;
            if (!ended) {
                report(4, null, null);
            }
        } else if (running) {
            // The engine is stopped only while a scan is marked running. Any report then comes
            // from the engine's own callbacks.
            engine().stopScan();
        }
        markRunning(false);
    }

    /** Ends the scan without further reports; the results found so far stay. */
    public void endScan() {
        // Set before stopping so the callbacks that follow report nothing. Only reset() clears it
        // again.
        ended = true;
        stopScan();
    }

    public void destroy() {
        endScan();
        // Reports already posted to the handler read the listener when they run, find null and do
        // nothing.
        listener = null;
        handler = null;
    }

    /** Scans one installed app at once; returns its result, or null when it is clean. */
    public VirusItem scanPackage(String packageName) {
        ScanTask task = new ScanTask();
        task.meta.isInstalled = true;
        task.meta.setEngineDir(packageName);
        ScanTask result = engine().scanFile(task);
        // Only the detected code counts as a find. A null result is treated as clean.
        if (result == null || result.progress != PROGRESS_DETECTED) {
            return null;
        }
        ResultItem item = toResultItem(result);
        ResultDatabase.saveResult(context, item);
        return item;
    }

    private ResultItem toResultItem(ScanTask task) {
        ResultItem item = new ResultItem();
        // packageName comes from the engine dir for files as well.
        item.type = task.meta.isInstalled ? VirusItem.VIRUS_PACKAGE : VirusItem.VIRUS_FILE;
        item.packageName = task.meta.getEngineDir();
        item.fullPath = task.meta.filePath;
        item.fileName = new File(item.fullPath).getName();
        item.fileSize = new File(item.fullPath).length();
        // Falls back to the file hash when the engine gives no name. The category is the text
        // before the first slash: "Trojan/X.y" gives "Trojan". With no slash, or a slash at index
        // 0, the category is the whole name.
        item.virusName = task.virusName != null ? task.virusName : task.fileHash;
        int slash = item.virusName.indexOf('/');
        item.category = slash > 0 ? item.virusName.substring(0, slash) : item.virusName;
        // Only RiskWare, AdWare and Warn map to the lesser types; every other category is a virus.
        // onFileDone counts anything that is not RESULTVIRUS as risky.
        item.resultType = "RiskWare".equals(item.category) ? ResultItem.RESULT_RISKAPP
                : "AdWare".equals(item.category) ? ResultItem.RESULT_ADWAREAPP
                : "Warn".equals(item.category) ? ResultItem.RESULT_CAUTION : ResultItem.RESULTVIRUS;
        item.desc = context.getString(R.string.virus_desc_universal_virus_text);
        item.programName = item.fileName;
        if (item.type == VirusItem.VIRUS_PACKAGE) {
            PackageManager pm = context.getPackageManager();
            try {
                item.programName = pm.getApplicationLabel(pm.getApplicationInfo(item.packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // An app removed since the scan keeps its package name as its label.
                item.programName = item.packageName;
            }
        }
        return item;
    }

    /**
     * Event codes: 1 started, 2 one item, 3 completed, 4 or any other value stopped, 5 cloud
     * phase, 6 cloud success. The listener is read when the call runs. Without a handler the call
     * runs on the calling thread.
     */
    private void report(final int event, final ResultItem item, final String key) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                ScanStateListener l = listener;
                if (l == null) {
                    return;
                }
                switch (event) {
                    case 1:
                        l.onScanStarted();
                        l.onScanError(getAppCount());
                        break;
                    case 2:
                        // The first argument is 1 for a file scan and 2 for an app scan. The key
                        // is passed as both the second and the fourth argument.
                        l.onThreatFound(scanType == 4 ? 1 : 2, key, item == null ? null : item.virusName, key,
                                item != null, true);
                        break;
                    case 3:
                        l.onScanCompleted();
                        l.onUpdateStarted();
                        break;
                    case 5:
                        l.onScanCancelled();
                        break;
                    case 6:
                        l.onScanProgress(0);
                        break;
                    default:
                        l.onScanStopped();
                        break;
                }
            }
        };
        Handler h = handler;
        if (h != null) {
            h.post(call);
        } else {
            call.run();
        }
    }

    private void finishScan() {
        // Saved before the running mark is cleared and completion is reported, so a listener
        // reading the database on completion sees this scan's results. For app scans these include
        // the cloud threats.
        ResultDatabase.saveResults(context, scanType == 4 ? VirusItem.VIRUS_FILE : VirusItem.VIRUS_PACKAGE, threatList);
        markRunning(false);
        report(3, null, null);
    }

    /**
     * The cloud phase of an app scan (onScanCancelled): the installed apps go to the cloud scan,
     * each with its local verdict; its malicious (10) and risk (30-39) verdicts join threatList,
     * then the scan ends. No network or a failed request ends it with the local result.
     */
    private void startCloudPhase() {
        // The ApkInfo setters are filled crosswise: the label goes to the file hash and the APK
        // path to packageName. addCloudThreat reads them back with the same mapping, so change
        // both together.
        final ArrayList<ApkInfo> apks = new ArrayList<ApkInfo>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : PackageUtils2.getInstalledPackages(context)) {
            if (info.applicationInfo == null) {
                continue;
            }
            ApkInfo apk = new ApkInfo();
            // The status holds the list index: 0, 1, 2 and so on.
            apk.setStatus(String.valueOf(apks.size()));
            apk.setApkname(info.packageName);
            apk.setFileHash(info.applicationInfo.loadLabel(pm).toString());
            apk.setPackageName(info.applicationInfo.publicSourceDir);
            apk.setChecksum(CloudScanner.formatFileDate(info.applicationInfo.publicSourceDir));
            // There is no break, so when several threats share a package the last one's name is
            // used.
            for (ResultItem threat : threatList) {
                if (info.packageName.equals(threat.packageName)) {
                    apk.setVirusName(threat.virusName);
                }
            }
            apks.add(apk);
        }
        report(5, null, null);
        cloud = new CloudScanController(context);
        cloud.setResultListener(new CloudResultCallback() {
            @Override
            public void onCloudResult(int code) {
                // Cleared first so a later stopScan neither cancels nor reports a stop.
                cloud = null;
                for (ApkInfo apk : apks) {
                    addCloudThreat(apk);
                }
                // Progress 0 is reported only on success. On a cloud error the scan ends with the
                // local results only.
                report(6, null, null);
                finishScan();
            }

            @Override
            public void onCloudError(int code) {
                cloud = null;
                finishScan();
            }
        });
        try {
            // A throwing startScan ends the scan the same way onCloudError does.
            cloud.startScan(apks);
        } catch (Exception e) {
            cloud = null;
            finishScan();
        }
    }

    private void addCloudThreat(ApkInfo apk) {
        // Without a cloud verdict the app is not reported again at all.
        if (TextUtils.isEmpty(apk.getSecurity())) {
            return;
        }
        int security = Integer.parseInt(apk.getSecurity());
        boolean risk = security >= 30 && security <= 39;
        // Anything other than 10 or 30 to 39 is reported as clean: item null, so isVirus is false.
        if (security != 10 && !risk) {
            report(2, null, apk.getApkname());
            return;
        }
        ResultItem item = new ResultItem();
        item.type = VirusItem.VIRUS_PACKAGE;
        item.packageName = apk.getApkname();
        item.fullPath = apk.getPackageName();
        item.programName = apk.getFileHash();
        // This is the local engine's name, set only when threatList already held the app.
        item.virusName = apk.getVirusName();
        item.category = apk.getVirusName();
        item.desc = context.getString(R.string.virus_desc_universal_virus_text);
        item.isNativeEngineVirus = false;
        item.resultType = risk ? ResultItem.RESULT_RISKAPP : ResultItem.RESULTVIRUS;
        item.cloudSecurity = security;
        item.cloudServerId = apk.getServerId();
        item.cloudScore = apk.getScore();
        item.cloudsecurityDesc = apk.getAdvice();
        // An item equal to one already in the list is neither added, counted nor reported.
        if (threatList.contains(item)) {
            return;
        }
        threatList.add(item);
        if (risk) {
            riskyCount++;
        } else {
            threatCount++;
        }
        report(2, item, item.packageName);
    }

    /** Receives the engine's events on the main thread. */
    private final class EngineHandler extends ScanMessageHandler {
        @Override
        public void onStart() {
            if (!ended) {
                report(1, null, null);
            }
        }

        /**
         * Engine progress and file-found events are ignored; the total comes from start().
         */
        @Override
        public void onProgress(int total) {
        }

        @Override
        public void onFileFound(ScanTask task) {
        }

        @Override
        public void onFileDone(ScanTask task) {
            if (ended) {
                return;
            }
            // File results are keyed by path and app results by engine dir, matching the keys
            // onThreatFound receives.
            String key = scanType == 4 ? task.meta.filePath : task.meta.getEngineDir();
            ResultItem item = null;
            if (task.progress == PROGRESS_DETECTED) {
                item = toResultItem(task);
                threatList.add(item);
                if (item.resultType == ResultItem.RESULTVIRUS) {
                    threatCount++;
                } else {
                    riskyCount++;
                }
                // Each threat is stored at once so a stopped scan keeps it. finishScan later
                // replaces all stored results of this type.
                ResultDatabase.saveResult(context, item);
                LogUtil2.info("ScanController", "threat " + item.virusName + " in " + key);
            } else {
                // Counts clean items only; threats go to threatCount or riskyCount instead.
                scannedCount++;
            }
            report(2, item, key);
        }

        @Override
        public void onListUpdate() {
            if (ended) {
                return;
            }
            // Marks the end of the engine pass. File scans finish here, while app scans go on to
            // the cloud phase.
            if (scanType == 4) {
                finishScan();
            } else {
                startCloudPhase();
            }
        }

        @Override
        public void onPause() {
            if (!ended) {
                report(4, null, null);
            }
        }

        @Override
        public void onCancel() {
            // A cancel is reported the same way as a pause, as onScanStopped.
            onPause();
        }
    }
}
