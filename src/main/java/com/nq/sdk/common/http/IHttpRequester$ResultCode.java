/*
 * Outcomes an IHttpRequester can record through setResultCode.
 */
package com.nq.sdk.common.http;

public enum IHttpRequester$ResultCode {
		UNKNOWN,
		SUCCESS,
		FAILED,
		CANCEL,
		STEAMCHANGE;
	}
