/*
 * Loads native lock-screen ads from Facebook first and from Admob as a fallback, keeps the loaded
 * ad objects in the shared AdCache under three keys, and turns a cached ad into a View ready to
 * show. requestAd checks the stored Facebook request time and the in-memory load flags, then
 * either reports an existing cached ad through onAdCached or starts a new Facebook load. A
 * Facebook error, or a 10 second timer, then leads to requestAdmobWithCacheTime. Request times
 * live in NQSPFManager preferences, so freshness survives a process restart, but the success flags
 * do not. Callers get the singleton, set an AdListenerLockScreen before requesting, then call
 * getAdView with a key delivered to onAdLoaded or onAdCached.
 */
package com.jallaren.antivirus.ad;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.jallaren.antivirus.util.DisplayUtil;

/**
 * 锁屏广告管理类 |-->0:Facebook |-->1:Admob
 */
public class LockScreenAdManager {

	/********************
	 * Ad Type
	 *******************/
	public static final int AD_TYPE_FACEBOOK = 0;

	/**
	 * Passed to onAdClicked: Facebook clicks report AD_TYPE_FACEBOOK and Admob opens report this
	 * value.
	 */
	public static final int AD_TYPE_ADMOB = 1;

	private static final String TAG = "LockScreenAdManager";

	/**
	 * Set by Facebook onAdLoaded and cleared by its onError. It is held only in memory, so it is
	 * false after each process start, and isAllAdsFailure reports true until some load succeeds.
	 */
	private boolean isFaceBookADLoadSuccessful = false;

	/**
	 * Same role for Admob: set when either native format loads, cleared by the loader's
	 * onAdFailedToLoad.
	 */
	private boolean isAdmobAdLoadSuccess = false;

	/**
	 * The Facebook ad whose load is in flight, replaced on each requestFBAd call.
	 */
	private NativeAd mNativeAd;

	/**
	 * Wall-clock time of the last Facebook request, used only to log the elapsed time when an
	 * error arrives.
	 */
	private long myRequestTime;

	private AdCache mCache;

	/**
	 * Cache keys; they also select the branch in checkIfAdTimeOut and getAdView, so a new key
	 * needs a case in both.
	 */
	public static final String KEY_FB_AD = "fbad";

	public static final String KEY_ADMOB_INSTALLAD = "admob_installad";

	public static final String KEY_ADMOB_CONTENTAD = "admob_contentad";

	/**
	 * Set once an Admob loader is built and not cleared anywhere in this class; the delayed
	 * fallback in requestAd checks it to avoid a second Admob request.
	 */
	private boolean hasRequestAdmob = false;

	/**
	 * Holds the application context, so the singleton keeps no Activity; stays null if the first
	 * getInstance call passed null.
	 */
	private Context mContext;

	private AdListenerLockScreen mAdListenerLockScreen;

	/**
	 * Bound to the main looper and used only to post the Facebook-to-Admob fallback.
	 */
	private Handler mHandler;

	/**
	 * Milliseconds to wait for Facebook before falling back: 10000 ms is 10 s.
	 */
	private static final long AD_REQUEST_TIME_OUT = 10000;

	private String mFacebookAdId;

	private String mAdmobAdId;

	//
	// 广告能缓存的时间
	//
	private static long adCacheTimeAdmob = 4 * AlarmManager.INTERVAL_HOUR;

	/**
	 * Both windows default to 4 × 3,600,000 = 14,400,000 ms; they are static, so the setters
	 * change them for every caller and every later check.
	 */
	private static long adCacheTimeFacebook = 4 * AlarmManager.INTERVAL_HOUR;

	/**
	 * 广告已经缓存
	 */
	private boolean isAdCached = false;

	/**
	 * onAdLoaded fires after a fresh load is stored in the cache, while onAdCached fires
	 * synchronously inside requestAd when a still-valid cached ad is reused instead of loading.
	 */
	public interface AdListenerLockScreen {
		/**
		 * 广告加载成功
		 * 
		 * @param key
		 *            缓存的key
		 */
		void onAdLoaded(String key);

		/**
		 * 广告被点击
		 * 
		 * @param type
		 *            AD_TYPE_FACEBOOK或AD_TYPE_ADMOB
		 */
		void onAdClicked(int type);

		/**
		 * 广告已被缓存
		 * 
		 * @param key
		 *            已被缓存的key
		 */
		void onAdCached(String key);
	}

	/**
	 * 单例
	 */
	private static LockScreenAdManager mInstance;

	/**
	 * Double-checked lazy creation; the context and ids are used only on the first call, and later
	 * calls return the existing instance whatever they pass.
	 */
	public static LockScreenAdManager getInstance(Context context,
			String facebookAdId, String admobAdId) {
		if (mInstance == null) {
			synchronized (LockScreenAdManager.class) {
				if (mInstance == null) {
					mInstance = new LockScreenAdManager(context, facebookAdId,
							admobAdId);
				}
			}
		}
		return mInstance;
	}

	private LockScreenAdManager(Context context, String facebookAdId,
			String admobAdId) {
		mCache = AdCache.getInstance();
		// With a null context, mContext, mSpfManager and mHandler stay null, and requestAd then
		// posts no Admob fallback.
		if (context != null) {
			mContext = context.getApplicationContext();
			mSpfManager = NQSPFManager.getInstance(context);
		}
		mFacebookAdId = facebookAdId;
		mAdmobAdId = admobAdId;

		if (context != null) {
			mHandler = new Handler(context.getMainLooper());
		}
		LogUtil2.debug(TAG, "facebookAdId = " + mFacebookAdId
				+ " mAdmobAdId = " + mAdmobAdId);
	}

	/**
	 * 广告fbad和admob的时间管理 <br>
	 * 获取 key 对应广告是否超时
	 * 
	 * @return : true广告时间过期、false广告时间未过期
	 */
	private boolean checkIfAdTimeOut(String key) {
		// Starts as timed out, so an unrecognised key counts as expired and hasCache reports false
		// for it.
		boolean isTimeout = true;
		switch (key) {
		case KEY_FB_AD:
			isTimeout = checkIfFBAdTimeOut();
			break;
		// Both Admob formats share one request time, so they expire together.
		case KEY_ADMOB_CONTENTAD:
			isTimeout = checkIfAdmobAdTimeOut();
			break;
		case KEY_ADMOB_INSTALLAD:
			isTimeout = checkIfAdmobAdTimeOut();
			break;
		default:
			break;
		}
		return isTimeout;
	}

	private boolean checkIfFBAdTimeOut() {
		boolean isTimeout = true;
		// The stored time is -1 when Facebook was never requested. For example, a request 3 h ago
		// is inside the 4 h window and not timed out, while one 5 h ago is.
		long lastRequestTime = NQSPFManager.getInstance(mContext).jallaRen.getLong(EnumJallaRen.lock_screen_fbad_request_time, -1l);
		if (lastRequestTime != -1
				&& System.currentTimeMillis() - lastRequestTime <= adCacheTimeFacebook) {
			isTimeout = false;
		} else {
			// On expiry this also sets lock_screen_show_fbad, so any hasCache or timeout check on
			// an expired Facebook key writes this preference as a side effect.
			mSpfManager.jallaRen.put(EnumJallaRen.lock_screen_show_fbad, true);
		}
		return isTimeout;
	}

	private boolean checkIfAdmobAdTimeOut() {
		boolean isTimeout = true;
		long lastRequestTime = NQSPFManager.getInstance(mContext).jallaRen.getLong(EnumJallaRen.lock_screen_admobad_request_time, -1l);
		if (lastRequestTime != -1
				&& System.currentTimeMillis() - lastRequestTime <= adCacheTimeAdmob) {
			isTimeout = false;
		} else {
			// Same side effect for Admob through lock_screen_show_admobad.
			mSpfManager.jallaRen.put(EnumJallaRen.lock_screen_show_admobad, true);
		}
		return isTimeout;
	}

	/**
	 * 请求广告
	 */
	public void requestAd() {
		//
		// Test Admob 视频广告
		//
		boolean isTestAdmobVideo = false;
		// Local constant false, so only the else branch runs.
		if (isTestAdmobVideo) {
			requestAdmobWithCacheTime();
		} else {
			// Reuse is allowed only while the last Facebook request is inside its window, at least
			// one network has loaded in this process, and some key still holds a valid ad;
			// otherwise a new Facebook load starts. The Facebook time governs reuse even for Admob
			// entries.
			long lastRequestTime = NQSPFManager.getInstance(mContext).jallaRen.getLong(EnumJallaRen.lock_screen_fbad_request_time, -1l);
			if (lastRequestTime != -1
					&& System.currentTimeMillis() - lastRequestTime <= adCacheTimeFacebook
					&& !isAllAdsFailure() && !hasRemovedAllCache()) {
				// Marks the reuse path so the fallback timer below is not posted.
				isAdCached = true;
				if (mAdListenerLockScreen != null) {
					// Reports only the first valid key, in the order Facebook, install ad, content
					// ad.
					if (hasCache(KEY_FB_AD)) {
						mAdListenerLockScreen.onAdCached(KEY_FB_AD);
					} else if (hasCache(KEY_ADMOB_INSTALLAD)) {
						mAdListenerLockScreen
								.onAdCached(KEY_ADMOB_INSTALLAD);
					} else if (hasCache(KEY_ADMOB_CONTENTAD)) {
						mAdListenerLockScreen
								.onAdCached(KEY_ADMOB_CONTENTAD);
					}
				}
			} else {
				isAdCached = false;
				// Drops any stale Facebook entry before the new load replaces it.
				mCache.remove(KEY_FB_AD);
				requestFBAd();
			}
			//
			// 先请求 FB Ad 若10秒后还未加载成功，改为请求 admob Ad
			//
			if (mHandler != null && !isAdCached)
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 10 s after the Facebook request and falls back only if Facebook has
						// not loaded and Admob was not already requested, for example by
						// Facebook's onError.
						if (!hasRequestAdmob && !isFaceBookADLoadSuccessful) {
							requestAdmobWithCacheTime();
						}
					}
				}, AD_REQUEST_TIME_OUT);
		}
	}

	/**
	 * 是否有 key 对应的广告缓存
	 */
	public boolean hasCache(String key) {
		// A key counts as cached only if its network's window is still open and AdCache returns an
		// object; a null key gives false. Because expiry is checked first, a stale entry is
		// reported missing but remains in AdCache.
		boolean cached = false;
		if (key != null) {
			LogUtil2.debug(TAG, "key = " + key + " hasCache = "
					+ (mCache.get(key, false) != null));
			if (!checkIfAdTimeOut(key) && mCache.get(key, false) != null) {
				cached = true;
			}
		}
		return cached;
	}

	/**
	 * 获取 key 对应的广告View
	 */
	public View getAdView(String key) {
		// Returns null for a null or unknown key, and for Facebook when the cached ad is missing
		// or not yet loaded.
		View adView = null;
		if (key != null) {
			switch (key) {
			case KEY_FB_AD: {
				NativeAd mAd = (NativeAd) mCache.get(key, false);
				LogUtil2.debug(TAG, "FB mAd== null ? " + (mAd == null));
				adView = inflateFBAd(mAd, mContext,
						R.layout.facebook_lock_screen_view);
			}
				break;
			case KEY_ADMOB_INSTALLAD: {
				NativeAppInstallAd mAd = (NativeAppInstallAd) mCache.get(
						KEY_ADMOB_INSTALLAD, false);
				NativeAppInstallAdView adview = new NativeAppInstallAdView(
						mContext);
				// The shared layout is inflated into the SDK container view so
				// populateAppInstallAdView can find and register its children.
				View.inflate(mContext, R.layout.admob_lock_screen_view, adview);
				View mView = populateAppInstallAdView(mAd,
						adview);
				adView = mView;
			}
				break;
			case KEY_ADMOB_CONTENTAD: {
				NativeContentAd mAd = (NativeContentAd) mCache.get(
						KEY_ADMOB_CONTENTAD, false);
				NativeContentAdView adview = new NativeContentAdView(mContext);
				// Same layout as install ads, inflated into the content-ad container.
				View.inflate(mContext, R.layout.admob_lock_screen_view, adview);
				View mView = populateContentAdView(mAd, adview);
				adView = mView;
			}
				break;
			default:
				break;
			}
		}
		return adView;
	}

	public AdListenerLockScreen getAdListenerLockScreen() {
		return mAdListenerLockScreen;
	}

	public void setAdListenerLockScreen(
			AdListenerLockScreen adListenerLockScreen) {
		mAdListenerLockScreen = adListenerLockScreen;
	}

	/**
	 * True whenever neither network has loaded in this process, including right after startup when
	 * both flags are still false.
	 */
	private boolean isAllAdsFailure() {
		return !isFaceBookADLoadSuccessful && !isAdmobAdLoadSuccess;
	}

	/**
	 * Registers the listed hashed device ids with the Facebook SDK; this runs on every Facebook
	 * request, before the NativeAd is created.
	 */
	private void addFBTestDevices() {
		Collection<String> testDevices = new ArrayList<String>();
		testDevices.add("534724908ff36d5f4adba49a8b41da84");
		testDevices.add("c5b1c2547d04756f1d292b899c3340d7");
		testDevices.add("966afbec1f38a2887910db6a5d41d9be");
		testDevices.add("484e54b55ae4c068b1f21df65a603aad");
		testDevices.add("c26544a9ad8d0de3a347af7d3111171a");
		testDevices.add("267daaa435b8f547903559ea11569a8f");
		testDevices.add("65edade677da8dedddc22fb638d249ba");
		testDevices.add("f1e09661dd9a8da1a4cdff0aa8d2fd18");
		testDevices.add("ebbe20b52e349de5351b12875c7f2b75");
		testDevices.add("f33be3fb069443632403853a5b90ad45");
		testDevices.add("dab3f35b03cb9424877cefd29cb20aee");
		AdSettings.addTestDevices(testDevices);
	}

	private NQSPFManager mSpfManager;

	/**
	 * 是否所有广告缓存都为空
	 * 
	 * @return 广告缓存都为空返回true
	 */
	private boolean hasRemovedAllCache() {
		// Each hasCache call may also write the show-ad preference for an expired network.
		return !hasCache(KEY_FB_AD) && !hasCache(KEY_ADMOB_CONTENTAD)
				&& !hasCache(KEY_ADMOB_INSTALLAD);
	}

	/**
	 * Takes milliseconds and applies to all later timeout checks, because the windows are static.
	 */
	public static void setAdCacheTimeAdmob(long adCacheTime) {
		LockScreenAdManager.adCacheTimeAdmob = adCacheTime;
	}

	public static void setAdCacheTimeFacebook(long adCacheTime) {
		LockScreenAdManager.adCacheTimeFacebook = adCacheTime;
	}

	public static long getAdCacheTimeAdmob() {
		return adCacheTimeAdmob;
	}

	public static long getAdCacheTimeFacebook() {
		return adCacheTimeFacebook;
	}

	/**
	 * 移除缓存的广告
	 */
	public void removeCache(String key) {
		// Removes only a key that is still valid; an expired entry fails hasCache and stays in
		// AdCache.
		if (hasCache(key))
			mCache.remove(key);
	}

	/*
	 * 加载Facebook广告
	 */
	private void requestFBAd() {
		// A missing Facebook id fails fast with a RuntimeException before the SDK is touched.
		if (mFacebookAdId == null) {
			throw new RuntimeException("mFacebookAdId cannot be null");
		}
		try {
			// On API levels below 21, CookieSyncManager is created first; any failure is logged
			// and the request continues.
			if (Build.VERSION.SDK_INT < 21) {
				CookieSyncManager.createInstance(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		long now = System.currentTimeMillis();
		// The request time is stored before the load finishes, so the 4 h window counts from the
		// request, not from a successful load.
		NQSPFManager.getInstance(mContext).jallaRen.put(EnumJallaRen.lock_screen_fbad_request_time, now);

		myRequestTime = System.currentTimeMillis();
		LogUtil2.info(TAG, "startRequstFaceBook Ad, now time is:" + myRequestTime);
		addFBTestDevices();

		mNativeAd = new NativeAd(mContext, mFacebookAdId);

		mNativeAd.setAdListener(new AdListener() {

			@Override
			public void onAdClicked(Ad ad) {
				LogUtil2.debug(TAG, "enter mNativeAd onAdClicked");
				if (mAdListenerLockScreen != null) {
					mAdListenerLockScreen
							.onAdClicked(LockScreenAdManager.AD_TYPE_FACEBOOK);
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				LogUtil2.debug(TAG, "enter mNativeAd onAdLoaded");
				// Set before the instanceof check, so isAllAdsFailure turns false even if the
				// loaded object is not cached.
				isFaceBookADLoadSuccessful = true;
				LogUtil2.verbose(TAG, "ads loaded successfully  "
						+ isFaceBookADLoadSuccessful);
				if (ad != null && ad instanceof NativeAd) {
					NativeAd nativeAd = (NativeAd) ad;
					// Autoplay is off for the cached ad; inflateFBAd turns autoplay on for the
					// MediaView it builds.
					nativeAd.setMediaViewAutoplay(false);
					mCache.cache(KEY_FB_AD, nativeAd);
				}
				if (mAdListenerLockScreen != null) {
					mAdListenerLockScreen
							.onAdLoaded(LockScreenAdManager.KEY_FB_AD);
				}
			}

			@Override
			public void onError(Ad ad, AdError error) {
				// 当前时间
				final long curTime = System.currentTimeMillis();

				LogUtil2.info(TAG, "RequestFaceBook Ad onAdError , now time is:"
						+ (curTime - myRequestTime));

				// An error goes straight to Admob, and requestAdmobWithCacheTime then uses the
				// Admob window and flags to decide whether to issue a new request.
				isFaceBookADLoadSuccessful = false;
				// 尝试请求Admob广告
				requestAdmobWithCacheTime();
				LogUtil2.verbose(TAG, "facebook onerror: " + error.getErrorMessage()
						+ "--code" + error.getErrorCode()
						+ isFaceBookADLoadSuccessful);
			};
		});
		mNativeAd.loadAd();
	}

	/**
	 * @param loadInstallAd
	 *            true:InstallAd false:不加载
	 * @param loadContentAd
	 *            true:contentAd false:不加载
	 */
	private void requestAdmobAd(final boolean loadInstallAd,
			final boolean loadContentAd) {
		LogUtil2.debug(TAG, "enter requestAdmobAd");
		// With both flags false nothing is requested and hasRequestAdmob is left unchanged.
		if (loadInstallAd || loadContentAd) {
			AdLoader.Builder builder = null;
			try {
				//
				// test Admob 视频广告
				//
				boolean isTestAdmobVideo = false;
				// Local constant false, so the loader is always built with mAdmobAdId.
				if (isTestAdmobVideo) {
					builder = new AdLoader.Builder(
							mContext, "ca-app-pub-3940256099942544/9316303311");
				}else {
					builder = new AdLoader.Builder(mContext,
							mAdmobAdId);
				}
			} catch (Exception e) {
				LogUtil2.debug(TAG, "error = " + e.getMessage());
				e.printStackTrace();
			}
			// If building threw, builder stays null and the request is skipped, so neither the
			// flag nor the request time is written.
			if (builder != null) {
				hasRequestAdmob = true;
				long now = System.currentTimeMillis();
				// One timestamp covers both formats requested by this loader.
				NQSPFManager.getInstance(mContext).jallaRen.put(EnumJallaRen.lock_screen_admobad_request_time, now);
				if (loadInstallAd) {
					// 加载 installad
					builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
						@Override
						public void onAppInstallAdLoaded(
								NativeAppInstallAd mNativeAppInstallAd) {
							LogUtil2.debug(TAG,
									"admob AppInstallAd loaded success");
							// The video controller is only logged here; video sizing happens in
							// populateAppInstallAdView.
							VideoController videoController = mNativeAppInstallAd
									.getVideoController();
							if (videoController != null) {
								LogUtil2.debug(TAG,
										"hasVideo = "
												+ videoController
														.hasVideoContent());
							} else {
								LogUtil2.debug(TAG, "hasVideo = false ");
							}
							isAdmobAdLoadSuccess = true;
							// Install and content ads go under separate keys; either may arrive,
							// so getAdView needs the exact key passed to onAdLoaded.
							mCache.cache(LockScreenAdManager.KEY_ADMOB_INSTALLAD,
									mNativeAppInstallAd);
							if (mAdListenerLockScreen != null) {
								mAdListenerLockScreen
										.onAdLoaded(LockScreenAdManager.KEY_ADMOB_INSTALLAD);
							}
						}
					});
				}
				if (loadContentAd) {
					// 加载 contentad
					builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
						@Override
						public void onContentAdLoaded(
								NativeContentAd mNativeContentAd) {
							LogUtil2.debug(TAG,
									"admob ContentAd loaded success");
							isAdmobAdLoadSuccess = true;
							mCache.cache(LockScreenAdManager.KEY_ADMOB_CONTENTAD,
									mNativeContentAd);
							if (mAdListenerLockScreen != null) {
								mAdListenerLockScreen
										.onAdLoaded(LockScreenAdManager.KEY_ADMOB_CONTENTAD);
							}
						}
					});
				}
				// 各种监听
				com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Only clears the flag; no retry and no other network is tried from here.
						isAdmobAdLoadSuccess = false;
						LogUtil2.debug(TAG,
								"admob Ad loaded fail");
					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}

					@Override
					public void onAdOpened() {
						// An Admob open is reported to the UI as a click of type AD_TYPE_ADMOB.
						if (mAdListenerLockScreen != null) {
							mAdListenerLockScreen
									.onAdClicked(LockScreenAdManager.AD_TYPE_ADMOB);
						}
						super.onAdOpened();
					}
				};

				// 设置监听
				builder.withAdListener(adListener);

				// 生成AdLoader对象，并发起真正Request
				builder.build().loadAd(
						new AdRequest.Builder().build());
			}
		}
	}

	/**
	 * Requests Admob only when its last request is missing or older than adCacheTimeAdmob, when no
	 * network has loaded, or when no valid cache remains. For example, a request 2 h ago with a
	 * loaded network and a valid cached install ad makes this a no-op.
	 */
	private void requestAdmobWithCacheTime() {
		LogUtil2.debug(TAG, "enter requestAdmobWithCacheTime");

		// 上次请求时间
		long lastRequestTime = NQSPFManager.getInstance(mContext).jallaRen.getLong(EnumJallaRen.lock_screen_admobad_request_time, -1l);

		if (lastRequestTime == -1
				|| System.currentTimeMillis() - lastRequestTime > adCacheTimeAdmob
				|| isAllAdsFailure() || hasRemovedAllCache()) {

			// Removes at most one entry: the install ad if it is valid, otherwise the content ad.
			if (hasCache(KEY_ADMOB_INSTALLAD)) {
				mCache.remove(KEY_ADMOB_INSTALLAD);
			} else if (hasCache(KEY_ADMOB_CONTENTAD)) {
				mCache.remove(KEY_ADMOB_CONTENTAD);
			}

			//
			// test Admob 视频广告
			//
			boolean isTestAdmobVideo = false;
			if (isTestAdmobVideo) {
				requestAdmobAd(true, false);
			}else {
				// Both native formats are requested through one AdLoader.
				requestAdmobAd(true, true);
			}
		}
	}

	/*
	 * 填充Admob广告
	 */
	public View populateAppInstallAdView(
			NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		// The asset views are bound first. A video ad gets a MediaView sized after layout; any
		// other ad gets an ImageView filled from the widest image.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		VideoController videoController = nativeAppInstallAd
				.getVideoController();
		if (videoController != null && videoController.hasVideoContent()) {
			final float aspectRatio = videoController.getAspectRatio();
			LogUtil2.debug(TAG,
					"populateAppInstallAdView and hasVideo = "
							+ videoController.hasVideoContent()
							+ " aspectRadio = " + aspectRatio);

			// The MediaView goes into the cover container, and its size is fixed on the first
			// layout pass.
			final com.google.android.gms.ads.formats.MediaView mediaView = new com.google.android.gms.ads.formats.MediaView(mContext);
			FrameLayout frameLayout = (FrameLayout) adView
					.findViewById(R.id.ad_cover_image_container);
			frameLayout.addView(mediaView);
			// 布局完成后按视频宽高比调整尺寸
			mediaView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener is removed at once, so the resize runs only on the
							// first layout.
							mediaView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);

							try {
								FrameLayout.LayoutParams mediaParams = (FrameLayout.LayoutParams) mediaView
										.getLayoutParams();

								mediaParams.height = mediaView.getHeight();
								mediaParams.gravity = Gravity.CENTER_HORIZONTAL;
								// A zero measured height falls back to half the screen width plus
								// two 12dip margins, e.g. 1080/2 + 2 × 36 = 612 px when the margin
								// is 36 px.
								if(mediaParams.height == 0) {
									mediaParams.height = DisplayUtil.getScreenWidth(mContext) / 2 + 2 * mContext
											.getResources().getDimensionPixelSize(
													R.dimen.nq_margin_12dip);
								}
								// Width follows the video aspect ratio, e.g. 612 × 1.778 ≈ 1088
								// px.
								mediaParams.width = (int) (mediaParams.height * aspectRatio);

								// If that exceeds the screen width minus two 16dip margins, e.g.
								// 1080 − 2 × 48 = 984, the width is clamped and the height
								// recomputed as 984 / 1.778 ≈ 553.
								if(mediaParams.width > DisplayUtil.getScreenWidth(mContext) - 2 * mContext
										.getResources().getDimensionPixelSize(
												R.dimen.nq_margin_16dip)){
									mediaParams.width = DisplayUtil.getScreenWidth(mContext) - 2 * mContext
											.getResources().getDimensionPixelSize(
													R.dimen.nq_margin_16dip);
									mediaParams.height = (int) (mediaParams.width / aspectRatio);
								}

								LogUtil2.debug(TAG,
										"mediaParams.height = "
												+ mediaParams.height
												+ " mediaParams.width = "
												+ mediaParams.width
												+ " mediaView width = "
												+ mediaView.getWidth()
												+ " height = "
												+ mediaView.getHeight());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

			adView.setMediaView(mediaView);
		} else {
			ImageView imageView = new ImageView(mContext);
			imageView.setAdjustViewBounds(true);
			FrameLayout frameLayout = (FrameLayout) adView
					.findViewById(R.id.ad_cover_image_container);
			frameLayout.addView(imageView);
			adView.setImageView(imageView);
		}

		adView.setBodyView(adView.findViewById(R.id.ad_detail_text));
		adView.setCallToActionView(adView.findViewById(R.id.ad_button));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));

		LogUtil2.verbose(TAG, "nativeAppInstallAd.getHeadline()="
				+ nativeAppInstallAd.getHeadline());
		LogUtil2.verbose(TAG, "nativeAppInstallAd.getBody()="
				+ nativeAppInstallAd.getBody());
		LogUtil2.verbose(TAG, "nativeAppInstallAd.getCallToAction()="
				+ nativeAppInstallAd.getCallToAction());

		((TextView) adView.getHeadlineView())
				.setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon()
				.getDrawable());

		List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd
				.getImages();

		// 多张图片时选用最宽的一张
		if (adView.getImageView() != null) {
			// This block is skipped when getImageView returns null, as in the video branch where
			// only setMediaView was called; an empty list leaves the image blank.
			if (images.size() == 1) {
				((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
						.getDrawable());
			} else if (images.size() > 0) {
				int maxIndex = 0;
				int maxWidth = 0;
				for (int i = 0; i < images.size(); i++) {
					Drawable drawable = images.get(i).getDrawable();
					// The >= comparison sends ties to the later image, e.g. widths 600, 1200, 1200
					// select index 2.
					if (drawable.getIntrinsicWidth() >= maxWidth) {
						maxWidth = drawable.getIntrinsicWidth();
						maxIndex = i;
						LogUtil2.verbose(TAG, "--width =" + maxWidth + " index="
								+ maxIndex);
					}
				}
				((ImageView) adView.getImageView()).setImageDrawable(images
						.get(maxIndex).getDrawable());
			}
		}

		// setNativeAd comes last, after every asset view is registered and filled.
		adView.setNativeAd(nativeAppInstallAd);

		return adView;
	}

	public View populateContentAdView(
			NativeContentAd nativeContentAd, NativeContentAdView adView) {
		// Same layout as install ads, but the cover is always an ImageView and the app-icon slot
		// is used as the logo.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

		ImageView imageView = new ImageView(mContext);
		imageView.setAdjustViewBounds(true);
		FrameLayout frameLayout = (FrameLayout) adView
				.findViewById(R.id.ad_cover_image_container);
		frameLayout.addView(imageView);
		adView.setImageView(imageView);

		adView.setBodyView(adView.findViewById(R.id.ad_detail_text));
		adView.setCallToActionView(adView.findViewById(R.id.ad_button));
		adView.setLogoView(adView.findViewById(R.id.ad_app_icon));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeContentAd
				.getCallToAction());

		List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd
				.getImages();

		// One image is used directly; with several, the widest wins, ties going to the later one,
		// and with none the image stays empty.
		if (images.size() == 1) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
					.getDrawable());
		} else if (images.size() > 1) {
			int maxIndex = 0;
			int maxWidth = 0;
			for (int i = 0; i < images.size(); i++) {
				Drawable drawable = images.get(i).getDrawable();
				if (drawable.getIntrinsicWidth() >= maxWidth) {
					maxWidth = drawable.getIntrinsicWidth();
					maxIndex = i;
					LogUtil2.verbose(TAG, "--width =" + maxWidth + " index="
							+ maxIndex);
				}
			}
			((ImageView) adView.getImageView()).setImageDrawable(images
					.get(maxIndex).getDrawable());
		}

		com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd
				.getLogo();

		// A missing logo hides the icon slot instead of leaving an empty image.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage
					.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeContentAd);

		return adView;
	}

	// ---------------------------------------------------------------------------

	/**
	 * 绑定FB ads
	 */
	@SuppressWarnings("deprecation")
	private View inflateFBAd(NativeAd nativeAd,
									 Context context, int layoutid) {
		// Returns null unless the ad exists and has finished loading; otherwise the inflated
		// layout is discarded.
		View view = null;
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout adView = (LinearLayout) vi.inflate(layoutid, null);

		if (nativeAd != null) {
			if (nativeAd.isAdLoaded()) {
				// Set the autoplay default for when views are recycled.
				nativeAd.setMediaViewAutoplay(false);

				// Add the Media View
				FrameLayout mediaCoverContainer = (FrameLayout) adView
						.findViewById(R.id.ad_cover_image_container);
				com.facebook.ads.MediaView ad_cover_image = new com.facebook.ads.MediaView(
						mContext);
				mediaCoverContainer.addView(ad_cover_image);

				LinearLayout add_choice = (LinearLayout) adView
						.findViewById(R.id.ad_choices_container);
				// The AdChoices view for this ad goes into its own container beside the content.
				add_choice.addView(new AdChoicesView(mContext, nativeAd, true));

				// Create native UI using the ad metadata.
				TextView headline = (TextView) adView.findViewById(R.id.ad_headline);
				TextView body = (TextView) adView
						.findViewById(R.id.ad_detail_text);
				ImageView icon = (ImageView) adView.findViewById(R.id.ad_app_icon);
				TextView call_to_action_button = (TextView) adView
						.findViewById(R.id.ad_button);

				// Don't allow MediaView to intercept touch events.
				ad_cover_image.setFocusable(false);
				ad_cover_image.setEnabled(false);

				// Autoplay is enabled on this displayed MediaView, even though the NativeAd
				// default was set off just above.
				ad_cover_image.setAutoplay(true);

				// Set the Text.
				call_to_action_button.setText(nativeAd.getAdCallToAction());
				call_to_action_button.setVisibility(View.VISIBLE);
				headline.setText(nativeAd.getAdTitle());
				body.setText(nativeAd.getAdBody());

				// Download and display the ad icon.
				NativeAd.Image adIcon = nativeAd.getAdIcon();
				// The icon is downloaded and set into the view by the SDK rather than read from a
				// drawable.
				NativeAd.downloadAndDisplayImage(adIcon, icon);

				// Size the cover to the screen width, at most a third of the screen height.
				NativeAd.Image imageCover = nativeAd.getAdCoverImage();
				if (imageCover != null) {
					// Width is the screen width minus 44dp; height keeps the cover's ratio but is
					// capped at a third of the screen height. For example, a 1200×628 cover on a
					// 1080×1920 screen with 44dp = 132 px gives width 948 and height 628 × 948 /
					// 1200 ≈ 496, under the 640 cap.
					int w = imageCover.getWidth();
					int h = imageCover.getHeight();
					WindowManager wm = (WindowManager) mContext
							.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					DisplayMetrics dm = new DisplayMetrics();
					display.getMetrics(dm);
					int mediaWidth = dm.widthPixels
							- DisplayUtil.dpToPx(44.0F);
					int mediaHeight = Math.min((int) (h * (mediaWidth / (double) w)),
							dm.heightPixels / 3);

					ad_cover_image.setLayoutParams(new FrameLayout.LayoutParams(
							mediaWidth, mediaHeight));
				}
				ad_cover_image.setNativeAd(nativeAd);

				// The whole inflated layout is registered, so a tap anywhere on it counts as an ad
				// click and reaches onAdClicked.
				nativeAd.registerViewForInteraction(adView);
				view = adView;
			}
		}
		return view;
	}
}
