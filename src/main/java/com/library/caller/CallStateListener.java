package com.library.caller;

/**
 * Set through CallerManager.setCallStateListener, one at a time.
 */
public interface CallStateListener {
    /**
     * callerInfo is only set at IDLE after a call took place.
     */
    void onStateChange(CallState callState, CallerInfo callerInfo);
}
