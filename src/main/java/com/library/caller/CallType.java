/*
 * Direction of a call, incoming or outgoing.
 */
package com.library.caller;

public enum CallType {
    IN, OUT
}
