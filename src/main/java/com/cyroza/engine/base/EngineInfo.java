package com.cyroza.engine.base;

import com.cyroza.engine.report.info.BaseEvent;
import com.cyroza.engine.util.SafeStrings;

/**
 * One "#E;" record per scanned file: path, signature library version, app version, app name and
 * last update time.
 */
public final class EngineInfo extends BaseEvent {
    private final String path;
    private final String sigLibVersion;
    /**
     * Holds the app version of the record.
     */
    private String sigVersion;
    private String signer;
    private String lastModified;

    public EngineInfo(String path, String sigLibVersion) {
        this.path = path;
        this.sigLibVersion = sigLibVersion;
    }

    public void setSigVersion(String sigVersion) {
        this.sigVersion = sigVersion;
    }

    /** The app label (PackageUtils.getSigner). */
    public void setSigner(String signer) {
        this.signer = signer;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Returns the value given to setSigner.
     */
    public String getAppName() {
        return signer;
    }

    @Override
    public String toRecord() {
        // Fields not set yet reach sanitize as null.
        return "#E;" + SafeStrings.sanitize(path) + ';' + SafeStrings.sanitize(sigLibVersion) + ';'
                + SafeStrings.sanitize(sigVersion) + ';' + SafeStrings.sanitize(signer) + ';'
                + SafeStrings.sanitize(lastModified);
    }
}
