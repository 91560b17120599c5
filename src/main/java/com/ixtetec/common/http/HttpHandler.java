/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.ixtetec.common.http;

public class HttpHandler {
}
