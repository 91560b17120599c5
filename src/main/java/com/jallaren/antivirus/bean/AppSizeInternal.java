package com.jallaren.antivirus.bean;

import org.litepal.crud.DataSupport;

/**
 * Stored size of an installed package (one row per package name).
 */
public class AppSizeInternal extends DataSupport {

    /**
     * LitePal maps each field to a column of the same name, so renaming one changes the stored
     * table.
     */
    private String packageName;
    private String packageSize;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }
}
