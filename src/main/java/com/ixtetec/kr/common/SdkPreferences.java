/*
 * Wraps one private SharedPreferences file, "krsdkconfig", behind typed getters and setters for
 * SDK state such as the app id, session times and upgrade data. getInstance hands out one lazily
 * built instance. Its Editor is created once in the constructor and reused by every setter, and
 * each write is flushed through commit(). When the underlying objects are null, setters do nothing
 * and getters return fixed fallbacks. Keys are the short numeric strings declared further down.
 */
package com.ixtetec.kr.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class SdkPreferences {

	public void setString(String key, String value) {
		// The shared Editor holds the change and commit() flushes it at once, so each setter
		// persists its own value before returning.
		if (mEditor != null) {
			mEditor.putString(key, value);
			commit(mEditor);
		}
	}
	
	public String getString(String key, String defaultValue) {
		// When mPref is null this returns "" and ignores defaultValue; the other getters likewise
		// fall back to 0 or false.
		return (mPref != null) ? mPref.getString(key, defaultValue) : "";
	}
	
	/**
	 * Setters accept any key type and store the value under key.toString().
	 */
	public <T> void setLong(T key, long value) {
		if (mEditor == null) {
			return;
		}
		
		mEditor.putLong(key.toString(), value);
        commit(mEditor);
	}
	
	public <T> void setInt(T key, int value) {
		if (mEditor == null) {
			return;
		}
		
		mEditor.putInt(key.toString(), value);
        commit(mEditor);
	}
	
	public <T> long getLong(T key, long defaultValue) {
		if (mPref == null) {
			return 0;
		}
		
		// The key is cast rather than converted, so getters need a String key such as the
		// constants below; any other type throws ClassCastException.
		return mPref.getLong((String) key, defaultValue);
	}
	
	public <T> int getInt(T key, int defaultValue) {
		if (mPref == null) {
			return 0;
		}
		
		return mPref.getInt((String) key, defaultValue);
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
		
		return mPref.getBoolean((String) key, defaultValue);
	}
	
	public boolean contains(String key) {
		if (mPref == null) {
			return false;
		}
		
		return mPref.contains(key);
	}
	
	public void remove(String key) {
		if (mPref == null) {
			return;
		}
		
		mEditor.remove(key);
		commit(mEditor);
	}
	
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;

	private static SdkPreferences mPreferences;
	
	/**
	 * Synchronized so that concurrent first calls build a single instance; the Context of the
	 * first call is the one that opens the file.
	 */
	public synchronized static SdkPreferences getInstance(Context context) {
		if (null == mPreferences) {
			mPreferences = new SdkPreferences(context);
		}
		
		return mPreferences;
	}
	
	/**
	 * The constructor is public, so extra instances can be made; they open the same file, but each
	 * one has its own Editor.
	 */
	public SdkPreferences(Context context) {
		mPref = context.getSharedPreferences("krsdkconfig", Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}
	
	/**
	 * config key
	 */
	
	// 应用id
	private static final String APP_ID_KEY = "00001";
	// 平台id
	public static final String PLATFORMID_KEY = "00002";
	// 版本名
	public static final String VERSIONNAME_KEY = "00003";
	// 运营商
	public static final String PARTNER_KEY = "00004";
	// 上次session结束时间
	public static final String LAST_SESSION_END_TIME = "00005";
	// 子频道id
	public static final String SUB_CHANNEL_KEY = "00006";
	// 上次插入session的时间
	public static final String LAST_SESSION_POST_TIME_KEY = "00007";
	// 是否已上传referrer
	public static final String REFERRER_KEY = "00008";
	// 是否已为上传设置过定时alarm
	public static final String LAST_SET_UPLOAD_ALARM_KEY = "00009";
    // 上次上传数据是否才插入新用户
    public static final String NEW_USER_SAVED_KEY = "NEW_USER_SAVED_KEY"; 
    // 首次使用时间
    public static final String FIRST_USE_TIME = "00022"; 
	// 最近一次活跃用户时间
	public static final String LATEST_ALIVE_USER_TIME = "00010";
	// 上次重试时间
	public static final String LATEST_RETRY_TIME = "00011";
	// UID
    public static final String UID_KEY = "00012";
    // session
    public static final String SESSION_KEY = "00013";
    // 上次认证时间
    public static final String LAST_AUTHENTICATE_TIME = "00014";
    // 认证密钥
    public static final String AUTHENTICATE_KEY = "00015";
    // 最新版本代码
    public static final String UPGRADE_LATEST_VERSION_CODE = "00016";
    // 上次检查是否有版本升级的时间
    public static final String LAST_GET_UPGRADE_TIME = "00017";
    // 更新检查的间隔
    public static final String UPGRADE_CHECK_INTERVAL = "00018";
    // 指向应用商店的url
    public static final String UPGRADE_ACTION_MARKET_LINK = "00019";
    // 指向apk资源的url
    public static final String UPGRADE_ACTION_APK_LINK = "00020";
    // 上次显示升级提示的时间
    public static final String LAST_SHOW_UPGRADE_TIME = "00021";

	public String getAppId() {
		// Returns "" when no app id has been stored.
		return mPref.getString(APP_ID_KEY, "");
	}

	public void setAppId(String appId) {
		// Null or empty input is stored as "", so this setter never writes null.
		mEditor.putString(APP_ID_KEY, TextUtils.isEmpty(appId) ? "" : appId);
        commit(mEditor);
	}

    private void commit(SharedPreferences.Editor editor) {
		// apply() exists from Gingerbread onward and writes to disk asynchronously; older versions
		// fall back to the blocking commit().
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
    }
}
