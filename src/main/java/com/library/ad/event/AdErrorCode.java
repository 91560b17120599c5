package com.library.ad.event;

/**
 * The values of load error events (203).
 */
public interface AdErrorCode {
    int UNKNOWN = 0;
    int LOAD_FAIL = 1;
    /**
     * An alias: LOAD_FAILED and LOAD_FAIL are both 1.
     */
    int LOAD_FAILED = LOAD_FAIL;
    /**
     * Events carry these as decimal text, e.g. "5" for no fill.
     */
    int INVALID_ID = 2;
    int INTERNAL_ERROR = 3;
    int NETWORK_ERROR = 4;
    int NO_FILL = 5;
    int OTHER_ERROR = 6;
}
