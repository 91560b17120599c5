package com.jallaren.antivirus.bean;

import org.litepal.crud.DataSupport;

/**
 * A Wi-Fi network that has been checked, stored by its SSID.
 */
public class WifiInfoBean extends DataSupport {

    /**
     * LitePal stores this field as the SSID column.
     */
    private String SSID;

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
}
