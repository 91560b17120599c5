/*
 * Describes one request for HttpQueue and HttpHandlerNew: it supplies the URL, body, type,
 * priority and cancel state, and receives callbacks in order. These are onPreProcess, then
 * onResponseBytes for NORMAL or onResponseDownloadStream for DOWNLOAD when a body is read, then
 * onCompleted with the ResultCode.
 */
package com.ixtetec.common.http;

import java.io.InputStream;
import java.io.RandomAccessFile;

public interface IHttpRequester {

  /**
   * Larger values are served first from HttpQueue's pending list; PRIORITY_NOW also skips the
   * two-request limit there.
   */
  public static final int PRIORITY_LOW = 1;
  public static final int PRIORITY_DETAULT = 2;
  public static final int PRIORITY_HIGH = 3;
  public static final int PRIORITY_NOW = 4;

  /**
   * Return values of onResponseDownloadStream; HttpHandlerNew maps 0 to SUCCESS, 3 to STEAMCHANGE,
   * and any other value, including DOWNLOAD_CANCEL, to FAILED.
   */
  public final static int DOWNLOAD_SUCCESS = 0;
  public final static int DOWNLOAD_FAILED = 1;
  public final static int DOWNLOAD_CANCEL = 2;
  public final static int DOWNLOAD_STEAMCHANGE = 3;

  /**
   * NORMAL selects the POST path in HttpHandlerNew; DOWNLOAD selects the GET path that streams the
   * body.
   */
  public static enum HttpRequestType {NORMAL, DOWNLOAD};

  /**
   * CANCEL is set only when isCanceled is true before a NORMAL request connects, and UNKNOWN
   * remains when no path stored a result.
   */
  public static enum ResultCode {UNKNOWN, SUCCESS, FAILED, CANCEL, STEAMCHANGE};

  /**
   * 获取整个url（含查询参数）
   */
  public String getURL();

  /**
   * 获取二进制数据请求内容
   */
  public byte[] getRequestBytes();

  public RandomAccessFile getUploadFile();

  /**
   * 获取发送请求方式
   */
  public String getHttpRequestMethod();

  /**
   * 获取请求内容长度
   */
  public String getHttpContentLength();

  /**
   * 获取请求类型
   */
  public String getHttpContentType();

  public String getHttpAccept();

  public String getHttpContentRange();

  public String getHttpRange();
  public String getHttpRefer();

  /**
   * 获取请求了类型
   */
  public HttpRequestType getHttpRequestType();

  /**
   * 检查请求是否已经被取消
   * @return true : request is canceled, false : request is valid.
   */
  public boolean isCanceled();

  /**
   * 获取请求处理优先级
   */
  public int getProcessPriority();

  /**
   * 处理之前的回调
   */
  public void onPreProcess();

  /**
   * 处理http返回的数据
   * @param responseBody 返回数据内容
   */
  public boolean onResponseBytes(byte[] responseBody);

  /**
   * 可从回调中获取InputStream，处理下载内容
   */
  public int onResponseDownloadStream(InputStream inputStream, Object... objects);

  /**
   * 提供明确的回调，处理已经完成的的请求
   * @param resultCode ResultCode
   */
  public void onCompleted(ResultCode resultCode);

  /**
   * 返回进度变化
   */
  public void onProgressChanged(long currentStep,long totalStep);

}
