package com.jallaren.antivirus.scan.ui;

/**
 * One app icon on the scan screen: its package, whether it is a threat, and its stored size.
 */
public class ScanAppInfo {
    /**
     * A new instance has no package and counts as a non-threat until the setters run.
     */
    private String pkgName;
    private boolean virus;
    private String appSize;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isVirus() {
        return virus;
    }

    public void setVirus(boolean virus) {
        this.virus = virus;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }
}
