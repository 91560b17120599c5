/*
 * Stand-in for the TorneRel ad exchange (com.tornerel.ads.exchange):  ExchangeAdError, a failed exchange
 * request's code and message.
 */
package com.tornerel.ads.exchange;

public class ExchangeAdError {
    private final int code;
    private final String message;

    public ExchangeAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
