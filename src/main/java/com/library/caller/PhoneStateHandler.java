package com.library.caller;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.library.caller.utils.DebugLog;
import com.library.caller.utils.PreferenceStore;

/**
 * Follows the call through the PHONE_STATE broadcasts. The state is kept in PreferenceStore
 * because each broadcast reaches a new receiver, possibly in a new process.
 */
public class PhoneStateHandler {
    /**
     * These three keys and Intent.EXTRA_PHONE_NUMBER are all removed at IDLE, so each call starts
     * from empty state.
     */
    private static final String KEY_RINGING = "key_call_ringing";
    private static final String KEY_INCOMING_NUMBER = "key_call_incoming_number";
    private static final String KEY_OFFHOOK_TIME = "key_call_offhook_time";

    /**
     * Returns the ended call at IDLE (number, in/out, talk time and end time), else null.
     * The receiver passes false for fromListener; nothing passes true.
     */
    public static CallerInfo handleCallState(String state, String number, boolean fromListener) {
        PreferenceStore store = PreferenceStore.getDefault();
        CallState callState = null;
        CallerInfo info = null;

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            store.putBoolean(KEY_RINGING, true);
            // An empty number keeps any number already stored for this call.
            if (!TextUtils.isEmpty(number)) {
                store.putString(KEY_INCOMING_NUMBER, number);
            }
            callState = CallState.RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // The broadcast can come twice; the first one marks the start of the talk.
            if (store.getLong(KEY_OFFHOOK_TIME) == 0) {
                store.putLong(KEY_OFFHOOK_TIME, System.currentTimeMillis());
            }
            // Off hook without ringing before is a call this phone made.
            callState = store.getBoolean(KEY_RINGING) ? CallState.OFFHOOK : CallState.OUTCALL;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            // A call that rang counts as IN even if it was never answered; its talk time is then
            // 0.
            boolean incoming = store.getBoolean(KEY_RINGING);
            // Talk time is IDLE time minus the first OFFHOOK time. For example, off hook at 1000
            // ms and idle at 61000 ms gives 60000 ms.
            long offhookTime = store.getLong(KEY_OFFHOOK_TIME);
            // A repeated IDLE finds the state already cleared and reports no call.
            if (incoming || offhookTime > 0) {
                long now = System.currentTimeMillis();
                if (TextUtils.isEmpty(number)) {
                    // For an outgoing call the number comes from the key
                    // Intent.EXTRA_PHONE_NUMBER, which this method only reads and removes, never
                    // writes. It may be null.
                    number = store.getString(incoming ? KEY_INCOMING_NUMBER : Intent.EXTRA_PHONE_NUMBER);
                }
                info = new CallerInfo(number, incoming ? CallType.IN : CallType.OUT,
                        offhookTime > 0 ? now - offhookTime : 0);
                info.setTimestamp(now);
            }
            // Cleared even when no call is reported, so a stray IDLE leaves nothing for the next
            // call.
            store.remove(KEY_RINGING);
            store.remove(KEY_INCOMING_NUMBER);
            store.remove(KEY_OFFHOOK_TIME);
            store.remove(Intent.EXTRA_PHONE_NUMBER);
            callState = CallState.IDLE;
        }
        DebugLog.debug("callState:" + callState, info);

        // Listeners hear every recognised state, with info null except at a reported IDLE. An
        // unknown state leaves callState null and notifies no one.
        CallStateListener listener = CallerManager.getCallStateListener();
        if (listener != null && callState != null) {
            listener.onStateChange(callState, info);
        }
        return info;
    }
}
