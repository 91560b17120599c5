/*
 * TimerTask base holding a running flag, plus static helpers that notify lists of listeners. run
 * does nothing here and cancel clears the flag as well as the timer schedule. Both helpers are
 * synchronized on the class, so two notifications never interleave.
 */
package com.ixtetec.common.task;

import com.ixtetec.xp.common.util.LogUtil;

import java.util.List;
import java.util.TimerTask;

public abstract class Task extends TimerTask {
    public static final int LISTENER_WAS_NOT_FOUND = -1;
    private boolean isRunning;

    public interface SpecificTaskListener {
        public void onInitializeTaskStart();

        public void onInitializeTaskSuccess();

        public void onInitializeTaskFail();

        /**
         * notice task finish
         */
        public void onTaskFinish();

    }

    @Override
    public void run() {
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    @Override
    public boolean cancel() {
        isRunning = false;
        return super.cancel();
    }

    public synchronized static void notifyListeners4SuccessEventOrFailEvent(
            boolean success, List<SpecificTaskListener> listeners) {
        // A null or empty list is only logged. Otherwise each listener gets the success callback
        // or the failure callback, chosen by the flag.
        if (listeners == null || listeners.size() == 0) {
            LogUtil.v("Listeners is empty");
            return;
        }
        for (SpecificTaskListener tmp : listeners) {
            if (success) {
                tmp.onInitializeTaskSuccess();
            } else {
                tmp.onInitializeTaskFail();
            }
        }
    }

    public synchronized static void notifyListeners4FinishEvent(
            List<SpecificTaskListener> listeners) {
        if (listeners == null || listeners.size() == 0) {
            LogUtil.v("Listeners is empty");
            return;
        }
        for (SpecificTaskListener tmp : listeners) {
            tmp.onTaskFinish();
        }
        // Clears the caller's own list after notifying, so each listener hears of a finish once
        // per registration. The list must be mutable, or clear throws
        // UnsupportedOperationException.
        listeners.clear();
    }

}
