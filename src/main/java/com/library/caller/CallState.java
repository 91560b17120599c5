/*
 * Phone call states: ringing, off-hook, outgoing call and idle.
 */
package com.library.caller;

public enum CallState {
    RINGING, OFFHOOK, OUTCALL, IDLE
}
