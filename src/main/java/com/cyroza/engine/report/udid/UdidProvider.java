/*
 * Forwards three UDID lookups and an availability check to a static UdidSource. It answers "ERR_D"
 * when no source is set or the source returns an empty id. Every method is synchronized on the
 * class, so reads of source are serialized.
 */
package com.cyroza.engine.report.udid;

import android.text.TextUtils;

public final class UdidProvider
{
  /**
   * While this is null, isAvailable is false and every getter returns "ERR_D".
   */
  private static UdidSource source;
  
  public static synchronized boolean isAvailable()
  {
    return source != null && source.isAvailable();
  }
  
  public static synchronized String getPrimaryUdid()
  {
    if (source == null) {
      return "ERR_D";
    }
    String udid = source.getPrimaryUdid();
    // Empty and null answers are both turned into "ERR_D", so callers never receive an empty id.
    if (TextUtils.isEmpty(udid)) {
      return "ERR_D";
    }
    return udid;
  }
  
  public static synchronized String getSecondaryUdid()
  {
    if (source == null) {
      return "ERR_D";
    }
    String udid = source.getSecondaryUdid();
    if (TextUtils.isEmpty(udid)) {
      return "ERR_D";
    }
    return udid;
  }
  
  public static synchronized String getTertiaryUdid()
  {
    if (source == null) {
      return "ERR_D";
    }
    String udid = source.getTertiaryUdid();
    if (TextUtils.isEmpty(udid)) {
      return "ERR_D";
    }
    return udid;
  }
}
