package com.cyroza.engine.scan;

import com.cyroza.engine.base.BaseEngine;
import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.scan.search.ScanSource;

public abstract class ScanEngine extends BaseEngine {

    /**
     * Package-private, so engines can only be created inside this package.
     */
    ScanEngine(EngineContext context) {
        super(context);
    }

    /**
     * Starts an asynchronous scan whose events go to the handler; the int is a status code.
     */
    public abstract int start(ScanSource request, ScanMessageHandler handler);

    public abstract int stopScan();

    /**
     * 同步扫描文件
     *
     * @param task the scan file info
     * @return the scan result (info and code)
     */
    public abstract ScanTask scanFile(ScanTask task);

    /**
     * 返回本地扫描状态
     *
     * @return 处于启用状态返回真，反之为假
     */
    public abstract boolean isEnabled();

    /**
     * 设置本地扫描是否启动
     */
    public abstract void setEnabled(boolean enabled);

}
