/* Stand-in for the DU ad SDK (com.duapps.ad): the error a native ad request reports. */
package com.duapps.ad;

public class AdError {

    /** The code this stand-in reports when no ad was handed for the place. */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorCode == NO_FILL_ERROR_CODE ? "No Fill" : "Error " + errorCode;
    }
}
