/*
 * Keeps one process-wide manager that requests a single native ad per page type and hands it out
 * once for display. loadKikaAd registers a listener and posts a step to the handler; that step
 * finds or creates the AdTask for the type and starts a request. The task's onSuccess and
 * onFailure callbacks store the ad, set loadSuccess and notify the listener registered for that
 * type. The getKikaAdView factories then take the stored ad through getAdDataToShow, which marks
 * it shown, and build a KikaAdView. That view reports clicks and impressions back through
 * postGAClickEvent and postGAShowEvent.
 */
package com.jallaren.antivirus.ad.kika;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.zalrara.pluto.ad.d;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.util.ImageLoader;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.system.NetworkChecker;
import com.xinmei.adsdk.nativeads.b;
import com.xinmei.adsdk.nativeads.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KikaAdManager {
	private static final String TAG = "kikaad";

	/**
	 * Set by the latest callback from any AdTask, not per type: true after a non-null ad arrives,
	 * false after any failure.
	 */
	private boolean loadSuccess = false;

	/**
	 * Page type ids, used as keys in both sparse arrays and mapped to a request key by getAdKey;
	 * several types share a key, e.g. 0, 1 and 2 all request with "Scan".
	 */
	public static final int KikaScanResultPage = 0;
	public static final int KikaScanResultFullPage = 1;
	public static final int KikaBoosterATFScanResultPage = 2;
	public static final int KikaScanSDCardPage = 3;
	public static final int KikaLuckyPageFullScreen = 4;
	public static final int KikaLuckyPageNative = 5;
	public static final int KikaMorePage = 6;
	public static final int KikaBaikePage = 7;
	public static final int KikaBaikePageTwo = 8;
	public static final int KikaUninstallPage = 9;

	public static final String ScanVideoOID = "ScanVideo";
	private static final String ScanPageOID = "Scan";
	private static final String SDCardPageOID = "SDcard";
	private static final String MorePageOID = "More";
	private static final String RealTimeOID = "Realtime";
	private static final String LuckyPageOID = "Lucky";
	private static final String RealTimeTwoOID = "Realtime2";
	private static final String AppUninstallOID = "AppUninstall";

	/**
	 * Created lazily; after setKikaNull the next getInstance builds a fresh manager with empty
	 * task and listener maps.
	 */
	public static KikaAdManager mKikaAdFactory = null;
	private final Context mAppContext;

	/**
	 * One AdTask per page type, created on the first load and reused afterwards.
	 */
	private final SparseArray<AdTask> mAdTaskSparseArray = new SparseArray<AdTask>();

	/**
	 * One listener per type; a later load for the same type replaces the earlier listener.
	 */
	private final SparseArray<KikaLoadListener> mKikaLoadListeners = new SparseArray<KikaLoadListener>();
	
	private final Handler mHandler;

	public KikaAdManager() {
		mAppContext = CrashApplication.getInstance().getApplicationContext();
		// new Handler() binds to the Looper of the calling thread, so the first getInstance must
		// happen on a thread with a Looper; every load step runs on that thread.
		mHandler = new Handler();
	}

	/**
	 * Returns the one-element list of the stored ad, or null when no task exists, nothing has
	 * loaded, or the ad was already handed out. Marking it shown means a second caller gets null
	 * until onSuccess stores a new ad, so each loaded ad backs at most one view.
	 */
	private List<b> getAdDataToShow(final int type) {
		List<b> adData = null;
		AdTask adTask = mAdTaskSparseArray.get(type);
		if(null != adTask && adTask.isDataAvailable()) {
			adTask.setShow(true);
			b nativeAd = adTask.getAdData().get(0);
			LogUtil2.verbose(TAG,"-----------------------");
			LogUtil2.debug(TAG,"---------ad CateGory=" + nativeAd.b());
			LogUtil2.debug(TAG,"---------ad CateGory getAdUrl=" + nativeAd.d());
			LogUtil2.debug(TAG,"---------ad CateGory getMarketUrl=" + nativeAd.l());
			LogUtil2.debug(TAG,"---------ad CateGory getImpressionUrl=" + nativeAd.k());
			LogUtil2.debug(TAG,"---------ad CateGory getAdClickType=" + nativeAd.c());
			LogUtil2.verbose(TAG,"-----------------------");
			adData = adTask.getAdData();
		}
		return adData;
	}

	/**
	 * Maps a page type to its request key; e.g. type 8 gives "Realtime2", and any number outside 0
	 * to 9 gives null.
	 */
	public static String getAdKey(int type) {
		String adKey = null;
		switch (type) {
		case  KikaAdManager.KikaScanResultPage:
			adKey = KikaAdManager.ScanPageOID;
			break;
		case  KikaAdManager.KikaScanResultFullPage:
			adKey = KikaAdManager.ScanPageOID;
			break;
		case  KikaAdManager.KikaBoosterATFScanResultPage:
			adKey = KikaAdManager.ScanPageOID;
			break;
		case KikaAdManager.KikaMorePage:
			adKey = KikaAdManager.MorePageOID;
			break;
		case KikaAdManager.KikaScanSDCardPage:
			adKey = KikaAdManager.SDCardPageOID;
			break;
		case KikaAdManager.KikaBaikePage: // rtp
			adKey = KikaAdManager.RealTimeOID;
			break;
		case KikaAdManager.KikaBaikePageTwo: // rtp
			adKey = KikaAdManager.RealTimeTwoOID;
			break;
		case KikaAdManager.KikaLuckyPageFullScreen:
		case KikaAdManager.KikaLuckyPageNative:
			adKey = KikaAdManager.LuckyPageOID;
			break;
		case KikaAdManager.KikaUninstallPage:
			adKey = KikaAdManager.AppUninstallOID;
			break;
		}
		return adKey;
	}

	public static KikaAdManager getInstance() {
		if (null == mKikaAdFactory) {
			mKikaAdFactory = new KikaAdManager();
		}
		return mKikaAdFactory;
	}

	/**
	 * Returns null when there is no ad to show; otherwise builds a default-layout view bound to
	 * the first ad. The call consumes the ad, so a second call for the same type returns null
	 * until a new load succeeds.
	 */
	public static KikaAdView getKikaAdView(final Context context, final int type) {
		KikaAdView mKikaAdView = null;
		List<b> list = KikaAdManager.getInstance().getAdDataToShow(type);
		if (null == list) { // There is no ad to display
			return mKikaAdView;
		}
		if (null == mKikaAdView) {
			mKikaAdView = new KikaAdView(context, type);
			mKikaAdView.setOrder(0);
			mKikaAdView.fillAdData(list.get(0));
		}
		return mKikaAdView;
	}

	/**
	 * Inflates the given layout instead; for the uninstall type KikaAdView looks up a different
	 * set of view ids in it.
	 */
	public static KikaAdView getKikaAdView(final Context context, final int type, final int layout) {
		KikaAdView mKikaAdView = null;
		List<b> list = KikaAdManager.getInstance().getAdDataToShow(type);
		if (null == list) { // There is no ad to display
			return mKikaAdView;
		}
		mKikaAdView = new KikaAdView(context, type, layout);
		mKikaAdView.setOrder(0);
		mKikaAdView.fillAdData(list.get(0));
		return mKikaAdView;
	}
	
	/**
	 * requestFocus is passed on as open: when false, no delayed impression check is posted.
	 */
	public static KikaAdView getKikaAdView(final Context context, final boolean requestFocus, final int type){
		KikaAdView mKikaAdView = null;
		List<b> list = KikaAdManager.getInstance().getAdDataToShow(type);
		if (null == list) { // There is no ad to display
			return mKikaAdView;
		}
		if (null == mKikaAdView) {
			mKikaAdView = new KikaAdView(context, requestFocus, type);
			mKikaAdView.setOrder(0);
			mKikaAdView.fillAdData(list.get(0));
		}
		return mKikaAdView;
	}
	
	/**
	 * The boolean passed only selects the constructor that uses the full-screen layout.
	 */
	public static KikaAdView getKikaAdViewFull(Context context, int type) {
		KikaAdView mKikaAdView = null;
		List<b> list = KikaAdManager.getInstance().getAdDataToShow(type);
		if (null == list) { // There is no ad to display
			return mKikaAdView;
		}
		if (null == mKikaAdView) {
			mKikaAdView = new KikaAdView(context, type, true);
			mKikaAdView.setOrder(0);
			mKikaAdView.fillAdData(list.get(0));
		}
		return mKikaAdView;
	}

	/**
	 * Gives the action for the error event sent from onFailure; types outside 0 to 9 give null,
	 * and related types share one action.
	 */
	private String getRequestADErrorAction(int type){
		String action = null;
		switch (type) {
			case KikaScanResultPage:
			case KikaScanResultFullPage:
			case KikaBoosterATFScanResultPage:
				action = "Scan Result kika Error";
				break;
			case KikaScanSDCardPage:
				action = "Scan SD Card kika Error";
				break;
			case KikaLuckyPageFullScreen:
			case KikaLuckyPageNative:
				action = "Lucky Full Screen kika Error";
				break;
			case KikaMorePage:
				action = "More Page kika Error";
				break;
			case KikaBaikePage:
			case KikaBaikePageTwo:
				action = "RTP Baike kika Error";
				break;
			case KikaUninstallPage:
				action = "Desktop pop-up kika Error";
				break;
		}
		return action;
	}

	/**
	 * Sends each click twice: once under "Ad Clicks" with label "1st Ad" (null for the uninstall
	 * pop-up), once through the context-based tracker with only the action. An unknown type sends
	 * an empty action.
	 */
	static void postGAClickEvent(int type, String from) {
		String action = "";
		switch (type) {
			case KikaScanResultPage:
				action = "Scan Result kika Ad Click";
				break;
			case KikaScanResultFullPage:
				action = "Scan Result Page kika FULL Ad Click";
				break;
			case KikaBoosterATFScanResultPage:
				action = "Booster ATF Scan Result kika Ad Click";
				break;
			case KikaScanSDCardPage:
				action = "Scan SD Card kika Ad Click";
				break;
			case KikaLuckyPageFullScreen:
			case KikaLuckyPageNative:
				action = "Lucky kika Ad Click";
				break;
			case KikaMorePage:
				action = "More Page kika Ad Click";
				break;
			case KikaBaikePage:
			case KikaBaikePageTwo:
				action = "Real-time Page kika Ad Click";
				break;
			case KikaUninstallPage:
				action = "Desktop pop-up Kika AD Click";
				break;
		}
		String label = "1st Ad";
		if(type == KikaUninstallPage){
			label = null;
		}
		EventTracker.trackEvent("Ad Clicks", action, label, null);
		EventTracker.trackEvent(CrashApplication.getInstance().getApplicationContext(), action, null);
	}

	/**
	 * Only the two Lucky types set a label in the switch; an empty label then becomes "1st Ad", or
	 * null for the uninstall type. E.g. type 5 gives "Lucky kika Ad Show" with "Native", and type
	 * 0 gives "Scan Result kika Ad Show" with "1st Ad".
	 */
	static void postGAShowEvent(int type, String from) {
		String action = "";
		String label = "";
		switch (type) {
			case KikaScanResultPage:
				action = "Scan Result kika Ad Show";
				break;
			case KikaScanResultFullPage:
				action = "Scan Result Page kika FULL Ad Show";
				break;
			case KikaBoosterATFScanResultPage:
				action = "Booster ATF Scan Result kika Ad Show";
				break;
			case KikaScanSDCardPage:
				action = "Scan SD Card kika Ad Show";
				break;
			case KikaLuckyPageFullScreen:
				action = "Lucky kika Ad Show";
				label = "Full Screen";
				break;
			case KikaLuckyPageNative:
				action = "Lucky kika Ad Show";
				label = "Native";
				break;
			case KikaMorePage:
				action = "More Page kika Ad Show";
				break;
			case KikaBaikePage:
			case KikaBaikePageTwo:
				action = "Real-time Page kika Ad Show";
				break;
			case KikaUninstallPage:
				action = "Desktop pop-up Kika AD Show";
				break;
		}
		EventTracker.trackEvent(CrashApplication.getInstance().getApplicationContext(), action, null);
		if (TextUtils.isEmpty(label)) {
			if(type == KikaUninstallPage){
				label = null;
			}else{
				label = "1st Ad";
			}
		}
		EventTracker.trackEvent("Ad Impressions", action, label, null);
	}

	/**
	 * Only drops the static reference; requests already started by the old instance's tasks are
	 * not cancelled here.
	 */
	public static void setKikaNull() {
		if (null != mKikaAdFactory) {
			mKikaAdFactory = null;
		}
	}
	
	public void initKikaAd(Context mContext){
		d.a(mContext);
	}

	public boolean isLoadSuccess() {
		return loadSuccess;
	}

	/**
	 * Without a network connection it returns before storing the listener, so that listener is
	 * never called for this attempt. Otherwise the listener is stored first, so the task's
	 * callbacks can find it by type.
	 */
	public void loadKikaAd(final int type, KikaLoadListener mKikaLoadListener) {
		if (!NetworkChecker.isNetworkAvailable(mAppContext)) {
			return;
		}
		mKikaLoadListeners.append(type, mKikaLoadListener);
		final String adKey = getAdKey(type);
		LogUtil2.info(TAG, "Kika ad request, key: " + adKey);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A repeated load for the same type reuses its task, and startLoadAd discards the
				// old ad.
				synchronized (mAdTaskSparseArray) {
					AdTask adTask = mAdTaskSparseArray.get(type);
					if (null == adTask) {
						adTask = new AdTask(adKey, type);
						mAdTaskSparseArray.put(type, adTask);
					}
					adTask.startLoadAd();
				}
			}
		});
		
	}
	
	/**
	 * After removal, callbacks for this type notify no one.
	 */
	public void removeListener(int type){
		if(mKikaLoadListeners != null){
			try {
				mKikaLoadListeners.remove(type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holds the state for one page type (request key, loaded ads, shown flag) and receives
	 * onSuccess and onFailure for the requests it starts.
	 */
	private final class AdTask implements c.d {
		/**
		 * Emptied by each startLoadAd and appended to by each successful callback; only the first
		 * element is ever exposed.
		 */
		final List<b> mAdData = new ArrayList<b>();
		String mAdKey;
		int mRetryTimes;
		int mAdKeyType;
		/**
		 * True once getAdDataToShow has handed the ad out; reset when a new ad arrives.
		 */
		boolean mIsShow;
		long mDataShowTime;
		long mDataLoadedTime;
		static final long REQUEST_TIME_OUT = 10 * DateUtils.SECOND_IN_MILLIS;
		
		AdTask(final String key, final int type) {
			mRetryTimes = 0;
			mAdKey = key;
			mAdKeyType = type;
		}
		
		/**
		 * mIsShow is left unchanged; an empty list alone makes isDataAvailable false.
		 */
		void clear() {
			if (!mAdData.isEmpty()) {
				mAdData.clear();
			}
			mDataLoadedTime = 0L;
		}
		
		/**
		 * Returns a view backed by mAdData, not a copy, or null when empty.
		 */
		List<b> getAdData() {
			return ((mAdData.isEmpty() || mAdData.size() < 1) ? null : mAdData.subList(0,1));
		}
		
		boolean isDataAvailable() {
			return (!mAdData.isEmpty() && !mIsShow);
		}
		
		@Override
		public void onFailure(String oid, final int errorCode) {
			// Clears every pending message and runnable on the shared handler, including load
			// steps queued for any type that have not run yet.
			mHandler.removeCallbacksAndMessages(null);
			loadSuccess = false;
            String errorMsg;
            // Known codes become short reasons for the log and the error event, e.g. 1001 gives
            // "No fill"; any other code gives "Other error".
            switch (errorCode) {
                case 1019:
                	errorMsg = "Sdk no init";
                    break;
                case 1005: 
                	errorMsg = "No internet";
                    break;
                case 1024:
                	errorMsg = "Quest too frequently";
                    break;
                case 1004: 
                	errorMsg = "Oid is null";
                    break;
                case 1001:
                	errorMsg = "No fill";
                    break;
                default:
                	errorMsg = "Other error";
                    break;
            }
			// Looked up at callback time, so it is the listener from the latest load for this
			// type, or none after removeListener.
			KikaLoadListener listener = mKikaLoadListeners.get(mAdKeyType);
			if(null != listener){
				listener.kikaLoadFail();
			}
			LogUtil2.info(TAG, "kika AD onFailure: " + oid + ", error: " + errorMsg);
			EventTracker.trackEvent("Ad Impressions Error", getRequestADErrorAction(mAdKeyType), errorMsg, null);
		}

		@Override
		public void onSuccess(final b ad) {
			mHandler.removeCallbacksAndMessages(null);
			// A null ad is ignored: no listener call, and loadSuccess stays unchanged.
			if(null != ad){
				LogUtil2.info(TAG, "kika AD success");
				mIsShow = false;
				mAdData.add(ad);
				loadSuccess = true;
				KikaLoadListener listener = mKikaLoadListeners.get(mAdKeyType);
				if(null != listener){
					listener.kikaLoadSuccess();
				}
				
				String iconUrl = ad.i();
				if (!TextUtils.isEmpty(iconUrl)) {
					// The result is discarded; KikaAdView later loads the same URL into its icon
					// view.
					ImageLoader.load(iconUrl, null, mAppContext, new ImageLoader.LoadCallback() {

						@Override
						public void loadImage(Bitmap bitmap, String key) {

						}
					},false, false);
				}
				// Only the image under "1200x628", the size passed in startLoadAd, is preloaded.
				Map<String, String> results = ad.f();
				if (!results.isEmpty() && results.size() > 0) {
					String bigPic = results.get("1200x628");
					if (!TextUtils.isEmpty(bigPic)) {
						ImageLoader.load(bigPic, null, mAppContext, new ImageLoader.LoadCallback() {

							@Override
							public void loadImage(Bitmap bitmap, String key) {

							}
						},false, false);
					}
				}
			}
		}
		
		void setRetryTimes(int retryTimes) {
			mRetryTimes = retryTimes;
		}
		
		void setShow(boolean isShow) {
			mIsShow = isShow;
		}
		
		/**
		 * Clearing first means a type holds at most the ad from its latest request; the task
		 * itself is passed as the callback.
		 */
		void startLoadAd() {
			clear(); //clear old data if has
			com.xinmei.adsdk.nativeads.a_2.a adRequest = com.xinmei.adsdk.nativeads.a_2.a(mAdKey);
			adRequest.f("w100").b("1200x628");
			d.a(adRequest, this);	
		}
	}
}
