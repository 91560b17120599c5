/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  listener.AdError, a failure kind
 * with the details the adapters append.
 */
package com.tornerel.ads.core.api.listener;

public class AdError {
    private final int code;
    private String message;

    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError(0, "Internal Error");
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(1, "Invalid Request");
    }

    public static AdError NETWORK_ERROR() {
        return new AdError(2, "Network Error");
    }

    public static AdError NO_FILL() {
        return new AdError(3, "No Fill");
    }

    public static AdError TIMEOUT() {
        return new AdError(4, "Timeout");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AdError appendError(String detail) {
        message = message + ", " + detail;
        return this;
    }

    public AdError appendError(int networkCode) {
        return appendError("code " + networkCode);
    }

    public AdError appendError(int networkCode, String detail) {
        return appendError("code " + networkCode + " " + detail);
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
