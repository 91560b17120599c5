package com.nq.sdk.common.http;

import java.io.InputStream;

/**
 * Contract for a single HTTP request: it is executed, can be cancelled, and its raw response bytes
 * are passed to handleResponse.
 */
public interface IHttpRequester {
	
	public abstract int getResponseCode();

	public abstract String getUrl();

	public abstract int execute(InputStream is, Object... params);

	public abstract IHttpRequester$HttpRequestType getRequestType();

	public abstract byte[] getResponseBytes();

	public abstract String getErrorMessage();

	public void cancel();

	/**
	 * check task if is canceled
	 * 
	 * @return true means task is canceled
	 */
	public boolean isCancelled();

	/**
	 * handle response result
	 */
	public boolean handleResponse(byte[] response);

	/**
	 * set the result code of this request.
	 */
	public void setResultCode(IHttpRequester$ResultCode resultCode);
}
