/*
 * Loads native ads for a key type, keeps one AdTask per type, and turns the loaded ads into banner
 * views or a full view. loadKikaAd stores the caller's listener and posts a runnable to the
 * handler. That runnable creates or reuses the type's AdTask, which clears its old data and sends
 * a request with itself as the SDK callback. onSuccess and onFailure set the load flag, call the
 * listener stored for that type, and send analytics events. Loaded ads can be taken once:
 * getAdDataToShow marks them shown, so further calls return null until the next successful load.
 */
package com.jallaren.antivirus.ad.kika;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zalrara.pluto.ad.j;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.a;
import com.jallaren.antivirus.util.t;
import com.jallaren.antivirus.util.x;
import com.jallaren.system.a_2;
import com.xinmei.adsdk.nativeads.b;
import com.xinmei.adsdk.nativeads.c;
import com.xinmei.adsdk.nativeads.h;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class KikaBannerAdManager {
	public static final int KikaUninstallPage = 0;

	public static final String AppUninstallOID = "AppUninstall";

	private static final String TAG = "kikaad";

	/**
	 * Read once, when the class initializes; the static analytics calls and the icon preload both
	 * use it.
	 */
	static final Context mAppContext = CrashApplication.a().getApplicationContext();;
	/**
	 * Only KikaUninstallPage (0) maps to a key ("AppUninstall"); any other type gives null.
	 */
	public static String getAdKey(int adKeyType) {
		String key = null;
		switch(adKeyType) {
		case KikaUninstallPage:
			key =  AppUninstallOID;
			break;
		default:
			break;
		}
		return key;
	}
	
	public static KikaBannerAdManager mKikaAdFactory;

	/**
	 * Creates the instance on the first call, and again after setKikaNull has cleared it.
	 */
	public static KikaBannerAdManager getInstance() {
		if (mKikaAdFactory == null) {
			mKikaAdFactory = new KikaBannerAdManager();
		}
		return mKikaAdFactory;
	}
	
	/**
	 * onSuccess sets this to true only when its list is non-null, and onFailure sets it to false;
	 * starting a new request leaves it unchanged.
	 */
	private boolean isLoadSuccess = false;
	
	public boolean isLoadSuccess() {
		return isLoadSuccess;
	}

	public void setLoadSuccess(boolean isLoadSuccess) {
		this.isLoadSuccess = isLoadSuccess;
	}
	
	/**
	 * Both arrays are keyed by key type; the first holds one AdTask per type and the second holds
	 * the listener last registered for that type.
	 */
	final SparseArray mAdTaskSparseArray = new SparseArray();
	final SparseArray mKikaLoadListeners = new SparseArray();
	/**
	 * Bound to the looper of the thread that creates the manager, so loadKikaAd's runnables run on
	 * that thread.
	 */
	final Handler mHandler = new Handler();
	
	public void initKikaAd(Context context){
		j.a(context);
	}
	
	/**
	 * Returns the task's own list only while it holds ads not yet shown, then marks them shown. A
	 * second call before the next load returns null. The log lines read only the first ad.
	 */
	public List getAdDataToShow(int adKeyType) {
		List resultList = null;
		AdTask task = (AdTask) mAdTaskSparseArray.get(adKeyType);
		if (task != null && task.isDataAvailable()) {
			task.setShow(true);
			c ad = (c) task.getAdData().get(0);
			a.b(TAG, "-----------------------");
			a.d(TAG, "---------ad CateGory=" + ad.b());
			a.d(TAG, "---------ad CateGory getAdUrl=" + ad.d());
			a.d(TAG, "---------ad CateGory getMarketUrl=" + ad.l());
			a.d(TAG, "---------ad CateGory getImpressionUrl=" + ad.k());
			a.d(TAG, "---------ad CateGory getAdClickType=" + ad.c());
			a.b(TAG, "-----------------------");
			resultList = task.getAdData();
		}
		return resultList;
	}

	/**
	 * Makes one KikaBannerAdView per ad, in list order; for example, three loaded ads give three
	 * views. Returns null when nothing is available, and calling it uses up the data just as
	 * getAdDataToShow does.
	 */
	public static ArrayList getKikaAdView(Context context, int adKey) {
		KikaBannerAdManager kikaFactory = getInstance();

		ArrayList kikaAdView = null;
		List aList = kikaFactory.getAdDataToShow(adKey);
		if (aList != null) {
			kikaAdView = new ArrayList();;
			for(c adData : (List<c>)aList) {
				KikaBannerAdView view = new KikaBannerAdView(context, adKey);
				view.fillAdData(adData);
				kikaAdView.add(view);
			}
		}

		return kikaAdView;
	}

	/**
	 * Only the first ad is bound, at order 0, but every ad in the list is marked shown.
	 */
	public static KikaAdView getKikaAdViewFull(Context context, int type) {
		KikaBannerAdManager kikaFactory = getInstance();
		KikaAdView kikaAdView = null;
		List aList = kikaFactory.getAdDataToShow(type);
		if (aList != null) {
			kikaAdView = new KikaAdView(context, type, true);
			kikaAdView.setOrder(0);
			kikaAdView.fillAdData((c)aList.get(0));
		}

		return kikaAdView;
	}

	public void loadKikaAd(final int type, KikaLoadListener adLoadListener, final int requestAdNum) {
		// When a_2.d returns false, no listener is stored and no request is made.
		if (!a_2.d(mAppContext)) {
			return;
		}
		a.d("kikaad", "ip = " + getLocalIpAddress());
		// append stores the listener under this type and replaces one already stored there.
		mKikaLoadListeners.append(type, adLoadListener);
		final String adKey = getAdKey(type);
		a.a(TAG, "Kika ad request, key: " + adKey);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The task is looked up and created under a lock on the array, so each type gets
				// one task. Because a reused task keeps the requestAdNum of the call that created
				// it, later values are ignored.
				synchronized (mAdTaskSparseArray) {
					AdTask newTask;
					AdTask task = (AdTask) mAdTaskSparseArray.get(type);
					if (task == null) {
						newTask = new AdTask(KikaBannerAdManager.this, adKey, type, requestAdNum);
						mAdTaskSparseArray.put(type, newTask);
					} else {
						newTask = task;
					}
					newTask.startLoadAd();
				}
			}
		});
	}

	/**
	 * Holds one key type's loaded ads and receives the SDK's success and failure callbacks for its
	 * requests.
	 */
	final class AdTask implements h {
		static final long REQUEST_TIME_OUT = 10000L;
		final KikaBannerAdManager manager;
		final List mAdData;
		String mAdKey;
		int mAdKeyType;
		int mRetryTimes;
		int mRequestAdNum;
		long mDataLoadedTime;
		long mDataShowTime;
		boolean mIsShow;

		AdTask(KikaBannerAdManager manager, String adKey, int adKeyType,
			   int requestAdNum) {
			this.manager = manager;
			this.mAdData = new ArrayList();
			this.mRetryTimes = 0;
			this.mAdKey = adKey;
			this.mAdKeyType = adKeyType;;
			this.mRequestAdNum = requestAdNum;
		}

		/**
		 * Empties the list and zeroes the load time so that a new request starts with no data.
		 */
		void clear() {
			if (!mAdData.isEmpty()) {
				mAdData.clear();
			}
			this.mDataLoadedTime = 0L;
		}

		/**
		 * Returns null rather than an empty list, which is why callers test for null.
		 */
		List getAdData() {
			List resultList;
			if (this.mAdData.isEmpty()) {
				resultList = null;
			} else {
				resultList = this.mAdData;
			}
			return resultList;
		}

		boolean isDataAvailable() {
			return (!this.mAdData.isEmpty() && !this.mIsShow);
		}

		public void onFailure(String message, int errorCode) {
			setLoadSuccess(false);
			// Clears every pending message on the shared handler, including runnables queued for
			// other types.
			KikaBannerAdManager.this.mHandler.removeCallbacksAndMessages(null);
			String error = null;
			// Maps the SDK code to the label used in the log and in the "Ad Impressions Error"
			// event; any code not listed gives "Other error".
			switch(errorCode) {
			case 1019:
				error = "Sdk no init";
				break;
			case 1004:
				error = "Oid is null";
				break;
			case 1001:
				error = "No fill";
				break;
			case 1005:
				error = "No internet";
				break;
			case 1024:
				error = "Quest too frequently";
				break;
			default:
				error = "Other error";
				break;
			}
			// The listener stays registered after a failure; only removeListener takes it out.
			KikaLoadListener kikaLoadListener = (KikaLoadListener) KikaBannerAdManager.this.mKikaLoadListeners.get(mAdKeyType);
			if (kikaLoadListener != null) {
				kikaLoadListener.kikaLoadFail();
			}
			a.a(KikaBannerAdManager.TAG,
					"kika AD onFailure: " + message + ", error: " + error);
			com.jallaren.antivirus.d.a
					.a(
							"Ad Impressions Error",
							getRequestADErrorAction(mAdKeyType),
							error, null);
		}

		public void onSuccess(List list) {
			// Clears every pending handler message, the same as onFailure does.
			KikaBannerAdManager.this.mHandler.removeCallbacksAndMessages(null);
			// A null list changes nothing: the flag stays as it was and the listener is not
			// called.
			if (list != null) {
				setLoadSuccess(true);
				a.a(KikaBannerAdManager.TAG, "kika AD success"
						+ " and list.size() = " + list.size());
				// Resetting mIsShow lets getAdDataToShow hand out the new ads. They join a list
				// that startLoadAd emptied before the request.
				this.mIsShow = false;
				this.mAdData.addAll(list);

				KikaLoadListener kikaLoadListener = (KikaLoadListener) KikaBannerAdManager.this.mKikaLoadListeners.get(mAdKeyType);
				if (kikaLoadListener != null) {
					kikaLoadListener.kikaLoadSuccess();
				}

				// Preload the ad icons; the loaded bitmap is not used here
				for(c ad : (List<c>)list) {
					String url = ad.i();
					if (!TextUtils.isEmpty(url)) {
						t.a(url, null, mAppContext, new x() {
							@Override
							public void loadImage(Bitmap bitmap,
									String imageUrl) {

							}
						}, false, false);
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
		 * Clearing first means the ads from an earlier load are gone even if this request fails.
		 */
		void startLoadAd() {
			clear();
			b builder;
			// A count of 0 falls back to one ad; for example, 0 requests 1 and 3 requests 3.
			if (mRequestAdNum != 0) {
				builder = (com.xinmei.adsdk.nativeads.a_2.a(mAdKey)).a(mRequestAdNum);
			} else {
				builder = (com.xinmei.adsdk.nativeads.a_2.a(mAdKey)).a(1);
			}
			builder.f("w100").b("1200x628");
			j.a(builder, this);
		}
	}

	/**
	 * Gives the action for the failure event; any type other than KikaUninstallPage gives null.
	 */
	final String getRequestADErrorAction(int mAdKeyType) {
		String action = null;
		switch(mAdKeyType) {
			case KikaUninstallPage:
				action = "Desktop pop-up kika Error";
				break;
			default:
				break;
		}
		return action;
	}

	/**
	 * Any type other than KikaUninstallPage sends an empty action. The click is reported through
	 * two calls, one with the category and place and one with the app context.
	 */
	public static void postGAClickEvent(int adKeyType, String place){
		String click = "";
		switch(adKeyType) {
		case KikaUninstallPage:
			click = "Desktop pop-up Kika AD Click";
			break;
		default:
			break;
		}
		
		com.jallaren.antivirus.d.a.a("Ad Clicks", click, place, null);
		com.jallaren.antivirus.d.a.a(mAppContext, click, null);
	}
	
	/**
	 * Any type other than KikaUninstallPage sends an empty action.
	 */
	public static void postGAShowEvent(int adKeyType, String place){
		String show = "";
		switch(adKeyType) {
		case KikaUninstallPage:
			show = "Desktop pop-up Kika AD Show";
			break;
		default:
			break;
		}
		
		if (TextUtils.isEmpty("")) {
			com.jallaren.antivirus.d.a.a("Ad Impressions", show, "1st Ad", null);
		}else{
			com.jallaren.antivirus.d.a.a("Ad Impressions", show, "", null);
		}
	}
	
	/**
	 * SparseArray.remove does nothing when the key is absent.
	 */
	public void removeListener(int adKeyType){
		if(mKikaLoadListeners != null){
			try {
			mKikaLoadListeners.remove(adKeyType);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The next getInstance builds a manager with empty task and listener arrays, while tasks
	 * created earlier keep their reference to the old manager.
	 */
	public static void setKikaNull(){
		if (mKikaAdFactory != null){
			mKikaAdFactory = null;
		}
	}

	// Returns the first address that is neither loopback nor link-local
	public static String getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					// Interfaces and their addresses are checked in enumeration order, so the
					// result can be IPv4 or IPv6. It is null when none qualifies or when a
					// SocketException is thrown; loadKikaAd uses it only for logging.
					if (!inetAddress.isLoopbackAddress()&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			a.d("Wifi IpAddress", ex.toString());
		}
		return null;
	}

}
