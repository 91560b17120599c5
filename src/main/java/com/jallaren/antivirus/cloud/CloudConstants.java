/*
 * Public static defaults: an integer flag of 1 and string state codes "1", "2" and "0".
 */
package com.jallaren.antivirus.cloud;

public class CloudConstants {

	public static int DEFAULT_FLAG = 1;
	public static String DEFAULT_STATE_ON = "1";
	public static String STATE_PENDING = "2";
	public static String STATE_ON = "1";
	public static String STATE_OFF = "0";
	
}
