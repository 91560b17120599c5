/*
 * Runs file scans, either as one background task at a time or one file at a time synchronously,
 * with the scan option, engine loader and dispatcher built once in the constructor. start stops
 * any running task, waits on stateChanged until ScanCompletionListener clears currentTask, then
 * builds and starts a new ScanDispatcher. scanFile checks the path, dispatches through the shared
 * ScanDispatcher2, fills in the virus name and reports an event. currentTask is guarded by
 * scanLock, and ScanOptionsListener calls refreshScanOption whenever the configuration changes.
 */
package com.cyroza.engine.scan;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.base.signature.SignatureLookup;
import com.cyroza.engine.core.ConfigListener;
import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.report.EventReporter;
import com.cyroza.engine.report.info.BaseEvent;
import com.cyroza.engine.scan.config.ScanConfig;
import com.cyroza.engine.scan.config.ScanOptionHolder;
import com.cyroza.engine.scan.config.policy.ScanCacheEntry;
import com.cyroza.engine.scan.dispatch.ScanConfigBuilder;
import com.cyroza.engine.scan.dispatch.ScanDispatcher;
import com.cyroza.engine.scan.dispatch.ScanDispatcher2;
import com.cyroza.engine.scan.cache.ScanEngineLoader;
import com.cyroza.engine.scan.match.PackageNameMatcher;
import com.cyroza.engine.scan.search.ScanSource;
import com.cyroza.engine.scan.task.PackageExtras;
import com.cyroza.engine.scan.task.ScanRecorder;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.NetTypeUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanManagerImpl extends ScanEngine implements ScanManager {


    private final Context context;

    private final ScanDispatcher2 scanDispatcher;    //调度器
    /**
     * Set by start and cleared by ScanCompletionListener, always while holding scanLock; null
     * means no background scan is running.
     */
    ScanDispatcher currentTask;  //当前调度任务
    final ScanConfig scanConfig;    //扫描配置
    final ReentrantLock scanLock;
    final Condition stateChanged;
    final ScanEngineLoader engine;
    private final ScanParams scanParams;
    private ScanOptionProvider optionProvider;
    /**
     * Volatile so a change made by setEnabled is seen by isScanReady. Within this class it is read
     * only there and by isEnabled, so disabling switches scans to mode 2 rather than refusing
     * them.
     */
    private volatile boolean enabled;
    private ScanRecorder scanRecorder;   //扫描过程记录

    public ScanManagerImpl(EngineContext engineContext, ScanParams scanParams) {
        super(engineContext);
        this.scanParams = scanParams;
        enabled = true;
        //初始化配置
        context = engineContext.getContext();
        optionProvider = new ScanOptionProviderImpl(this);
        //扫描配置
        ScanConfig scanConfig = new ScanConfig(getEngineContext());
        ScanOptionHolder scanOptionHolder = new ScanOptionHolder(getEngineContext());
        scanConfig.setOptionHolder(scanOptionHolder);
        this.scanConfig = scanConfig;

        //扫描配置变化监听
        ConfigListener configListener = new ScanOptionsListener(this);
        engineContext.addConfigListener(configListener);
        //初始化引擎
        String[] libVersions = new String[2];
        libVersions[0] = AVLA.getInstance().getEngineVersion();
        libVersions[1] = AVLA.getInstance().getSigLibVersion();
        this.engine = new ScanEngineLoader(context, scanConfig, libVersions);
        scanDispatcher = new ScanDispatcher2(this, optionProvider, engine, scanConfig);
        //更新扫描配置
        refreshScanOption();

        //扫描过程记录
        this.scanRecorder = new ScanRecorder(engine);
        scanLock = new ReentrantLock();
        stateChanged = scanLock.newCondition();

    }


    /**
     * 引擎当前状态是否就绪
     *
     * @return 就绪返回真，反之为假
     */
    private boolean isScanReady() {
        boolean libReady = getEngineManager().getLibraryManager().getSignatureLibrary().isLoaded();
        ScanCacheEntry cache = null;
        if (scanConfig != null) {
            cache = scanConfig.getAvailableCond();
        }
        // Ready only when all of these hold: the signature library is loaded, enabled is true, an
        // availability entry exists without bit 0 set, and the network is connected. Any failure
        // makes callers use mode 2 instead of 6.
        return libReady && enabled && cache != null && !cache.isSet(0)
                && NetTypeUtil.isConnected(context);
    }

    /**
     * 请求停止扫描
     *
     * @return 扫描存在返回0，否则返回-1
     */
    private int requestStop() {
        scanLock.lock();
        try {
            if (currentTask != null) {  //判断是否已扫描结束
                // Passes 1 to stop and returns at once without waiting; currentTask stays set
                // until the dispatcher calls ScanCompletionListener.
                currentTask.stop(1);
            } else {
                return -1;
            }
        } finally {
            scanLock.unlock();
        }
        return 0;
    }

    /**
     * 更新扫描配置信息
     */
    final synchronized void refreshScanOption() {
        // Builds a new option from the current scan and extra flags and replaces the provider's
        // default. Tasks that carry their own scanOption are unaffected, because
        // ScanOptionProviderImpl prefers the task's option.
        if (optionProvider != null) {
            AVLScanOption scanOption = new AVLScanOption();
            scanOption.setScanFlags(scanConfig.getScanFlags());
            scanOption.setExtraFlags(scanConfig.getExtraFlags());
            optionProvider.setScanOption(scanOption);
        }
    }

    //==========================================================================
    // Public methods
    //---------------------------------------------------------
    @Override
    public final synchronized int start(ScanSource request, ScanMessageHandler handler) {

        int mode = 6;
        if (!isScanReady()) {
            mode = 2;
        }
        //检查是否正在扫描，如果是则停止并等待结束
        scanLock.lock();
        try {
            if (currentTask != null) {
                // An earlier task is stopped with 2, and the loop waits in one-second slices.
                // await releases scanLock so ScanCompletionListener can take it, clear currentTask
                // and signal; the timeout rechecks the field even without a signal.
                currentTask.stop(2);
                while (currentTask != null) {
                    try {
                        stateChanged.await(1000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            scanLock.unlock();
        }

        //开启新的扫描任务
        ScanConfigBuilder builder = new ScanConfigBuilder();
        builder.setSdkModule(this).
                setAuxiliaryConfig(scanConfig).
                setScanType(mode).
                setDataSource(request).
                setScanCallback(handler).
                setLocalScanner(optionProvider).
                setCacheManager(engine).
                setResultFilter(new PackageNameMatcher(context.getPackageName())).
                setSharedState(scanParams).
                setSweep(new ScanCompletionListener(this));

        scanLock.lock();
        try {
            // Build and start stay under scanLock, so a completion callback from another thread
            // cannot clear currentTask before it is assigned. Otherwise a finished task would stay
            // recorded and the next start would wait on it.
            currentTask = builder.build();
            currentTask.start();
        } finally {
            scanLock.unlock();
        }
        return 0;
    }

    @Override
    public final void resolveVirusName(ScanTask task) {

        if (task == null || TextUtils.isEmpty(task.fileHash)) {
            return;
        }

        SignatureLookup sigLoader = SignatureLookup.getInstance(this);
        if (sigLoader == null) {
            return;
        }

        String sigVersion = SignatureLookup.getVersion();
        String tmpSigVersion = task.signature;
        // The lookup reruns only when the name is missing or the stored signature version differs
        // from the current one. For example, task.signature "v1" against current "v2" looks up
        // again and stores "v2", so a second call under "v2" skips it.
        if (TextUtils.isEmpty(task.virusName) || TextUtils.isEmpty(tmpSigVersion)
                || !tmpSigVersion.equals(sigVersion)) {
            task.signature = sigVersion;
            task.virusName = sigLoader.lookup(task.fileHash);
        }

    }

    @Override
    public final void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    public final boolean recordScan(ScanSource request) {

        //记录
        // Always returns true; the recorder's outcome is not checked.
        scanRecorder.startScan(request, scanConfig.getMaxHashFileSize());
        return true;
    }

    @Override
    public final ScanTask scanFile(ScanTask task) {

        //补充其他信息
        PackageExtras.fillInfoDefault(task, context, scanConfig.getPolicy());
        final String filePath = task.meta.filePath;
        //为空 就退出
        if (TextUtils.isEmpty(filePath)) {
            Log2.log("can not find the path, failed");
            return null;
        }

        //检查合法性
        File file = new File(filePath);
        // Returns null for an empty path, a missing file or a directory, so callers must handle
        // null.
        if (!file.exists() || file.isDirectory()) {
            Log2.logFormat("ScanManagerImpl",
                    "file : %s is not exist, or is a directory path", filePath);
            return null;
        }

        //开始同步扫描
        ScanTask scanResult;
        // task.scanMode is set to 6 whichever mode is then passed to dispatch.
        task.scanMode = 6;
        if (isScanReady()) {
            scanResult = scanDispatcher.dispatch(task, 6);
        } else {
            scanResult = scanDispatcher.dispatch(task, 2);
        }
        if (scanResult != null) {
            //填充恶意样本名称
            resolveVirusName(scanResult);
            /** 同步上报结果 */
            BaseEvent event = scanResult.buildInfo();
            // buildInfo yields null when the result has no signature library version, and then
            // nothing is reported. Otherwise the label is resolved before the event is sent.
            if (event != null) {
                scanResult.resolveLabel(event, scanConfig.getPolicy());
                EventReporter.report(event);
            }
        }
        return scanResult;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final synchronized int stopScan() {
        // Synchronized like start, so a stop cannot interleave with start replacing the task.
        // Returns 0 if a task was asked to stop and -1 if none was running.
        return requestStop();
    }


}
