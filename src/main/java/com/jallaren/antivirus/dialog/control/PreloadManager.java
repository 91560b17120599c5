package com.jallaren.antivirus.dialog.control;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.NetworkUtil;
import com.library.remoteconfig.RemoteConfigManager;
import com.tornerel.ads.core.api.TorneRelAdLoader;

/**
 * Keeps the exit interstitial loaded while ads are shown: checkPreload runs as each activity is
 * created and loads the ad when it is missing.
 */
public class PreloadManager {
	static final String EXIT_INTERSTITIAL_UNIT_ID = "YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID";

	/**
	 * Built when the class loads, so getInstance needs no lock and always returns this one object.
	 */
	private static final PreloadManager instance = new PreloadManager();

	public static PreloadManager getInstance() {
		return instance;
	}

	/**
	 * Paying members have the ads removed.
	 */
	public static boolean isAdRemoved() {
		return AppPreferences.isInAppMember(CrashApplication.getInstance());
	}

	/**
	 * The remote switch "country_ad_control" turns the exit ads off for the user's country.
	 */
	public static boolean isCountryAdControl() {
		return RemoteConfigManager.getInstance().getBoolean("country_ad_control", false);
	}

	public static boolean isAdReady() {
		return TorneRelAdLoader.isInterstitialReady(EXIT_INTERSTITIAL_UNIT_ID);
	}

	public void checkPreload() {
		// Returns without loading for members, when the country switch is on, when offline, or
		// when an ad is already ready. Because of this, calling it on every activity creation does
		// not replace a ready ad.
		if (isAdRemoved() || isCountryAdControl() || !NetworkUtil.isNetworkAvailable() || isAdReady()) {
			return;
		}
		TorneRelAdLoader.loadInterstitial(CrashApplication.getInstance(), EXIT_INTERSTITIAL_UNIT_ID);
	}
}
