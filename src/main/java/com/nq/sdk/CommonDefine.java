/*
 * Holds the SDK's process-wide settings as mutable statics: version constants, the logging and
 * extra-test-file flags, the current environment, and the service URLs. When the class loads, the
 * static block reads url.properties from the classpath and builds every URL field from the entries
 * for the current environment. changeEnv switches environment, sets both flags to match it, and
 * rebuilds the URLs. It then drops the campaign cache and the rows of both local databases. None
 * of the fields are synchronized, so all callers share one unguarded state.
 */
package com.nq.sdk;

import android.content.Context;

import com.nq.sdk.xp.common.CampaignManager;
import com.nq.sdk.xp.common.db.AdDatabase;
import com.nq.sdk.xp.common.db.EventDBAdapter;
import com.nq.sdk.xp.common.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CommonDefine {

	public static final String SDK_VERSION = "2.7.01";

	public static final String PROTOCOL_VERSION = SDK_VERSION;
	
	public static final String BUILD_VERSION = "2726";

	
	
	/**
	 * These are built by setUrlValue from the XP prefix of the current environment and stay null
	 * until it runs.
	 */
	public static String GET_CAMPAIGN_LIST_URL, GET_REWARD_LIST_URL, GET_CUSTOM_LIST_URL;
	public static String UPLOAD_EVENT_URL;
	public static String DOWNLOAD_APK_URL ;
	/**
	 * These are built by setUrlValue from the KR prefix of the current environment.
	 */
	public static String KR_URL, AUTHENTICATE_URL;

	public static final String NQ_XP_CUSTOM_CAMPAIGN_ID = "xp_campaign_id";

	public static final String NQ_XP_CUSTOM_CAMPAIGN_NAME = "xp_recommend_app_name";

	public static final String NQ_XP_CUSTOM_CAMPAIGN_PACKAGE = "xp_recommend_app_package_name";

	public static final String NQ_XP_REFERRER = "nq_xp_referrer";

	public static boolean PRINT_LOG = false;

	public static boolean ENABLE_EXTRA_TEST_FILE = false;
	
	/**
	 * This is declared above the static block, so it is already set when the block calls
	 * setUrlValue.
	 */
	private static EnvType CURRENT_ENV = EnvType.PRODUCTION;

	private static Properties PROPERTIES_URL = new Properties();

	private CommonDefine() {
	};

	public static void changeEnableExtraTestFile(boolean enable) {
		ENABLE_EXTRA_TEST_FILE = enable;
		LogUtil.print("CHANGE ENABLE EXTRA TEST FILE:" + ENABLE_EXTRA_TEST_FILE);
	}
	
	public static boolean changeEnv(EnvType env, Context context) {
		boolean flag = false;
		// If the requested environment is already active, this returns false and clears nothing. A
		// null env skips this check, matches no branch, and still clears the cache and databases,
		// but returns false.
		if (CURRENT_ENV.equals(env)) {
			LogUtil.print("current env:" + CURRENT_ENV);
			return flag;
		}
		try {
			if (EnvType.DEVELOP.equals(env)) {
				CURRENT_ENV = EnvType.DEVELOP;
				PRINT_LOG = true;
				ENABLE_EXTRA_TEST_FILE = true;
				setUrlValue();
				flag = true;
			} else if (EnvType.RELEASE.equals(env)) {
				CURRENT_ENV = EnvType.RELEASE;
				PRINT_LOG = true;
				ENABLE_EXTRA_TEST_FILE = true;
				setUrlValue();
				flag = true;
			} else if (EnvType.VERIFY.equals(env)) {
				CURRENT_ENV = EnvType.VERIFY;
				PRINT_LOG = true;
				ENABLE_EXTRA_TEST_FILE = true;
				setUrlValue();
				flag = true;
			} else if (EnvType.PRODUCTION.equals(env)) {
				CURRENT_ENV = EnvType.PRODUCTION;
				PRINT_LOG = false;
				ENABLE_EXTRA_TEST_FILE = false;
				setUrlValue();
				flag = true;
			}
			// Clearing runs after the URLs have changed. If it throws, the method returns false
			// even though CURRENT_ENV and the URLs have already switched.
			LogUtil.print("clear db & cache");
			CampaignManager.getInstance(context).clearCache();
			new AdDatabase(context).delete(null, null);
			new EventDBAdapter(context).delete(null, null);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (flag) {
				LogUtil.print("CHANGE CURRENT_ENV:" + CURRENT_ENV);
			}
		}
		return flag;
	}

	public static void changePrintLog(boolean print) {
		PRINT_LOG = print;
		LogUtil.print("CHANGE PRINT_LOG:" + PRINT_LOG);
	}
	
	public static void enableDebug() {
		// This switches to RELEASE without calling setUrlValue, so the URL fields keep the
		// previous environment's values.
		ENABLE_EXTRA_TEST_FILE = true;
		CURRENT_ENV = EnvType.RELEASE;
		PRINT_LOG = true;
	}
	
	public static String getCurrentEnv() {
		return CURRENT_ENV.toString();
	}

	/**
	 * Returns null when url.properties has no entry for the key.
	 */
	private static String getUrlPrefixByEnv(String key) {
		return PROPERTIES_URL.getProperty(key);
	}

	private static void initProperties(Properties p, String fileName) {
		InputStream is = null;
		try {
			is = CommonDefine.class.getResourceAsStream("/com/nq/sdk/" + fileName);
			p.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static {
		// This runs after the field initializers above, so PROPERTIES_URL and CURRENT_ENV are
		// already set. Any failure is only printed.
		try {
			initProperties(PROPERTIES_URL, "url.properties");
			setUrlValue();
			LogUtil.print("CURRENT_ENV:" + CURRENT_ENV);
			LogUtil.print("PRINT_LOG:" + PRINT_LOG);
			LogUtil.print("ENABLE EXTRA TEST FILE:" + ENABLE_EXTRA_TEST_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void setUrlValue() {
		// Keys are the enum name plus a suffix; for example, PRODUCTION gives PRODUCTION_XP and
		// PRODUCTION_KR. A missing key gives a null prefix, which string concatenation turns into
		// the text null before each path.
		String xpUrlPerfix = getUrlPrefixByEnv(CURRENT_ENV + "_XP");
		String krUrlPerfix = getUrlPrefixByEnv(CURRENT_ENV + "_KR");
		LogUtil.print("XP URL:" + xpUrlPerfix);
		LogUtil.print("KR URL:" + krUrlPerfix);
		/**XP URL**/
		GET_CAMPAIGN_LIST_URL = xpUrlPerfix + "/product/get_list";
		GET_REWARD_LIST_URL = xpUrlPerfix + "/product/reward";
		GET_CUSTOM_LIST_URL = xpUrlPerfix + "/product/custom";
		UPLOAD_EVENT_URL = xpUrlPerfix + "/tracking/upload";
		DOWNLOAD_APK_URL = xpUrlPerfix + "/download";
		
		/**KR URL**/
		KR_URL = krUrlPerfix + "/kr";
		AUTHENTICATE_URL = krUrlPerfix + "/check";
	}

}
