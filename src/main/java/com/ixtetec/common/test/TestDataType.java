package com.ixtetec.common.test;

/**
 * test item enum
 */
public enum TestDataType {

	/**
	 * subscriber id (imsi)
	 * */
	IMSI,

	/**
	 * device imei
	 */
	IMEI,

	/**
	 * device android id
	 * */
	ANDROID_ID,

	/**
	 * os version
	 */
	OS_VERSION,

	/**
	 * wifi mac
	 * */
	WIFI_MAC,

	/**
	 * app id
	 */
	APP_ID,

	/**
	 * tracker id
	 * */
	TRACKER_ID,

	/**
	 * referrer value
	 * */
	REFERRER,

	/**
	 * platform id
	 * */
	PLATFORM_ID,
	/**
	 * app version name
	 * */
	VERSION_NAME,

	/**
	 * partner value
	 * */
	PARTNER,

	/**
	 * sub channel value
	 * */
	SUB_CHANNEL;

}
