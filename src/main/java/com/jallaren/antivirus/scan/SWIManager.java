/*
 * Reacts to newly installed apps. A package-added broadcast starts the protection service with the
 * package name, and scanInstalledApp runs a local virus scan. A hit opens a virus tip screen. For
 * a clean app it posts a real-time notification that depends on a remote info lookup, picking
 * labels, storage and memory use, or a news item with an image by rotating a level stored in
 * preferences through resetLevel and initNotification. Size figures come from a reflective
 * package-size query whose observer formats, stores and posts them. Much state is static and
 * shared between these steps, so the constructor or scanInstalledApp must set appContext before
 * the memory or ad helpers read it.
 */
package com.jallaren.antivirus.scan;

import android.app.ActivityManager;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.NotificationChannelHelper;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.calretra.baike.Requester;
import com.calretra.baike.model.AppBaiKeInfo;
import com.calretra.baike.model.News;
import com.ixtetec.xp.NativeSdk;
import com.jallaren.antivirus.ad.LocalAd;
import com.jallaren.antivirus.ad.baike.TaskManagerService;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.AtfMainService;
import com.jallaren.antivirus.bean.AppSizeInternal;
import com.jallaren.antivirus.common.PackageHelper;
import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.JallaRenPrefHolder;
import com.jallaren.system.NetworkChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telromex.antivirus.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.litepal.crud.DataSupport;

/**
 * Only the receiver registration pair uses instance state; every other entry point is static and
 * works through the shared static fields below.
 */
public class SWIManager {

	/**
	 * Both notification builders fetch the service into this field just before posting, so it is
	 * always assigned on the path that reads it.
	 */
	private static NotificationManager notificationManager;

    /**
     * Context the package receiver is registered on; unregisterPackageReceiver must use the same
     * object for the registrations to be removed.
     */
    private ContextWrapper contextWrapper;
    private SWIReceiver receiver;
    /**
     * Shared application context, set by the constructor and overwritten by scanInstalledApp;
     * refreshMemoryUsage, requestNativeAd and the fallback icon in showBaikeNotification read it,
     * so one of those two must run first.
     */
    private static Context appContext;

    /**
     * Last result of scanVirus, read right after the scan by scanInstalledApp; a later scan
     * replaces it.
     */
    private static VirusItem virusItem;
    
    /**
     * Callback passed to the hidden getPackageSizeInfo call. All three setters must run before
     * that call, because onGetStatsCompleted reads the context, the display name and the info
     * object to build its notification.
     */
    static class PackageSizeObserver extends
			android.content.pm.IPackageStatsObserver.Stub {

        /**
         * Holds the app's display label rather than its package id: queryPackageSize passes
         * appName here, and the real id comes from PackageStats in the callback.
         */
        private String packageName;
        private Context context;
        private AppBaiKeInfo baikeInfo;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setBaikeInfo(AppBaiKeInfo info) {
            baikeInfo = info;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Turns the reported sizes into either a storage notification plus a stored size row, or a
         * plain safe notification when no size is known.
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
    	    String mpackageName = pStats.packageName;
    	    LogUtil2.debug("test", "onGetStatsCompleted");
    	    // An empty package name in the stats gives no way to address the notification or the
    	    // database row, so the callback ends without posting anything.
    	    if (TextUtils.isEmpty(mpackageName)) {
                    return;
                }

                LogUtil2.debug("test", "onGetStatsCompleted 2");
                // A failed query leaves size at 0, which falls through to the safe notification
                // below instead of showing a zero size.
                long size = 0;
                if (succeeded) {
                    size = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
                }
                if (size > 0) {
                    String[] formatSize = null;
                    // Example: 25,165,824 bytes is 24,576 KB, which lands in the MB branch of
                    // formatByteSize and yields {"24.00", "MB"}, stored as "24.00MB".
                    formatSize = SWIManager.formatByteSize(size);
                    SWIManager.storageSize = formatSize[0] + formatSize[1];
                    // Type 4 selects the storage layout, which reads storageSize just written here
                    // and memoryText written earlier by refreshMemoryUsage in queryPackageSize.
                    showBaikeNotification(context, mpackageName, packageName,
                            baikeInfo, 4, null);
                    // save packageSize into database.
                    savePackageSize(mpackageName, storageSize);
                    // The database save runs only after the notification is posted, so a slow
                    // write does not delay it.
                    LogUtil2.debug("SWIManager","onGetStatsCompleted  size=:" + SWIManager.storageSize);
                } else {
                    // Here packageName is the display name from setPackageName, which fills the
                    // format argument of the safe message.
                    showSafeNotification(
                            context,
                            context.getString(
                                    R.string.scan_text_monitor_safe,
                                    packageName), mpackageName);
                    LogUtil2.debug("SWIManager", "onGetStatsCompleted size = 0");
                }
		}
        
        /**
         * Saves the app package size, keeping a single row per package.
         */
        private void savePackageSize(String packageName, String packageSize){
        	// Looks up existing rows by package id. The first match is updated in place and any
        	// further matches are deleted, so a package ends with exactly one row; with no match a
        	// new row is inserted.
        	List<AppSizeInternal> appSizeInternals = DataSupport.where("packageName = ?", packageName).find(AppSizeInternal.class);
    		if (appSizeInternals != null && appSizeInternals.size() > 0) {
    			AppSizeInternal appSizeInternal = appSizeInternals.get(0);
    			appSizeInternal.setPackageSize(packageSize);
    			appSizeInternal.update(appSizeInternal.getId());
    			if (appSizeInternals.size() > 1){
    				for (int i = 1; i < appSizeInternals.size(); i++ ){
    					AppSizeInternal appInternal = appSizeInternals.get(i);
    					appInternal.delete();
    				}
    			}
    		} else {
    			AppSizeInternal appSizeInternal = new AppSizeInternal();
    			appSizeInternal.setPackageName(packageName);
    			appSizeInternal.setPackageSize(packageSize);
    			appSizeInternal.save();
    		}
        }

    }

    /**
     * False while the remote info request is in flight and true once a virus tip, a failure or a
     * response has been handled; other code can poll it to know when the install handling has
     * finished.
     */
    public static AtomicBoolean requestDone = new AtomicBoolean();
    /**
     * Last formatted package size. The observer overwrites it before each storage notification,
     * and the notification and its text both read it from here.
     */
    private static String storageSize = "12.29M";
    /**
     * Preference holder for the rotating display level and the stored notification request code;
     * scanInstalledApp loads it, and every notification builder reads it.
     */
    private static JallaRenPrefHolder<EnumJallaRen> showLevelPrefs;
    /**
     * The three levels rotate downward 3, 2, 1 and then wrap back to 3: label is 1, storage/memory
     * is 2 and news is 3. initNotification switches on these same numbers.
     */
    private static int labelLevel = 1;
    private static int ramLevel = labelLevel + 1;
    private static int newsLevel = ramLevel + 1;
    /**
     * Notification kinds the current response can support, rebuilt for every response and read by
     * resetLevel to find a level that has content.
     */
    private static List<LocalAd> localAdList;
    /**
     * Type tags stored with each LocalAd entry; resetLevel matches entries only by level, not by
     * these strings.
     */
    private static String newsType = "real_time_news";
    private static String ramType = "real_time_ram";
    private static String labelType = "real_time_rate";

    /**
     * Set by the ad callback and copied into each notification's intents as hasXpNativeAd when the
     * notification is built, so it carries whatever the latest finished callback left.
     */
    private static boolean hasNativeAd = false;
    private static int counter = 0;
    /**
     * Memory text for the storage layout; holds either a formatted size or the "not running"
     * string, which the layout checks for by exact match.
     */
    private static String memoryText = "";

	/**
	 * Keeps the wrapper for receiver registration and publishes the application context to the
	 * static helpers.
	 */
	public SWIManager(ContextWrapper context, Context applicationContext) {
		this.contextWrapper = context;
		appContext = applicationContext;
	}

	/**
	 * Forwards package events to the protection service; of the four actions it is registered for,
	 * only a package add starts the service.
	 */
	public static class SWIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri url = intent.getData();
            // For a package broadcast the data URI is "package:<id>", so the scheme-specific part
            // is the package id.
            String disposablePacketName = url.getSchemeSpecificPart();
            // Skips events with no package id and events about this app itself, so its own install
            // or update never triggers a scan.
            if (disposablePacketName == null || disposablePacketName.length() == 0
                    || disposablePacketName.equalsIgnoreCase(context.getPackageName())) {
                return;// skip our own package
            }
            Intent it = new Intent();
            it.setClass(context, AtfMainService.class);
            it.putExtra("packageName", disposablePacketName);
            LogUtil2.debug("test", "---------------------install app packageName : " + disposablePacketName);
            // Command 2 is the value the service receives for a new install; replaced, removed and
            // changed events build the intent but never start the service.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                it.putExtra("command", 2);
                context.startService(it);
            }
        }
    }

    /**
     * Registers one receiver under four filters. Each filter needs the "package" data scheme, or
     * package broadcasts, which carry a package URI, would not match.
     */
    public void registerPackageReceiver() {
        receiver = new SWIReceiver();

        IntentFilter sdcardFilter = new IntentFilter(
                Intent.ACTION_PACKAGE_ADDED);
        sdcardFilter.addDataScheme("package");
        // Maximum priority only orders this receiver ahead of others for ordered broadcasts; it
        // does not change which events arrive.
        sdcardFilter.setPriority(Integer.MAX_VALUE);

        IntentFilter sdcardFilter1 = new IntentFilter(
                Intent.ACTION_PACKAGE_REPLACED);
        sdcardFilter1.addDataScheme("package");
        sdcardFilter1.setPriority(Integer.MAX_VALUE);

        IntentFilter sdcardFilter2 = new IntentFilter(
                Intent.ACTION_PACKAGE_REMOVED);
        sdcardFilter2.addDataScheme("package");
        sdcardFilter2.setPriority(Integer.MAX_VALUE);

        IntentFilter sdcardFilter3 = new IntentFilter(
                "android.intent.action.ACTION_PACKAGE_CHANGED");
        sdcardFilter3.addDataScheme("package");
        sdcardFilter3.setPriority(Integer.MAX_VALUE);

        // The same receiver object is registered four times, so a single unregister call later
        // removes all four filters.
        contextWrapper.registerReceiver(receiver, sdcardFilter);
        contextWrapper.registerReceiver(receiver, sdcardFilter1);
        contextWrapper.registerReceiver(receiver, sdcardFilter2);
        contextWrapper.registerReceiver(receiver, sdcardFilter3);
    }

    /**
     * Removes every filter registered for the receiver. Calling it before registration, or twice,
     * throws; the exception is caught and only printed.
     */
    public void unregisterPackageReceiver() {
        try {
        	contextWrapper.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the virus tip screen for one detected app, passing the scan result fields as extras
     * and a fixed count of 1.
     */
    public static void showVirusTip(Context context, VirusItem virus, String packageName) {
        Intent virusIt = new Intent(context, MonitorVirusTip.class);
        // NEW_TASK is required because the caller may be a service or receiver context rather than
        // an activity; EXCLUDE_FROM_RECENTS keeps the tip out of the recent apps list.
        virusIt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        virusIt.putExtra("fileName", virus.fileName);
        virusIt.putExtra("description", virus.description);
        virusIt.putExtra("virusName", virus.virusName);
        virusIt.putExtra("type", virus.type);
        virusIt.putExtra("vappname", virus.programName);
        virusIt.putExtra("category", virus.category);
        virusIt.putExtra("desc", virus.desc);
        virusIt.putExtra("virusCount", 1);
        virusIt.putExtra("vpackagename", packageName);
        context.startActivity(virusIt);
    }

	/**
	 * Entry point for one installed package. It scans locally first; a detected virus gets the tip
	 * screen, and a clean app gets a size query plus a notification chosen from the remote info
	 * response.
	 */
	public static void scanInstalledApp(Context context, String packageName) {
		appContext = context;
		PackageManager pm = appContext.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
		    appInfo = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e1) {
		    e1.printStackTrace();
		}
		// If the package cannot be found, for example because it was removed again, the package id
		// stands in as the display name.
		final String appName = appInfo != null ? appInfo.loadLabel(pm).toString() : packageName;
		
		// Must be loaded before any notification helper runs, since they all read the request code
		// and the level from it.
		showLevelPrefs = NQSPFManager.getInstance(appContext).jallaRen;
        LogUtil2.debug("test", "App is  installed   " + packageName);
        // A positive scan adds the item to the service's list and opens the tip; no notification
        // or remote request follows in that branch.
        if (scanVirus(context, packageName)) {
        	AtfMainService.virusItems.add(virusItem);
        	LogUtil2.warn("test", "isLocalVirus add:" + virusItem.packageName);
        	showVirusTip(context, virusItem, packageName);
        	// mark the request as finished
			requestDone.set(true);
        } else {
        	
        	// queryPackageSize runs on a separate thread so the notification logic below is not
        	// blocked. Its exceptions are only logged.
        	new Thread() {
        		public void run() {
        			try {
						AtfMainService.queryPackageSize(appContext, packageName);
					} catch (Exception e) {
						e.printStackTrace();
					}
        		};
        	}.start();
        	
        	// On SDK 7 or lower the remote lookup is skipped and only the safe notification is
        	// shown.
        	if (NetworkChecker.getSdkVersion() <= 7) { // Android 2.1 or lower
        		//do not show baike info, but just a safe notification
        		showSafeNotification(context, context.getString(R.string.scan_text_monitor_safe, appName), packageName);
        	} else {
				// Cleared before the request starts; each callback path below sets it back to true
				// when it finishes.
				requestDone.set(false);
        		final Context ctx = context;
				// The request carries package details from PackageHelper and gives up connecting
				// after 5000 ms; either callback then decides which notification to post.
				new Requester(packageName, PackageHelper.getRequestParam(
						context, packageName))
				.setRequestListener(new Requester.RequestListener() {

					@Override
					public void onFailure(int error) {
						// Any request error, including the connect timeout, falls back to the
						// generic safe notification.
						LogUtil2.debug("test", error + " on failure");
						showSafeNotification(
								ctx,
								ctx.getString(
										R.string.scan_text_monitor_safe,
										appName),packageName);
						// mark the request as finished
						requestDone.set(true);
					}

					@Override
					public void onResponse(AppBaiKeInfo response) {
						// A response counts as useful only if it has labels or a news list;
						// otherwise the else branch shows the safe notification.
						if (response != null &&
								(response.getLabels() != null || response
								.getNewsList() != null)) {
							// A latest value of 1 always wins, posting the text notification of
							// type 2 that tells the user about an update and skipping the level
							// rotation.
							if (response.getLatest() == 1) {
								showTextNotification(ctx, ctx.getResources().getString(R.string.baike_is_safe,appName), packageName, ctx.getString(R.string.baike_app_needupdate), response, 2);
								LogUtil2.debug("SWIManager", "notification priority 2 -> update version !");
							} else {
								//get the local notification priority level and use it  
								int level = showLevelPrefs.getInt(
										EnumJallaRen.baike_show_level,
										-1);
								//random the priority and store
								if(level==-1){
									//random the priority from real-time-storage,real-time-ram,real-time-label,real-time-news's priority.
									level = (int) (Math.random() * (3 - 1 + 1) + 1);
									// These twenty draws are only written to the log and do not
									// affect the chosen level.
									for(int index = 0; index < 20 ;index++ ){
										LogUtil2.warn("SWIManager", "-------random ="+(int) (Math.random() * (3 - 1 + 1) + 1));
									}
									showLevelPrefs.putInt(EnumJallaRen
                                            .baike_show_level, level);
									LogUtil2.debug("SWIManager", "notification priority  -> random int="+level);
								}
								// 0: a priority news item has an image, 2: no such news
								int hasImage = 2;
								// Rebuilt for each response so that kinds from an earlier app
								// never remain available.
								localAdList = new ArrayList<LocalAd>();
								if(response.getNewsList()!=null){
									for(int i = 0; i < response.getNewsList().size(); i++){
										News news = response.getNewsList().get(i);
										// A news item qualifies when its category priority is 1
										// and it has a big or a small image URL; the loop stops at
										// the first such item.
										if(news!=null && news.getCategoryPriority() == 1 && (!TextUtils.isEmpty(news.getBigImageURL()) || !TextUtils.isEmpty(news.getSmallImageURL()))){
											hasImage = 0;
											LogUtil2.debug("SWIManager", "notification priority has -> accurate news : bigUrl = " + news.getBigImageURL());
											break;
									}else{
										hasImage = 2;
								    }
								}
							}

							// The news kind (level 3) is offered only when a qualifying item was
							// found above.
							if ((hasImage == 0)) {
								localAdList.add(new LocalAd(newsType, newsLevel));
								LogUtil2.info("SWIManager",
										"notification priority  -> add news");
							}
							// The label kind (level 1) needs at least one label.
							if (response.getLabels() != null && response.getLabels().size() > 0){
								localAdList.add(new LocalAd(labelType, labelLevel));
								LogUtil2.info("SWIManager",
										"notification priority  -> add label");
								}
								// The storage/memory kind (level 2) is offered whenever the news
								// list is non-empty, even though it does not show news.
								if ((response.getNewsList() != null && response.getNewsList().size() > 0)){
								localAdList.add(new LocalAd(ramType, ramLevel));
								LogUtil2.info("SWIManager",
										"notification priority  -> add ram");
								}
								LogUtil2.debug("SWIManager",
										"notification priority  -> appinfo baike response");
								
								// With at least one kind available, resetLevel posts the kind at
								// or below the stored level; with none it posts the safe
								// notification.
								if (localAdList != null && localAdList.size() > 0) {
									LogUtil2.debug("SWIManager", "notification priority  -> appinfo baike nulllocalAdList size > 0");
									resetLevel(ctx, response, level,
											packageName, appName);
								}else{
									LogUtil2.debug("SWIManager",
											"notification priority  -> appinfo baike localAdList size = 0");
									showSafeNotification(ctx,ctx.getString(R.string.scan_text_monitor_safe, appName),packageName);
								}
							}
						} else {
							showSafeNotification(
									ctx,
									ctx.getString(
											R.string.scan_text_monitor_safe,
											appName),packageName);
							LogUtil2.debug("SWIManager",
									"notification priority 5 -> appinfo baike null");
						}
						// mark the request as finished
						requestDone.set(true);
					}
					
				})
				.setConnectTimeOut(5000)
				.request(context);
        		// The ad request is started after the info request call, and its result only sets
        		// hasNativeAd for notifications built later.
        		requestNativeAd();
        	}
        }
    }

    /**
     * Refreshes the memory text, then asks the platform for the package's sizes through hidden
     * PackageManager methods found by reflection. The observer callback posts the notification, so
     * this method itself posts only the fallback safe notification.
     */
    public static void queryPackageSize(Context context, String packageName,
            String appName, AppBaiKeInfo baikeInfo) {
        if (packageName == null) {
            return;
        }
        // Must run before the size query, since the observer's storage notification reads
        // memoryText.
        refreshMemoryUsage(packageName);
        PackageManager pm = context.getPackageManager();
        PackageSizeObserver observer = new PackageSizeObserver();
        // The observer receives the display name, which it uses as the title and the safe message
        // argument.
        observer.setPackageName(appName);
        observer.setBaikeInfo(baikeInfo);
        observer.setContext(context);
        boolean isOk = false;
        try {
            LogUtil2.debug("test", "queryPacakgeSizel");
            // The first attempt looks for a public two-argument getPackageSizeInfo; only its
            // success sets isOk.
            Method getPackageInfo = pm.getClass().getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            getPackageInfo.invoke(pm, packageName, observer);
            isOk = true;
        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtil2.warn("test", "NoSuchMethodException getMethod_getPackageSizeInfo");
            // If the public lookup fails, the safe notification is posted at once, before the
            // other signatures are tried.
            showSafeNotification(context,
                    context.getString(R.string.scan_text_monitor_safe, appName), packageName);
        }
        // Second attempt: the same two-argument signature declared on the concrete PackageManager
        // class, which getMethod cannot see if it is not public.
        if (!isOk) {
            try {
                Method getPackageInfo = pm.getClass().getDeclaredMethod(
                        "getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class);
                getPackageInfo.invoke(pm, packageName, observer);
            } catch (Exception e1) {
                LogUtil2.warn("test", "NoSuchMethodException getDeclaredMethod_getPackageSizeInfo");
                isOk = false;
            }
        }

        // Third attempt: a four-parameter variant looked up on the concrete class, tried only when
        // the public lookup failed.
        if (!isOk) {
            try {
            	Method getPackageInfo = pm.getClass().getDeclaredMethod(
                        "getPackageSizeInfo", new Class[] {String.class, String.class, int.class, IPackageStatsObserver.class});
            	getPackageInfo.invoke(pm, packageName, observer);
            } catch (Exception e1) {
            	Log.e("test", "NoSuchMethodException");
                e1.printStackTrace();
            }
        }
        
        // Since isOk is set only by the public lookup, this final fallback runs whenever that
        // first attempt failed.
        if (!isOk) {
        	showSafeNotification(context, context.getString(R.string.scan_text_monitor_safe, appName), packageName);
        }
    }

    /**
     * Sets memoryText to the package's formatted memory use when the task manager reports it
     * running with a positive value, and to the "not running" string otherwise. It needs
     * appContext already set.
     */
    public static void refreshMemoryUsage(String packageName) {
    	if (TaskManagerService.isRunningApp(packageName.trim())) {
		    ActivityManager activityManager = (ActivityManager) appContext
		            .getSystemService(Context.ACTIVITY_SERVICE);
		    int totalmemory = TaskManagerService.getMemory(appContext,packageName,activityManager);
		    LogUtil2.verbose("SWIManager", "---totalmemory:"+totalmemory);
		    if (totalmemory <= 0) {
		        LogUtil2.warn("SWIManager", "------no data memeory < 0");
	        	memoryText = appContext.getString(R.string.baike_app_notruning);
		    } else {
		        String[] formatMemory = null;
		        // getMemory's result is multiplied by 1024 before formatting, so it is treated as
		        // kilobytes; widening to long first avoids int overflow. Example: 20480 gives
		        // 20,971,520 bytes, formatted as "20.00MB".
		        formatMemory = formatByteSize((long)totalmemory*1024);
		        memoryText = formatMemory[0] + formatMemory[1];
	            LogUtil2.warn("SWIManager", "------has data memeory");
		    }
        } else {
        	memoryText = appContext.getString(R.string.baike_app_notruning);
        	LogUtil2.debug("SWIManager", "------no data memeory");
        }
    }
    
	/**
	 * Returns a two-element array of number text and unit. Units are picked from the
	 * whole-kilobyte count: below 1000 KB gives KB, above 1,024,000 KB gives GB, and anything else
	 * gives MB.
	 */
	public static String[] formatByteSize(long byteSize) {
		String[] formatSize = new String[2];
		// The kilobyte value is computed as a float, so large sizes carry float precision before
		// being rounded to two decimals.
		BigDecimal sizeValue = new BigDecimal((byteSize / 1024f));
		// Sizes from 1000 to 1023 KB fall into the MB branch. Example: 1,024,000 bytes is 1000 KB,
		// and 1000 / 1024 = 0.9765 shows as "0.97MB".
		if (byteSize/1024 < 1000) {
		    //Change byte to KB --> (byteSize / 1024)
			//round half up and keep 2 decimal places
			formatSize[0] = formatSizeValue(sizeValue.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
			formatSize[1] = "KB";
		} else if (byteSize/1024 > 1024000){
			// The rounded kilobyte value is divided by 1024 * 1024 to give gigabytes.
			formatSize[0] = formatSizeValue(sizeValue.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()/(1024f*1024));
			formatSize[1] = "GB";
			
		} else {
			// The rounded kilobyte value is divided by 1024 to give megabytes.
			formatSize[0] = formatSizeValue(sizeValue.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()/1024.0);
			formatSize[1] = "MB";
		}
		return formatSize;
	}
	
    /**
     * Builds the text digit by digit with modulo arithmetic, always with two decimals. Digits past
     * the second decimal are truncated, not rounded: 0.9765 becomes "0.97".
     */
    private static String formatSizeValue(double size) {
        String totalSize = "";
        // At 100 and above, the first term is size / 100 as an int, so it holds every digit above
        // the tens. Example: 1000 gives "10" + "0" + "0" = "1000.00".
        if (size >= 100) {
            totalSize = String.valueOf((int) (size / 100)) +
                    String.valueOf((int) (size / 10 % 10)) +
                    String.valueOf((int) (size % 10) + "." +
                    String.valueOf((int) (size * 10 % 10)) +
                    String.valueOf((int) (size * 100 % 10)));
        } else if (size > 10) {
            totalSize = String.valueOf((int) (size / 10)) +
                    String.valueOf((int) (size % 10) + "." +
                    String.valueOf((int) (size * 10 % 10)) +
                    String.valueOf((int) (size * 100 % 10)));
        } else {
            totalSize =
                    String.valueOf((int) (size % 10)) + "." +
                            String.valueOf((int) (size * 10 % 10)) +
                            String.valueOf((int) (size * 100 % 10));
        }
        LogUtil2.debug("SWIManager", "------totalSize="+totalSize);
        return totalSize;
    }

    /**
     * Cancels one notification and then collapses the status bar panel through the hidden
     * statusbar service. Any reflection failure is printed and ignored, and the cancel has already
     * happened by then.
     */
    public static void cancelNotification(
            Context context, int notificationId) {
        try {
            ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            Object sbservice = context
                    .getSystemService("statusbar");
            Method collapse;
            // The collapse method is named collapse up to SDK 16 and collapsePanels from SDK 17
            // on.
            if (NetworkChecker.getSdkVersion() <= 16) {
                collapse = sbservice.getClass()
                        .getMethod("collapse");

            } else {
                collapse = sbservice.getClass().getMethod(
                        "collapsePanels");
            }
            collapse.invoke(sbservice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the notification for the first available kind whose level matches, then stores the
     * next level down so the next install shows a different kind. If none matches, it retries one
     * level lower, wrapping from 1 to 3.
     */
    private static void resetLevel(final Context context,
            final AppBaiKeInfo response, int level, final String packageName,
            final String appName) {
        LogUtil2.debug("SWIManager", "notification priority  -> resetLever()--" + level);
        if (localAdList == null || localAdList.size() <= 0) {
            return;
        }
        // If the current level is available, show it and change the level
        // otherwise look for the adjacent available level
        for (int j = 0; j < localAdList.size(); j++) {
            // A match posts through initNotification. The stored level then moves down by one,
            // wrapping 1 to 3, so the rotation order is 3, 2, 1, 3.
            if (localAdList.get(j).getLevel() == level) {
                initNotification(context, response, level, packageName,
                        appName);
                if (level - 1 < labelLevel) {
                    level = newsLevel;
                } else {
                    level = level-1;
                }
                showLevelPrefs.putInt(
                            EnumJallaRen.baike_show_level,
                            level);
                LogUtil2.debug("SWIManager", "notification priority  -> 匹配成功，next Level="+level);
                break;
            } else if (j == localAdList.size() - 1) {
                // Only once the last entry has failed to match does it recurse, and only for
                // levels 1 to 3. Example: the list holds only label (1) and the stored level is 3;
                // 3 and 2 fail, 1 matches, and 3 is stored next.
                if (level <= newsLevel && level >= labelLevel) {
                    LogUtil2.debug("SWIManager", "notification priority  -> reset new Level="+level);
                    if( level-1 >= labelLevel){ 
                    	 resetLevel(context, response, level-1, packageName, appName);
                    }else{
                    	  resetLevel(context, response, newsLevel, packageName, appName);
                    }
                }
            }
        }
    }

    /**
     * Generic fallback: the app's own name as title and the given message as text, type 0 with no
     * info object, so it opens the command-6 intent and hides the check button.
     */
    private static void showSafeNotification(Context context, String strTitle, String packageName) {
    	showTextNotification(context, context.getString(R.string.atf_name), packageName, strTitle, null, 0);
    }

    /**
     * Posts a custom-layout notification for either a news item (type 1) or storage and memory use
     * (type 4). Both clicks go to the protection service: the body sends command 4 and the check
     * button sends command 7 with the notification id.
     */
    private static void showBaikeNotification(Context context, String strCode,
            String strTitle, AppBaiKeInfo baikeInfo, int accurateNewsOrStorage, Bitmap bitmap) {
        // mapRequestCode always yields 5, so this notification replaces any earlier one from this
        // class.
        int notificationId = mapRequestCode(showLevelPrefs.getInt(EnumJallaRen.last_notification_requestcode, 4));
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        News newsPush;
        Intent baikeIt = null;
        Intent baikeDetailIntent = null;
		newsPush = baikeInfo.getNewsList().get(0);
        if (baikeInfo != null) {
            // Both intents carry the package id, the ad flag and the serialized info object; the
            // command number (4 or 7) tells the service which click happened.
            baikeIt = AtfMainService.createIntent(context, 4);
            baikeIt.putExtra("packageName", strCode);
            baikeIt.putExtra("hasXpNativeAd", hasNativeAd);
            Bundle bundle = new Bundle();
            bundle.putSerializable("baike_info", baikeInfo);
            baikeIt.putExtras(bundle);

            baikeDetailIntent = AtfMainService.createIntent(context, 7);
            baikeDetailIntent.putExtra("packageName", strCode);
            baikeDetailIntent.putExtra("hasXpNativeAd", hasNativeAd);
            baikeDetailIntent.putExtra("baike_notification_id", notificationId);
            Bundle detailbundle = new Bundle();
            detailbundle.putSerializable("baike_info", baikeInfo);
            baikeDetailIntent.putExtras(detailbundle);
            // Type 1 marks the click as accurate news with click key 1; every other type is
            // reported with key 4.
            if (accurateNewsOrStorage == 1) {
                baikeIt.putExtra("accurate_news", "1");
                baikeDetailIntent.putExtra("accurate_news", "1");
                baikeIt.putExtra("notification_click_key", 1);
                baikeDetailIntent.putExtra("notification_click_key", 1);
            } else {
                baikeIt.putExtra("accurate_news", "0");
                baikeDetailIntent.putExtra("accurate_news", "0");
                baikeIt.putExtra("notification_click_key", 4);
                baikeDetailIntent.putExtra("notification_click_key", 4);
            }

        }
        // Using uptime as the request code gives each notification its own slots, so
        // FLAG_UPDATE_CURRENT does not replace the extras of an earlier notification; the two
        // intents differ only in extras, so the content intent takes the next code.
        PendingIntent checkPendingIntent = PendingIntent.getService(
                context, (int) SystemClock.uptimeMillis(),
                baikeDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent contentIntent = PendingIntent.getService(context,
                (int) SystemClock.uptimeMillis() + 1, baikeIt,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Falls back to the bundled app icon when the package's icon cannot be loaded or drawn.
        Bitmap appIcon = loadAppIcon(context, strCode);
        if (appIcon == null) {
        	appIcon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.atf_icon);
        }

        String appNamestr = context.getResources().getString(R.string.baike_is_safe, strTitle);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationChannelHelper.getChannelId("REAL_TIME_PROTECTION"));
        
        int icon = NetworkChecker.getSdkVersion() <= 10 ? R.drawable.label_notification
                : R.drawable.notification50;
        RemoteViews contentView = null;

        // The news layout shows the downloaded big image only when the first news item has a big
        // image URL and a bitmap was loaded; otherwise it hides that view.
        if (accurateNewsOrStorage == 1) {
            contentView = new RemoteViews(context.getPackageName(),
                    R.layout.baike_notification_accuate);
            // When the MCC check passes, the check button gets a different background and white
            // text; the same styling appears in every layout here.
            if (CommonMethod.isMccMatched(context)) {
                contentView.setInt(R.id.notification_check,
                        "setBackgroundResource",
                        R.drawable.notification_check_us_selector);
                contentView.setTextColor(R.id.notification_check_tv,
                        context.getResources()
                                .getColor(R.color.nq_ffffff));
            }
            if (!TextUtils.isEmpty(newsPush.getBigImageURL()) && bitmap != null) {
            	contentView.setImageViewBitmap(R.id.notification_big_img, bitmap);
            } else {
               contentView.setViewVisibility(R.id.notification_big_img, View.GONE);
            }
            contentView.setImageViewBitmap(R.id.notification_app_icon, appIcon);
            contentView.setTextViewText(R.id.notification_app_name, appNamestr);
            contentView.setTextViewText(R.id.notification_app_comment,
                    newsPush.getTitle());
            contentView.setOnClickPendingIntent(R.id.notification_check,
                    checkPendingIntent);
            //event tracker
            EventTracker.trackEvent("Notification Show", "Realtime Notification Show", "App News", null);
        } else if (accurateNewsOrStorage == 4) {
            // The storage layout shows storageSize twice, in the comment line and in the capacity
            // field, and shows memory from memoryText.
            contentView = new RemoteViews(context.getPackageName(),
                    R.layout.baike_notification_storage);
            if (CommonMethod.isMccMatched(context)) {
                contentView.setInt(R.id.notification_check,
                        "setBackgroundResource",
                        R.drawable.notification_check_us_selector);
                contentView.setTextColor(R.id.notification_check_tv,
                        context.getResources()
                                .getColor(R.color.nq_ffffff));
            }
            contentView.setImageViewBitmap(R.id.notification_app_icon, appIcon);

            contentView.setTextViewText(R.id.notification_app_name, appNamestr);

            contentView.setTextViewText(R.id.notification_app_comment,
                    context.getString(R.string.notification_storageusedetail, storageSize));

            contentView.setTextViewText(R.id.storage_capacity, storageSize);

            // An exact match with the "not running" string hides the memory figures and shows that
            // string with the not-running image instead.
            if (!TextUtils.isEmpty(memoryText)
                    && memoryText.equals(context.getString(R.string.baike_app_notruning))) {
                contentView.setViewVisibility(R.id.memory_hasdataview, View.GONE);
                contentView.setViewVisibility(R.id.notification_memorynull, View.VISIBLE);
                contentView.setTextViewText(R.id.notification_memorynull, memoryText);
                contentView.setImageViewResource(R.id.memory_image,R.drawable.notification_meroge_notrun);
            } else {
                contentView.setTextViewText(R.id.memory_capacity, memoryText);
            }

            contentView.setOnClickPendingIntent(R.id.notification_check,
                    checkPendingIntent);

            LogUtil2.verbose("SWIManager", "storageSize = " + storageSize);
            
            EventTracker.trackEvent("Notification Show", "Realtime Notification Show", "Storage Used", null);
        }
        // The same RemoteViews is used as the collapsed content and, on Jelly Bean and later, as
        // the expanded view below.
        builder.setWhen(SystemClock.uptimeMillis()).setContent(contentView)
                .setContentIntent(contentIntent).setPriority(Notification.PRIORITY_MAX).setOngoing(true)
                .setContentTitle(appNamestr).setSmallIcon(icon);

        if (accurateNewsOrStorage == 1) {
            builder.setContentText(newsPush.getTitle());
        } else if (accurateNewsOrStorage == 4) {
            builder.setContentText(context.getString(R.string.notification_storageusedetail, storageSize));
        }

        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = contentView;
        }

        // Assigning rather than OR-ing replaces the flags the builder set, so the posted
        // notification carries auto-cancel and not the ongoing flag.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Posts the basic text layout. textType picks how the comment is styled and which service
     * command the body opens: 0 for the safe message, 2 for an update hint and 3 for a user label
     * quote.
     */
    private static void showTextNotification(Context context, String strTitle,
            String strCode, String strRecommand, AppBaiKeInfo baikeInfo, int textType) {
        // Uses the same fixed id 5 as the image and storage notifications, so it replaces them
        // too.
        int notificationId = mapRequestCode(showLevelPrefs.getInt(EnumJallaRen.last_notification_requestcode, 4));
        PackageManager pm = context.getPackageManager();

        LogUtil2.debug("test", "strRecommand" + strRecommand);
        Intent baikeIt = null;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotificationChannelHelper.getChannelId("REAL_TIME_PROTECTION"));
        RemoteViews contentView = null;
        final String comment = strRecommand;
        String appName = strTitle;
        contentView = new RemoteViews(context.getPackageName(),
                R.layout.baike_notification);
        // A missing package or an undrawable icon is silently ignored, leaving the layout's
        // default icon in place.
        try {
            Drawable d = pm.getApplicationInfo(strCode, 0)
                    .loadIcon(pm);
            Bitmap bitmap = drawableToBitmap(d);
            if (bitmap != null) {
                contentView.setImageViewBitmap(R.id.notification_app_icon,
                        bitmap);
            }
        } catch (Exception e) {
        }

        contentView.setTextViewText(R.id.notification_app_name, appName);
        LogUtil2.verbose("SWIManager", "texttype : " + textType);
        switch (textType) {
            // Types 0 and 2 wrap the comment in the same colored font tag; only the tracked event
            // label differs.
            case 0:
                contentView.setTextViewText(R.id.notification_app_comment,
                        Html.fromHtml("<font color=\"#f3cf24\">"
                                + comment + "</font><br>"));
                //event tracker
                EventTracker.trackEvent("Notification Show", "Realtime Notification Show", "Open App", null);
                break;
            case 2:
                contentView.setTextViewText(R.id.notification_app_comment,
                        Html.fromHtml("<font color=\"#f3cf24\">"
                                + comment + "</font><br>"));
                EventTracker.trackEvent("Notification Show", "Realtime Notification Show", "Latest Version", null);
                break;
            // Colors the parts of a comment such as 12 users say "Fast": gray over [0,14) up to
            // and including the first quote, the third color over [14,18) between the quotes, and
            // [18,19) over the closing quote.
            case 3:
            	SpannableStringBuilder builder2 = new SpannableStringBuilder(comment);
            	ForegroundColorSpan graySpan = new ForegroundColorSpan(context.getResources().getColor(R.color.nq_c9c9c9));//灰色
            	// This span uses the same color resource as the gray one, so the closing quote
            	// matches the leading text.
            	ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.nq_c9c9c9));
            	ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.nq_3ab531));
            	int grayOneStart = 0;
            	int grayOneEnd = comment.indexOf("\"") + 1;
            	builder2.setSpan(graySpan, grayOneStart, grayOneEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            	
            	int redStart = comment.indexOf("\"") + 1;
            	int redEnd = comment.lastIndexOf("\"");
            	builder2.setSpan(redSpan, redStart, redEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            	
            	int blackStart = comment.lastIndexOf("\"");
            	int blackEnd = comment.lastIndexOf("\"") + 1;
            	builder2.setSpan(blackSpan, blackStart, blackEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            	
            	LogUtil2.debug("test", "builder = "+builder2);
                contentView.setTextViewText(R.id.notification_app_comment, builder2);
                EventTracker.trackEvent("Notification Show", "Realtime Notification Show", "User Reviews", null);
                break;
        }

        // Only type 0 opens command 6 and hides the check button; every other type opens command 4
        // with the button shown.
        Intent intent = AtfMainService.createIntent(context, 4);
        if (textType == 0) {
            intent = AtfMainService.createIntent(context, 6);
            contentView.setViewVisibility(R.id.notification_check, View.GONE);
        } else {
            contentView.setViewVisibility(R.id.notification_check,
                    View.VISIBLE);
            if (CommonMethod.isMccMatched(context)) {
                contentView.setInt(R.id.notification_check,
                        "setBackgroundResource",
                        R.drawable.notification_check_us_selector);
                contentView.setTextColor(R.id.notification_check_tv,
                        context.getResources()
                                .getColor(R.color.nq_ffffff));
            }
        }

        intent.putExtra("packageName", strCode);
        intent.putExtra("hasXpNativeAd", hasNativeAd);

        intent.putExtra("accurate_news", "0");
        // The info object is attached only when present, and the safe notification passes none.
        if (baikeInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("baike_info", baikeInfo);
            intent.putExtras(bundle);
        }

        intent.putExtra("notification_click_key", textType);

        // FLAG_CANCEL_CURRENT plus a uptime-based request code gives each notification its own
        // intent; the check intent below differs only in extras, so it takes the next code.
        PendingIntent contentIntent = PendingIntent.getService(
                context, (int) SystemClock.uptimeMillis(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The check button gets its click intent only when info exists; otherwise the visible
        // button has no action.
        if (baikeInfo != null) {
            baikeIt = AtfMainService.createIntent(context, 7);
            baikeIt.putExtra("packageName", strCode);
            baikeIt.putExtra("hasXpNativeAd", hasNativeAd);
            Bundle bundle = new Bundle();
            bundle.putSerializable("baike_info", baikeInfo);
            baikeIt.putExtras(bundle);

            baikeIt.putExtra("notification_click_key", textType);
            baikeIt.putExtra("baike_notification_id", notificationId);

            baikeIt.putExtra("accurate_news", "0");
            PendingIntent checkPendingIntent = PendingIntent.getService(
                    context, (int) SystemClock.uptimeMillis() + 1,
                    baikeIt, PendingIntent.FLAG_CANCEL_CURRENT);
            contentView.setOnClickPendingIntent(R.id.notification_check,
                    checkPendingIntent);
        }
        int icon = NetworkChecker.getSdkVersion() <= 10 ? R.drawable.label_notification : R.drawable.notification50;
        builder.setContent(contentView).setContentIntent(contentIntent)
                .setWhen(SystemClock.uptimeMillis())
                .setPriority(Notification.PRIORITY_MAX).setOngoing(true)
                .setSmallIcon(icon);
        Notification notification = builder.build();
        // On SDK 10 and lower the custom view is also assigned directly to the notification.
        if (NetworkChecker.getSdkVersion() <= 10) {
            notification.contentView = contentView;
        }

        // As in showBaikeNotification, this assignment leaves only auto-cancel set on the posted
        // notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Returns true only when the scanner is in state 0 and finds the package; in any other state
     * no scan runs, and the app is treated as clean.
     */
    private static boolean scanVirus(Context context, String packageName) {
        boolean isLocalVirus = false;
        if (0 == ScanController.getScanState()) {
            ScanController scanController = new ScanController(context);
            virusItem = scanController.scanPackage(packageName);
            if (virusItem != null) {
                isLocalVirus = true;
            }
        }
        return isLocalVirus;
    }

    /**
     * Draws the drawable onto a new bitmap at its intrinsic size, using ARGB_8888 unless the
     * drawable reports itself opaque.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = 0;
        int height = 0;
        Bitmap bitmap = null;
        try {

            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            // Drawables without an intrinsic size report -1, which makes createBitmap throw; the
            // catch then returns null, and callers fall back to another icon.
            bitmap = Bitmap.createBitmap(
                    width,
                    height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (Exception ex) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the package's icon as a bitmap, or null when the package is missing or the icon
     * cannot be drawn.
     */
    private static Bitmap loadAppIcon(Context context, String code) {
        PackageManager pm = context.getPackageManager();
        try {
            Drawable d = pm.getApplicationInfo(code, 0).loadIcon(pm);
            Bitmap bitmap = drawableToBitmap(d);
            if (bitmap != null) {
                return bitmap;

            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Posts the notification for one level: 1 shows a label quote, 2 starts the size query whose
     * observer posts the storage view, and 3 loads the first news item's big image. Any other
     * value posts the safe message.
     */
    private static void initNotification(Context context, final AppBaiKeInfo response,
            final int level, final String packageName, final String appName) {
        LogUtil2.debug("SWIManager", "notification priority  -> initNotification"+level);
        switch (level) {
            case 1:
                try {
                    Random r = new Random();
                    int index = 0;
                    // Picks a random label among the first five, or among all labels when there
                    // are fewer; an empty list makes nextInt throw, and the catch shows the safe
                    // message.
                    if (response.getLabels().size() >= 5) {
                        index = r.nextInt(5);
                    } else {
                        index = r.nextInt(response.getLabels().size());
                    }
                    // The label name is wrapped in quotes because showTextNotification type 3
                    // places its colored spans by the first and last quote characters.
                    showTextNotification(context, context.getResources().getString(R.string.baike_is_safe,appName)
                            , packageName, context.getString(R.string.baike_notification_labers, response.getLabels().get(index).getCount(), "\"" + response.getLabels().get(index).getName() + "\""), response, 3);
                } catch (Exception ex) {
                	showSafeNotification(context,
                            context.getString(
                                    R.string.scan_text_monitor_safe, appName), packageName);
                }
                LogUtil2.debug("SWIManager", "notification priority 3 -> label size = "+response.getLabels().size());
                break;
            case 2:
                try {
                    // The storage notification is posted later by the size observer, not here;
                    // only an exception thrown synchronously leads to the safe message.
                    queryPackageSize(context, packageName, appName, response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showSafeNotification(context,
                            context.getString(R.string.scan_text_monitor_safe, appName), packageName);
                }
                LogUtil2.debug("SWIManager", "notification priority 4 storege");
                break;
            case 3:
                // Uses the first news item's big URL, which may not be the item that qualified the
                // news kind in scanInstalledApp. The passed 1 selects the news layout.
                showImageNotification(context,response.getNewsList().get(0).getBigImageURL(),packageName,appName,response,1);
                break;
            default:
                showSafeNotification(context,
                        context.getString(R.string.scan_text_monitor_safe, appName), packageName);
                LogUtil2.debug("SWIManager", "notification priority 5 default notification");
                break;
        }
    }

    /**
     * Loads the image asynchronously and posts the news notification from the loader callback
     * either way; on failure the bitmap is null, so the big image view is hidden.
     */
    private static void showImageNotification(final Context context, String imageUrl,
            final String packageName, final String appName, final AppBaiKeInfo response,
            final int level) {
        // Caches in memory and on disk and decodes as RGB_565, which uses half the memory of
        // ARGB_8888 and has no alpha.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader.getInstance().loadImage(imageUrl,
                null, option,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        showBaikeNotification(context, packageName,appName, response, level, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        showBaikeNotification(context, packageName,appName, response, level, null);
                    }
                });
    }

    // the same notification id is used for every request code
    private static int mapRequestCode(int requestCode) {
        // Since both notification builders post under this id, each new notification replaces the
        // previous one rather than stacking.
        return 5;
    }

    /**
     * Requests a cached native ad for one placement and records only whether any ad came back; the
     * flag is read later when notification intents are built.
     */
    private static void requestNativeAd() {
        final String[] placementIds = {
                "YOUR_AD_PLACEMENT_ID",
        };
        NativeSdk.requestCachedNativeAd(appContext, placementIds, new NativeSdk.AdsCallback() {
            @Override
            public void onFailure() {
                hasNativeAd = false;
                LogUtil2.debug("XpNativeAd", "onFailure");
            }

            @Override
            public void onSuccess(Map map) {
                LogUtil2.debug("XpNativeAd", "onSuccess");
                // The callback map is keyed by placement id, and a missing or empty list for this
                // placement counts as no ad.
                List<Map> Xpad = (List<Map>) map.get(placementIds[0]);
                if (Xpad != null && Xpad.size() > 0) {
                    hasNativeAd = true;
                    LogUtil2.debug("XpNativeAd", "onSuccess : success"+Xpad.size());
                } else {
                    hasNativeAd = false;
                    LogUtil2.debug("XpNativeAd", "onSuccess : fail");
                }
            }
        });
    }
}
