package com.cyroza.engine.report.udid;

/** A source of device ids for UdidProvider. */
public interface UdidSource {
    boolean isAvailable();

    String getPrimaryUdid();

    String getSecondaryUdid();

    String getTertiaryUdid();
}
