package com.nq.sdk.kr;

import android.content.Context;

import com.nq.sdk.kr.data.KeyValueStore;
import com.nq.sdk.kr.data.info.AppInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * <p>
 * The Class AnalyticsAgent.<br />
 * </p>
 */
public class AnalyticsAgent {

	/**
	 * partner default value.<br />
	 */
	private static final String DEFAULT_PARTNER = "0";

	/**
	 * platform id default value.<br />
	 */
	private static final String DEFAULT_PLATFORM_ID = "351";

	/**
	 * sub channel default value.<br />
	 */
	private static final String DEFAULT_SUB_CHANNEL = "";

	/**
	 * nq uid default value.<br />
	 */
	private static final String DEFAULT_NQ_UID = "";
	
	/**
	 * Session key default value.<br />
	 */
	private static final String DEFAULT_SESSION_KEY = "";

	/**
	 * get appid.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @return the value of appId
	 * 
	 * @see com.nq.sdk.kr.data.info.AppInfo#getAppId(Context)
	 */

	public static String getAppId(Context context) {
		// Calls AppInfo directly and does not read the key-value store.
		return AppInfo.getAppId(context);
	}

	/**
	 * get the value of nqUid.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @return the value of NqUid
	 * 
	 * @see com.nq.sdk.kr.AnalyticsAgent#DEFAULT_NQ_UID
	 */

	public static String getNqUid(Context context) {
		// Every getter and setter pair must use the same numeric key; here "00012" holds nqUid.
		return getValue(context, "00012", DEFAULT_NQ_UID);
	}

	/**
	 * get the value of partner.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @return the value of partner
	 * 
	 * @see com.nq.sdk.kr.AnalyticsAgent#DEFAULT_PARTNER
	 */

	public static String getPartner(Context context) {
		return getValue(context, "00004", DEFAULT_PARTNER);
	}

	/**
	 * get the value of platformID.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @return the value of platformID
	 * 
	 * @see com.nq.sdk.kr.AnalyticsAgent#DEFAULT_PLATFORM_ID
	 */

	public static String getPlatformID(Context context) {
		// "00002" holds the platform id and falls back to "351" when nothing is stored.
		return getValue(context, "00002", DEFAULT_PLATFORM_ID);
	}

	/**
	 * get the value of referrer.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @return the value of referrer
	 */

	public static String getReferrer(Context context) {
		// The empty default is written inline rather than taken from a named constant.
		return getValue(context, "00008", "");
	}

	/**
	 * get the valued of sessionKey.<br />
	 * 
	 * @param context
	 * 		{@link android.content.Context}
	 * 
	 * @return the value of sessionKey
	 * 
	 * @see com.nq.sdk.kr.AnalyticsAgent#DEFAULT_SESSION_KEY
	 */
	
	public static String getSessionKey(Context context) {
		return getValue(context, "00013", DEFAULT_SESSION_KEY);
	}
	
	/**
	 * get the value of SubChannel.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @return the value of SubChannel
	 * 
	 * @see com.nq.sdk.kr.AnalyticsAgent#DEFAULT_SUB_CHANNEL
	 */

	public static String getSubChannel(Context context) {
		return getValue(context, "00006", DEFAULT_SUB_CHANNEL);
	}

	/**
	 * return one value of the key-value store base on the key and defaultValue.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * @param key	
	 * 		  the key to read.	
	 * @param defaultValue
	 * 		  defaultValue of the key
	 * 
	 * @return the value of the key, or the defaultValue.
	 * 
	 * @see {@link com.nq.sdk.kr.data.KeyValueStore}
	 */
	private static String getValue(Context context, String key, String defaultValue) {
		// The stored value is returned when present, otherwise defaultValue.
		return KeyValueStore.getInstance(context).getValue(key, defaultValue);
	}

	/**
	 * get current version name of app.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @return the value of versionName
	 * 
	 * @see com.nq.sdk.kr.data.info.AppInfo#getVersionName(Context)
	 */

	public static String getVersionName(Context context) {
		return AppInfo.getVersionName(context);
	}

	/**
	 * end the session.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @see com.nq.sdk.kr.SessionReporter#endSession(Context)
	 */

	public static void onEndSession(Context context) {

		try {
			// Exceptions are printed and swallowed so that analytics failures never reach the
			// caller; the other session methods follow the same rule.
			SessionReporter.endSession(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * report a new user.<br />
	 * 
	 * @param context
	 * 		{@link android.content.Context}
	 * 
	 * @see {@link com.nq.sdk.kr.SessionReporter#newUser(Context)}
	 */

	public static void onNewUser(Context context) {
		try {
			SessionReporter.newUser(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * start the session.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @see com.nq.sdk.kr.SessionReporter#startSession(Context)
	 */

	public static void onStartSession(Context context) {
		try {
			SessionReporter.startSession(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * report a subscribed user.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @see com.nq.sdk.kr.SessionReporter#subscribeUser(Context)
	 */

	public static void onSubscribeUser(Context context) {
		try {
			SessionReporter.subscribeUser(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * set key-value in the key-value store.<br />
	 * @param context 
	 * 		  {@link android.content.Context}
	 * @param key
	 * 		  the key to write.<br />
	 * @param value
	 * 		  the value to write.<br />
	 * 
	 */

	private static void setKeyValue(Context context, String key, String value) {
		KeyValueStore.getInstance(context).setValue(key, value);
	}

	/**
	 * set the value of nqUid.
	 * @param context 
	 * 		  {@link android.content.Context}
	 * @param nqUid
	 * 		  	the value of nqUid
	 */
	public static void setNqUid(Context context, String nqUid) {
		setKeyValue(context, "00012", nqUid);
	}

	/**
	 * set the value of partner.<br />
	 * @param context 
	 * 		  {@link android.content.Context}
	 * @param partner
	 * 		  	the value of partner
	 */
	public static void setPartner(Context context, String partner) {
		setKeyValue(context, "00004", partner);
	}
	
	/**
	 * set the value of platformID.<br />
	 * @param context 
	 * 		  {@link android.content.Context}
	 * @param platformId
	 * 		  	the value of platformId
	 */
	public static void setPlatformID(Context context, String platformId) {
		setKeyValue(context, "00002", platformId);
	}

	/**
	 * set the value of referrer.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @param referrer
	 *		  referrer you will set
	 */
	public static void setReferrer(Context context, String referrer) {
		try {
			// Decoding and then re-encoding stores a single level of encoding whether or not the
			// input was already encoded, for example "a%20b" and "a b" both become "a+b".
			referrer = URLDecoder.decode(referrer, "UTF-8");
			referrer = URLEncoder.encode(referrer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A null referrer makes URLDecoder throw NullPointerException, which is not caught here.
		setKeyValue(context, "00008", referrer);
	}

	/**
	 * set the value of sessionKey.<br />
	 * @param context 
	 * 		  {@link android.content.Context}
	 * @param sessionKey
	 * 		  	the value of sessionKey
	 */
	public static void setSessionKey(Context context, String sessionKey) {
		setKeyValue(context, "00013", sessionKey);
	}

	/**
	 * set the value of subChannel.<br />
	 * 
	 * @param context 
	 * 		  {@link android.content.Context}
	 * 
	 * @param subChannel
	 *		  subChannel you will set
	 */
	public static void setSubChannel(Context context, String subChannel) {
		setKeyValue(context, "00006", subChannel);
	}
}
