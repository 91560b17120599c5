/*
 * Uploads locally stored events through UploadEventProtocol and clears them from the event
 * database once the upload succeeds. As in the reward task, one shared instance is made lazily,
 * and listeners gather in a static list with duplicates skipped. getProtocol loads pending events
 * first. When there are none, or loading fails, it clears the running flag, notifies listeners
 * itself and returns null instead of a protocol. Otherwise onSuccess or onFailure sends the finish
 * event first and the outcome after the database step.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.Protocol;
import com.ixtetec.common.task.SdkBaseTask;
import com.ixtetec.common.task.Task;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.model.EventItemList;
import com.ixtetec.xp.protocol.UploadEventProtocol;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public class SdkUploadEventTask extends SdkBaseTask{

    private SdkUploadEventTask(Context context, ArrayList<Object> args, int type) {
        super(context, args, type);
    }
    
    
    private static TimerTask uploadEventTask;
    
    /**
     * Type 2 is fixed for the shared instance; only the first call's context and type are kept.
     */
    public static TimerTask getUploadEventTask(Context context, boolean needRun, Task.SpecificTaskListener listener){
        return getSpecificTask(context, 2, needRun, listener);
    }
    
    /**
     * With needRun, run() is called on the caller's thread; synchronization keeps concurrent
     * callers to a single instance.
     */
    private synchronized static TimerTask getSpecificTask(Context context, int type, boolean needRun, Task.SpecificTaskListener listener){
        if(listener != null) {
            if(-1 == listeners.indexOf(listener)) {
                listeners.add(listener);
            }
        }
        SdkContext.setContext(context);
        if(uploadEventTask == null){
            LogUtil.d("创建upload task对象");
            uploadEventTask = new SdkUploadEventTask(context, null, type);
        }
        if(needRun) {
            LogUtil.d("run task");
            uploadEventTask.run();
        }
        return uploadEventTask;
    }
    
    private static List<Task.SpecificTaskListener> listeners = new ArrayList<Task.SpecificTaskListener>();
    
    
    @Override
    protected Protocol getProtocol(Bundle param) {
        EventDBAdapter dbAdapter = new EventDBAdapter(mContext);
        try {
            EventItemList eventItems = dbAdapter.getUploadEventItems();
            // With nothing to upload, no protocol is returned; the running flag is cleared here so
            // the next run is not blocked, and listeners get the success and finish events.
            if(eventItems == null || eventItems.size() == 0) {
                //修改执行状态
                setRunning(false);
                LogUtil.i("no events need to upload, finish");
                notifyListeners4SuccessEventOrFailEvent(true, listeners);
                notifyListeners4FinishEvent(listeners);
                return null;
            }
            
            // The loaded events travel to UploadEventProtocol in the request bundle under the key
            // eventData.
            param.putSerializable("eventData", eventItems);
        } catch (Exception e) {
            LogUtil.w(e);
            //修改执行状态
            setRunning(false);
            notifyListeners4SuccessEventOrFailEvent(false, listeners);
            notifyListeners4FinishEvent(listeners);
            return null;
        }
        
        return new UploadEventProtocol(mContext, mObserver, param);
    }

    @Override
    protected void onFailure(Bundle errorBundle) {
        LogUtil.i("Upload Event failure");
        super.onFailure(errorBundle);
        //通知关注本任务的选手本地任务执行完毕
        notifyListeners4FinishEvent(listeners);
        EventDBAdapter dbAdapter = new EventDBAdapter(mContext);
        try {
            // After a failed upload nothing is deleted, unlike onSuccess; the stored rows only go
            // through resetEventStatus.
            dbAdapter.resetEventStatus();
        } catch (Exception e) {
            LogUtil.w(e);
        }
        notifyListeners4SuccessEventOrFailEvent(false, listeners);

    }
    @Override
    protected void onSuccess(Bundle b) {
        super.onSuccess(b);
        LogUtil.i("Upload event success");
        //通知关注本任务的选手本地任务执行完毕
        notifyListeners4FinishEvent(listeners);
        EventDBAdapter dbAdapter = new EventDBAdapter(mContext);
        try {
            // Only rows with status 1 are removed; the upload time is saved afterwards even if the
            // delete throws.
            dbAdapter.deleteAllByStatus(1);
        } catch (Exception e) {
            LogUtil.w(e);
        }
        // Stored as milliseconds since the epoch.
        SdkPreferences.getInstance(mContext).setAppInfoUploadedTime(new Date().getTime());
        notifyListeners4SuccessEventOrFailEvent(true, listeners);
    }
    
    
}
