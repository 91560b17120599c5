/*
 * Distinguishes ordinary HTTP requests from downloads for IHttpRequester implementations.
 */
package com.nq.sdk.common.http;

public enum IHttpRequester$HttpRequestType {
		NORMAL,
		DOWNLOAD;
	}
