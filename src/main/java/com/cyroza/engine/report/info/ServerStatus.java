/*
 * Holds one server-interaction record, filled through its setters, and turns it into a single
 * semicolon-separated text line that starts with "#SERVERSTATUS". describe() and toString() return
 * the same text. generateRequestId() stores a hashed timestamp, which becomes the last field.
 * Every string field passes through SafeStrings.sanitize before it is joined, and the stack field
 * is emptied when the code is "00000".
 */
package com.cyroza.engine.report.info;

import android.text.TextUtils;

import com.cyroza.engine.util.SafeStrings;
import com.cyroza.engine.util.hash.HashUtil;

public final class ServerStatus
  extends BaseEvent
{
  /**
   * Kept in milliseconds; toString divides by 1000, so 12345678 is written as 12345.
   */
  private long time;
  private String name;
  private String code;
  private int type;
  private int status;
  private String ip;
  private String mac;
  private String address;
  private String detail;
  private long start;
  private long end;
  private long reserved;
  private long upload;
  private long download;
  private String remark;
  private String stack;
  private String requestId;
  
  @Override
  public final String describe()
  {
    return toString();
  }
  
  public final String generateRequestId()
  {
    // The input is the current millisecond count as decimal text. The result is stored as well as
    // returned, so a later toString emits the same id.
    this.requestId = HashUtil.encodeString(String.valueOf(System.currentTimeMillis()));
    return this.requestId;
  }
  
  public final int getType()
  {
    return this.type;
  }
  
  public final void setAddress(String address)
  {
    this.address = address;
  }
  
  public final void setCode(String code)
  {
    this.code = code;
  }
  
  public final void setDetail(String detail)
  {
    this.detail = detail;
  }
  
  public final void setDownload(long download)
  {
    this.download = download;
  }
  
  public final void setEnd(long end)
  {
    this.end = end;
  }
  
  public final void setIp(String ip)
  {
    this.ip = ip;
  }
  
  public final void setMac(String mac)
  {
    this.mac = mac;
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final void setRemark(String remark)
  {
    // A null or empty remark is stored unchanged; sanitize deals with it in toString.
    if (!TextUtils.isEmpty(remark)) {
      // Every CR or LF becomes "-hh-" so the remark cannot split the record across lines, e.g.
      // "a\r\nb" becomes "a-hh--hh-b".
      remark = remark.replaceAll("[\\r|\\n]", "-hh-");
    }
    this.remark = remark;
  }
  
  public final void setStack(String stack)
  {
    this.stack = stack;
  }
  
  public final void setStart(long start)
  {
    this.start = start;
  }
  
  public final void setStatus(int status)
  {
    this.status = status;
  }
  
  public final void setTime(long time)
  {
    this.time = time;
  }
  
  public final void setType(int type)
  {
    this.type = type;
  }
  
  public final void setUpload(long upload)
  {
    this.upload = upload;
  }
  
  @Override
  public final String toString()
  {
    // The stack is left out for the success code "00000".
    String stackText = ((this.code != null) && (this.code.equals("00000"))) ? "" : SafeStrings.sanitize(this.stack);
    // The header is followed by 17 fields, each ended by ';'. In this text a field is known only
    // by its position, so changing the order or adding a field shifts every later value.
    return "#SERVERSTATUS" + ';' + this.time / 1000L + ';' + SafeStrings.sanitize(this.name) + ';' + SafeStrings.sanitize(this.code) + ';' + this.type + ';' + this.status + ';' + SafeStrings.sanitize(this.ip) + ';' + SafeStrings.sanitize(this.mac) + ';' + SafeStrings.sanitize(this.address) + ';' + SafeStrings.sanitize(this.detail) + ';' + this.start + ';' + this.end + ';' + this.reserved + ';' + this.upload + ';' + this.download + ';' + SafeStrings.sanitize(this.remark) + ';' + stackText + ';' + SafeStrings.sanitize(this.requestId) + ';';
  }
}
