/*
 * Wraps android.util.Log so each message is tagged with the calling file name and prefixed with
 * the caller's method and line. Every method first checks the global switch and the level
 * threshold. It then captures a stack trace, stores the caller's location in static fields and
 * formats the message from them.
 */
package com.ixtetec.xp.common.util;

import android.util.Log;

import com.ixtetec.CommonDefine;

/**
 * 
 * [Summary]<br>
 * the log wrapper api.
 */
public class LogUtil {
	
	public static boolean isDebuggable()
	{
		return CommonDefine.PRINT_LOG;
	}
		
	/**
	 * Threshold on the Log priority scale: setting it to Log.WARN, for instance, silences i, d and
	 * v, while w and e still print.
	 */
	public static int logLevel = Log.VERBOSE;
	
	static String PREFIX = "xpsdk";
	private LogUtil()
	{
		
	}
	
	/**
	 * Written by getMethodNames and read by createLog within the same logging call.
	 */
	static String className;
	static String methodName;
	static int lineNumber;

	private static String createLog(Object log) {

		StringBuffer buffer = new StringBuffer();
		buffer.append(methodName);
		// Output looks like "onCreate(Main.java:42)  message".
		buffer.append("(").append(className).append(":").append(lineNumber).append(")  ");
		buffer.append(log);

		return buffer.toString();
	}

	private static void getMethodNames(StackTraceElement[] sElements) {
		// Frame 0 is the logging method that created the Throwable, so frame 1 is the code that
		// called it.
		className = sElements[1].getFileName();
		methodName = sElements[1].getMethodName();
		lineNumber = sElements[1].getLineNumber();
	}

	public static void e(Object message) {
		if (!isDebuggable() || logLevel > Log.ERROR)
			return;
		getMethodNames(new Throwable().getStackTrace());
		Log.e(className, createLog(message));
	}
	
	public static void e(Throwable t) {
		if (!isDebuggable() || logLevel > Log.ERROR)
			return;
		getMethodNames(new Throwable().getStackTrace());
		Log.e(className, createLog(""), t);
	}
	
	public static void i(Object message) {
		if (!isDebuggable() || logLevel > Log.INFO)
			return;
		getMethodNames(new Throwable().getStackTrace());
		Log.i(className, createLog(message));
	}

	public static void d(Object message) {
		if (!isDebuggable() || logLevel > Log.DEBUG)
			return;
		getMethodNames(new Throwable().getStackTrace());
		Log.d(className, createLog(message));
	}

	public static void v(Object message) {
		if (!isDebuggable() || logLevel > Log.VERBOSE)
			return;
		getMethodNames(new Throwable().getStackTrace());
		Log.v(className, createLog(message));
	}

	public static void w(Object message) {
		if (!isDebuggable() || logLevel > Log.WARN)
			return;
		getMethodNames(new Throwable().getStackTrace());
		Log.w(className, createLog(message));
	}

	public static void w(Throwable e) {
		if (!isDebuggable() || logLevel > Log.WARN)
			return;
		getMethodNames(new Throwable().getStackTrace());
		Log.w(className, createLog(""), e);
	}

}
