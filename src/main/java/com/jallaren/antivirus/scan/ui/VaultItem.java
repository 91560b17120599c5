/*
 * Serializable holder for an app's package name, display name and icon. The icon is transient, so
 * it is not serialized and reads back as null until setIcon is called again.
 */
package com.jallaren.antivirus.scan.ui;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class VaultItem implements Serializable
{
    
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable even when the class
	 * changes.
	 */
	private static final long serialVersionUID = 6512977060624229515L;
	String pkgName;
    String appName;
    transient Drawable icon;
    
    public VaultItem(String mPkgName,String mAppName)
    {
        this.pkgName = mPkgName;
        this.appName = mAppName;
    }
    
    public String getAppName()
    {
        return appName;
    }
    
    public Drawable getIcon()
    {
        return icon;
    }
    
    public String getPkgName()
    {
        return pkgName;
    }
    
    public void setAppName(String mAppName)
    {
        appName = mAppName;
    }
    
    public void setIcon(Drawable mIcon)
    {
        icon = mIcon;
    }
    
    public void setPkgName(String mPkgName)
    {
        pkgName = mPkgName;
    }
}
