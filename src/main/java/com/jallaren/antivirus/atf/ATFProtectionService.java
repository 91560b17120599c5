/*
 * Runs a scan on a background thread on command and acts on the results once the scan has finished
 * and a stop command has arrived. With no results it asks CallerManager to start after a delay.
 * Otherwise it opens a tip activity for one item or for the list. Commands arrive as the int extra
 * "command": 4 starts a scan, 2 sends CallerManager a stop, 8 marks the stop request, and anything
 * else stops the service. Command 8 and onScanCompleted can come in either order, and whichever
 * comes second calls handleScanResult. When CommonMethod allows it, the service keeps itself in
 * the foreground.
 */
package com.jallaren.antivirus.atf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.library.caller.CallerManager;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanStateListener;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.scan.ui.AntiEavesdroppingVirusTip;
import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.jallaren.antivirus.util.HandlerUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NotificationChannelHelper;
import com.telromex.antivirus.R;

import java.util.ArrayList;

public class ATFProtectionService extends Service implements ScanStateListener {
    private Context appContext;
    private boolean isComingCall = false;

    /**
     * Set true by onScanCompleted and reset by startScan. Command 8 reads it to decide whether
     * results can be handled at once.
     */
    private boolean scanFinished;
    /**
     * Static so the static startScanThread can tear down and replace it. There is one controller
     * per process, not per service instance.
     */
    private static ScanController scanController;
    /**
     * Passed as the scan type to every scan this service starts.
     */
    private int scanType = 2;

    /**
     * -1 at creation, 1 after startScan and 4 after command 8. onScanCompleted handles results
     * only when it is 4.
     */
    private int state = -1;
    /**
     * Replaced by the ResultDatabase list when a scan completes. handleScanResult reads it by
     * index.
     */
    private ArrayList<ResultItem> results;
    /**
     * Set when results are handled. onScanCompleted skips handling when it is already true.
     */
    private boolean endHandled = false;
    private int virusNum = 0;
    private boolean isMissedCall = false;
    /**
     * Blocks a repeated command 4 while a scan starts. It is cleared on the first stage change or
     * on completion.
     */
    private boolean isStartScan = false;

    /**
     * Static lock that startScanThread holds while it swaps controllers.
     */
    private static final Object scanLock = new Object();


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // This controller is stopped and replaced by startScanThread before any scan runs.
        scanController = new ScanController(appContext);
        results = new ArrayList<ResultItem>();


        updateForegroundState();
    }

    /**
     * Runs on creation and again on every command, so the foreground notification is reasserted
     * each time. It uses id 1 and a notification with only a small icon.
     */
    private void updateForegroundState() {
        if (CommonMethod.canUseForegroundService(getApplicationContext())) {
            LogUtil2.info("ATFProtectionService", "enter isAppTargetAndInstallOnAndroidOOrAbove");
            startForeground(1, new NotificationCompat.Builder(getApplicationContext(),
                    NotificationChannelHelper.getChannelId("DEFAULT_NOTIFICATION"))
                    .setSmallIcon(R.drawable.notification50).build());
        } else {
            LogUtil2.info("ATFProtectionService", "not enter isAppTargetAndInstallOnAndroidOOrAbove");
        }

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A null intent, as in a sticky restart, leaves cmd at -1, which falls to the default
        // branch and stops the service.
        int cmd = -1;
        if (intent != null) {
            cmd = intent.getIntExtra("command", -1);
            LogUtil2.info("ATFProtectionService", "onStartCommand and cmd = " + cmd);
        }

        updateForegroundState();

        switch (cmd) {
            case 4:
                LogUtil2.info("ATFProtectionService", "COMMAND_CALL_START isStartScan = " + isStartScan);
                // A command 4 that arrives while a scan is starting is ignored.
                if (!isStartScan) {
                    startScan();
                }
                break;

            case 2:
                startCallBlocking();
                break;
            // If the scan already ended, results are handled now. Otherwise state 4 lets
            // onScanCompleted handle them later.
            case 8:
                markStopRequested();
                if (scanFinished) {
                    handleScanResult(virusNum);
                }
                break;
            default:
                stopSelf();
                break;
        }

        // Because of START_STICKY the system may recreate the service with a null intent, which
        // the default branch then stops.
        return START_STICKY;
    }

    private void startCallBlocking() {
        try {
            CallerManager.sendStopCommand(appContext);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void markStopRequested() {
        setState(4);
    }

    /**
     * Clears the per-scan flags and results before the thread starts. Setting state to 1 also
     * drops any earlier stop request, so command 8 must come after this for results to be handled.
     */
    private void startScan() {
        results.clear();
        scanFinished = false;
        endHandled = false;
        virusNum = 0;
        isStartScan = true;

        setState(1);
        new Thread() {
            @Override
            public void run() {
                // The listener is this service, with no handler, so the callbacks below run on
                // whatever thread the controller uses.
                startScanThread(appContext, ATFProtectionService.this, null, scanType);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        LogUtil2.info("ATFProtectionService", "onDestroy");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onUpdateStarted() {

    }

    @Override
    public void onStageChanged(int stage) {
        // After the first stage change a new command 4 is accepted, and startScanThread then
        // replaces the running controller.
        isStartScan = false;
    }

    @Override
    public void onThreatFound(int progress, String name, String packageName, String type, boolean cover, boolean delete) {

    }

    @Override
    public void onScanProgress(int percent) {
    }

    @Override
    public void onScanPaused() {

    }

    @Override
    public void onScanCompleted() {
        scanFinished = true;
        isStartScan = false;
        // The raw cast takes the database list as the new results. virusNum is its size.
        results = (ArrayList) ResultDatabase.getResultItems(appContext);
        virusNum = results.size();
        LogUtil2.log("ATFProtectionService", "enter onScanEnd virusNum = " + virusNum);

        if (getState() == 4 && !endHandled) {
            handleScanResult(virusNum);
        }
    }

    @Override
    public void onScanCancelled() {
    }

    @Override
    public void onScanError(int errorCode) {
    }

    @Override
    public void onScanStopped() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Example: 0 results post CallerManager.sendStartCommand after 800 ms, 1 result opens
     * MonitorVirusTip with results.get(0), and 3 results open AntiEavesdroppingVirusTip with the
     * whole list.
     */
    private void handleScanResult(int resultNum) {
        endHandled = true;

        if (resultNum <= 0) {
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil2.info("ATFProtectionService", "enter isComingCall " + isComingCall + ",isMissedCall = " + isMissedCall);
                    try {
                        CallerManager.sendStartCommand(appContext);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }, 800L);
        } else if (resultNum == 1) {
            startSingleVirusTip(appContext, results.get(0), results.get(0).packageName);
        } else if (resultNum > 1) {
            startVirusListTip(appContext, results);
        }
    }

    /**
     * A null fileName is replaced in place with the package name, which also changes the item held
     * in results.
     */
    private void startSingleVirusTip(Context appContext, VirusItem item, String packageName) {
        Intent intent = new Intent(appContext, MonitorVirusTip.class);
        // NEW_TASK is needed to start an activity from the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (item.fileName == null) {
            item.fileName = item.packageName;
        }
        intent.putExtra("fileName", item.fileName);
        intent.putExtra("description", item.description);
        intent.putExtra("virusName", item.virusName);
        intent.putExtra("type", item.type);
        intent.putExtra("vappname", item.programName);
        intent.putExtra("category", item.category);
        intent.putExtra("desc", item.desc);
        intent.putExtra("virusCount", 1);
        intent.putExtra("vpackagename", packageName);

        appContext.startActivity(intent);
    }

    private void startVirusListTip(Context appContext, ArrayList<ResultItem> resultItems) {
        Intent intent = new Intent(appContext, AntiEavesdroppingVirusTip.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // The list goes as a Serializable extra, so its items must be serializable when the intent
        // is parceled.
        intent.putExtra("viruses", resultItems);

        appContext.startActivity(intent);
    }

    /**
     * Class-level synchronization plus scanLock runs one swap at a time. Any existing controller
     * is stopped, marked not scanning and destroyed before a fresh one is configured and started.
     * Exceptions from setup are printed and not rethrown, and notify wakes any thread waiting on
     * scanLock.
     */
    private static synchronized void startScanThread(Context appContext, ScanStateListener listener, Handler handler, int scanStage) {
        synchronized (scanLock) { // 必须单例化此线程
            if (scanController != null) {
                scanController.stopScan();
                scanController.setScanning(false);
                scanController.destroy();
                scanController = null;
            }
            scanController = new ScanController(appContext);
            scanController.scannedCount = 0;
            scanController.totalCount = 0;
            scanController.reset();
            try {
                scanController.setScanning(true);
                scanController.setListener(listener, handler);
                scanController.setScanType(scanStage);
                scanController.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanLock.notify();
        }
    }
}
