/*
 * Extends IHttpRequester without adding any members.
 */
package com.ixtetec.common.http;

public interface IHttpsRequester extends IHttpRequester {

}
