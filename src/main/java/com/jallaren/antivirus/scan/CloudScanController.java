/*
 * Wraps the shared CloudScanner. startScan checks the network, passes the APK list to the scanner
 * and registers this object as its callback; scanner callbacks are then turned into
 * CloudResultCallback codes. No network gives onCloudError(3), and any scanner error gives
 * onCloudError(4). Completion gives onCloudResult(0) when scanCount is 1000 and onCloudResult(1)
 * otherwise. Set the listener before startScan, or the no-network outcome goes unreported.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;

import com.jallaren.antivirus.cloud.listener.CloudCallback;
import com.jallaren.antivirus.cloud.request.ApkInfo;
import com.jallaren.antivirus.cloud.request.CloudScanner;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.system.NetworkChecker;

import java.util.ArrayList;

public class CloudScanController implements CloudCallback
{
    Context context ;
    /**
     * Null until startScan gets past the network check, so calling cancelScan before that does
     * nothing.
     */
    private CloudScanner cloudController ;
    CloudResultCallback resultListener ;
    public CloudScanController(Context context) {
        this.context = context ;
    }
    
    public void setResultListener(CloudResultCallback listener) {
        resultListener = listener;
    }
    
    public void cancelScan() {
        if (cloudController != null) {
            cloudController.stop() ;
        }
    }
    
    public void startScan(ArrayList<ApkInfo> uploadList) throws Exception
    {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            if(resultListener != null) {
                resultListener.onCloudError(3);
            }
            return ;
        }
        cloudController = CloudScanner.getInstance(context);
        cloudController.setUploadList(uploadList);
        cloudController.startRequest(this, 16, null);
    }
    
    @Override
    public void complete(int scanCount) {
        if(resultListener != null) {
            // Example: complete(1000) reports 0, while complete(999) or complete(0) reports 1.
            if (scanCount == 1000) {
                resultListener.onCloudResult(0);
            } else {
                resultListener.onCloudResult(1);
            }
        }        
    }

    @Override
    public void error(int errorCode) {
        LogUtil2.info("CloudController", "errorCode="+errorCode);
        if (resultListener != null) {
            resultListener.onCloudError(4);
        }
    }
}
