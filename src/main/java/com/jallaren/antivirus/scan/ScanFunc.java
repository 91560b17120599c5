/*
 * Forwards scanner callbacks to a ScanFuncObserver. Each Handle method passes its event on when an
 * observer is set and does nothing otherwise. The observer can be replaced at any time through the
 * setter. GetCertInfo only logs the path and returns 0.
 */
package com.jallaren.antivirus.scan;

import com.jallaren.antivirus.util.LogUtil2;

public class ScanFunc {
    ScanFuncObserver mObserver = null;

    public ScanFunc(ScanFuncObserver observer) {
        mObserver = observer;
    }

    public void setIScanFuncObserver(ScanFuncObserver observer) {
        mObserver = observer;
    }

    public void HandleScanSubFile(String file) {
        if (mObserver != null) {
            mObserver.onSubFile(file);
        }
    }

    public void HandleDecompressedSubFile(String file) {
        if (mObserver != null) {
            mObserver.onDecompressedSubFile(file);
        }
    }

    /**
     * The reserved argument is dropped; only percent and recordCount reach the observer.
     */
    public void HandleUpdateDBProgress(int percent, int recordCount, int reserved) {
        if (mObserver != null) {
            mObserver.onDbProgress(percent,recordCount);
        }
    }

    public void HandleUpdateDBCount(int count) {
        if (mObserver != null) {
            mObserver.onDbCount(count);
        }
    }

    public int GetCertInfo(String certPath) {
        LogUtil2.info("ScanFunc","certPath:" + certPath);
        return 0;
    }

}
