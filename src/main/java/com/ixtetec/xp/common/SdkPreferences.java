/*
 * Stores SDK settings and timestamps in a private SharedPreferences file named sdkconfig, normally
 * reached through one lazily created instance. Typed setters write through a single shared editor,
 * and each save goes through commit, which chooses a blocking commit or a background apply by
 * platform level. Getters read the same file with defaults supplied by the caller. Keys are short
 * opaque strings, so a read finds a value only when it uses the same constant as the write.
 */
package com.ixtetec.xp.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ixtetec.xp.common.util.LogUtil;

public class SdkPreferences {
	private static final String DEVICE_ID_KEY = "0000";
	private static final String APP_ID_KEY = "00002";
	private static final String APPINFO_UPLOADED = "00001";
	public static final String LAST_GET_PROMOTION_TASK_TIME = "00006";
	public static final String LAST_GET_CUSTOM_LIST_TIME = "00005";
	public static final String LAST_GET_REWARD_LIST_TIME = "LAST_GET_REWARD_LIST_TIME";

	public static final String CONNECT_SUCCESS_INTERVALS_TIME = "0050";
	public static final String CONNECT_FAIL_INTERVALS_TIME = "006";
	public static final String CONNECT_SUCCESS_PROMOTION_INTERVALS_TIME = "10001";
	public static final String CONNECT_NATIVE_SUCCESS_INTERVAL = "10005";
	public static final String CONNECT_POPUP_SUCCESS_INTERVAL = "10010";

	public static final String PROTOCOL_VERSION = "007";
	public static final String LAST_GET_NATIVE_TASK_TIME = "00007";
	public static final String LAST_GET_NATIVE_TASK_TIME_ALL = "00008";

	public static final String CONFIG_APK_FIRST = "009";

	public static final String XP_PROMOTION_CAMPAIGN_DISPLAY_PRIORITY = "011";
	public static final String XP_PROMOTION_LIST_MD5 = "012";
	public static final String XP_PUBLISHER_LANGUAGE = "013";
	public static final String XP_CLICK_PACKAGE_NAMES = "014";
	public static final String XP_CAMPAIGN_LOAD_TIME = "015";
	public static final String XP_CAMPAIGN_RENDER_TIME = "016";

	public static final String XP_AUTO_ACTIVE_REGEX_STRING = "017";
	public static final String ROTATE_INTERVALS_TIME = "018";
	public static final String XP_PROMOTION_LOAD_TIME = "019";
	public static final String XP_PROMOTION_RENDER_TIME = "020";
	public static final String XP_NATIVE_API_LOAD_TIME = "021";
	public static final String TRACKER_ID = "SDK_TRACKER_ID";
	private static final String NULL_DEVICE_ID_ID = "";
	/**
	 * One editor is reused for all writes; each setter puts its value and saves at once.
	 */
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;
	private static SdkPreferences mPreferences;

	public static synchronized SdkPreferences getInstance(Context context) {
		if (mPreferences == null) {
			mPreferences = new SdkPreferences(context);
		}
		return mPreferences;
	}

	/**
	 * The constructor is public, so callers can skip getInstance; such instances use the same file
	 * with their own editor.
	 */
	public SdkPreferences(Context context) {
		mPref = context.getSharedPreferences("sdkconfig",
				Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}

	/**
	 * 获取设备唯一标识码
	 * 
	 * @return 返回设备唯一标识码，为空，返回空字串
	 */
	public String getDeviceId() {
		return mPref.getString(DEVICE_ID_KEY, NULL_DEVICE_ID_ID);
	}

	public void setDeviceId(String deviceId) {
		mEditor.putString(DEVICE_ID_KEY,
				TextUtils.isEmpty(deviceId) ? "-1" : deviceId);
		commit(mEditor);
	}

	/**
	 * save applist uploaded time
	 * 
	 * @param time
	 */
	public void setAppInfoUploadedTime(long time) {
		mEditor.putLong(APPINFO_UPLOADED, time);
		commit(mEditor);
	}

	public String getAppId() {
		return mPref.getString(APP_ID_KEY, "");
	}

	public void setAppId(String appId) {
		// A null app id is stored as an empty string.
		mEditor.putString(APP_ID_KEY, TextUtils.isEmpty(appId) ? "" : appId);
		commit(mEditor);
	}

	public void setString(String key, String value) {
		if (mEditor == null) {
			return;
		}
		mEditor.putString(key, value);
		commit(mEditor);
	}

	public String getString(String key, String defaultStr) {
		// If preferences are missing, this returns "" instead of the caller's default.
		if (mPref != null) {
			return mPref.getString(key, defaultStr);
		} else {
			return "";
		}
	}

	public <T> void setLong(T key, long value) {
		if (mEditor == null) {
			return;
		}
		// Keys are converted with toString here, while the getters cast their key to String, so
		// reads expect String keys.
		mEditor.putLong(key.toString(), value);
		commit(mEditor);
	}

	public <T> long getLong(T key, long value) {
		if (mPref == null) {
			// Returns 0 rather than the given default when preferences are unavailable.
			return 0;
		}
		return mPref.getLong((String)key, value);
	}

	public <T> void setInt(T key, int value) {
		if (mEditor == null) {
			return;
		}
		mEditor.putInt(key.toString(), value);
		commit(mEditor);
	}

	public <T> int getInt(T key, int defaultValue) {
		if (mPref == null) {
			return 0;
		}
		return mPref.getInt((String)key, defaultValue);
	}


	public <T> void setBoolean(T key, boolean value) {
		if (mEditor == null) {
			return;
		}
		mEditor.putBoolean(key.toString(), value);
		commit(mEditor);
		
	}
	
	public <T> boolean getBoolean(T key, boolean defaultValue) {
		if (mPref == null) {
			return false;
		}
		return mPref.getBoolean((String)key, defaultValue);
	}


	/**
	 * clear storage
	 */
	public void clearAll() {
		// Removes every key in the file, including the device and app ids.
		mEditor.clear();
		commit(mEditor);
	}

	public static String getNativeTaskTimeKey(String id) {
		// Appends an underscore and the id's hashCode to the native task time key, so ids with
		// equal hashes share one entry; a null id throws NullPointerException.
		return LAST_GET_NATIVE_TASK_TIME + "_" + id.hashCode();
	}

	public void setApkFirst(String apk) {
		setString(CONFIG_APK_FIRST, apk);
	}

	/**
	 * CONFIG_APK_FIRST 为 "1" 时返回 true，默认为 "0"
	 * @return
	 */
	public boolean isApkFirst() {
		return "1".equals(getString(CONFIG_APK_FIRST, "0"));
	}

	public boolean contains(String key) {
		return mPref != null && mPref.contains(key);
	}

	public void initializeTaskTime() {
		// Zeroes the promotion, custom list and reward list fetch times; native task times stay as
		// they are.
		LogUtil.i("initialize task time to 0");
		this.setLong(LAST_GET_PROMOTION_TASK_TIME, 0);
		this.setLong(LAST_GET_CUSTOM_LIST_TIME, 0);
		this.setLong(LAST_GET_REWARD_LIST_TIME, 0);
	}
	
	@SuppressLint("NewApi")
	private void commit(SharedPreferences.Editor editor) {
		// commit blocks and returns a result; apply updates memory at once and writes to disk in
		// the background, and it exists only from API 9, hence the version check and the lint
		// suppression.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

}
