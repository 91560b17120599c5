/*
 * Handles a newly installed package: it looks the package up, runs a local virus scan, and then
 * either opens a warning screen or posts a "safe" notification while a background thread hands the
 * package to AtfMainService. onAppInstalled is the entry point and must run before
 * showNotification, because it fills the static appContext and prefs that the notification code
 * reads. Static fields carry state between calls: scanResult passes the scan outcome from
 * tryScanPackage to onAppInstalled. monitorFlag records that an install was handled. The file also
 * has helpers for turning drawables into bitmaps, formatting byte sizes, and cancelling a
 * notification and collapsing the status bar.
 */
package com.jallaren.antivirus.scan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.AtfMainService;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ui.MonitorVirusTip;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NotificationChannelHelper;
import com.jallaren.antivirus.util.SettingsStore;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;
import com.jallaren.date.TimeUtils;

public class AppInstallMonitor {

    /**
     * Context from the latest onAppInstalled call; the background thread and showNotification use
     * it instead of their own parameters.
     */
    private static Context appContext;
    /**
     * Set to true after an install has been handled, on the virus path and on the safe path for
     * SDK versions above 7; this class never resets it.
     */
    public static AtomicBoolean monitorFlag = new AtomicBoolean();
    /**
     * Result of the most recent tryScanPackage call, read right after it by onAppInstalled; stays
     * from the last successful scan if a scan is skipped.
     */
    private static VirusItem scanResult;
    private static NotificationManager notificationManager;
    /**
     * Preference store assigned in onAppInstalled; showNotification dereferences it, so it is null
     * until an install has been handled.
     */
    private static SettingsStore<NQSPFManager.EnumJallaRen> prefs;
    private static String defaultSizeText = "12.29M";
    private static int baseType = 1;
    private static int nextType = (baseType + 1);
    private static int lastType = (nextType + 1);
    private static String newsKey = "real_time_news";
    private static String ramKey = "real_time_ram";
    private static String rateKey = "real_time_rate";
    private static int counter = 0;
    private static String pendingPackage = "";

    /**
     * Scans only when ScanController reports state 0; any other state skips the scan and returns
     * false, so the package is treated as not infected. Returns true only when the scan produced a
     * non-null VirusItem, which is left in scanResult.
     */
    private static boolean tryScanPackage(Context mContext, String string) {
        if (ScanController.getScanState() == 0) {
            ScanController scanController = new ScanController(mContext);
            scanResult = scanController.scanPackage(string);
            if (scanResult != null) {

                return true;
            }
        }
        return false;
    }

    public static void onAppInstalled(Context context, String packageName) {

        // Stored before anything else because the thread below and showNotification read
        // appContext, not the local parameter.
        appContext = context;

        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        // If the package can't be found, for example because it was removed again, the label falls
        // back to the package name.
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appInfo = null;
        }
        String name = appInfo != null ? appInfo.loadLabel(pm).toString() : packageName;

        // Must be assigned before showSafeNotification, because showNotification reads the stored
        // request code from prefs.
        prefs = NQSPFManager.getInstance(context).jallaRen;

        LogUtil2.debug("SWIManager", "App is  installed   " + packageName);

        if (tryScanPackage(context, packageName)) {
            // An infected package goes into the service's shared virus list and opens the warning
            // screen instead of posting a notification.
            AtfMainService.virusItems.add(scanResult);
            LogUtil2.warn("SWIManager", "isLocalVirus add:" + scanResult.packageName);
            AppInstallMonitor.showVirusNotification(context, scanResult, packageName);
            monitorFlag.set(true);
        } else {
            // The service's processing of the package runs on its own thread, so it doesn't block
            // the caller; its exceptions are only printed.
            Thread task = new Thread() {
                @Override
                public void run() {
                    try {
                        AtfMainService.handleInstalledPackage(appContext, packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            task.start();

            // Both branches post the same safe notification; only on SDK versions above 7 is
            // monitorFlag also set.
            if (NetworkChecker.getSdkVersion() <= 7) {
                String ts = context.getString(R.string.scan_text_monitor_safe, name);
                AppInstallMonitor.showSafeNotification(context, ts, packageName);
            } else {
                AppInstallMonitor.showSafeNotification(context, context.getString(R.string.scan_text_monitor_safe, name), packageName);
                monitorFlag.set(true);
            }
        }
    }

    /**
     * Posts with texttype 0 and no recommendation, so showNotification takes its plain branch:
     * yellow text, click action 6, hidden check button and no popup.
     */
    private static void showSafeNotification(Context mContext, String text, String packageName) {
        String title = mContext.getString(R.string.atf_name);
        showNotification(mContext, title, packageName, text, null, 0);

    }

    /**
     * Starts the MonitorVirusTip activity directly with the scan details as extras; virusCount is
     * always 1 because one package is reported per call.
     */
    public static void showVirusNotification(Context mContext, VirusItem session, String vpackagename) {
        Intent intent = new Intent(mContext, MonitorVirusTip.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity; the flags
        // are distinct single bits, so adding them gives the same value as OR-ing them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP +
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("fileName", session.fileName);
        intent.putExtra("description", session.description);
        intent.putExtra("virusName", session.virusName);
        intent.putExtra("type", session.type);
        intent.putExtra("vappname", session.programName);
        intent.putExtra("category", session.category);
        intent.putExtra("desc", session.desc);
        intent.putExtra("virusCount", 1);
        intent.putExtra("vpackagename", vpackagename);

        mContext.startActivity(intent);
    }


    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. It uses ARGB_8888 when the
     * drawable has any transparency and the smaller RGB_565 when it is opaque. Any exception
     * yields null; createBitmap throws, for example, when the drawable has no intrinsic size and
     * reports -1.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        try {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(w, h, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a custom RemoteViews notification for packageName: line1 is the title, line2 the
     * comment text, strRecommend optional extra data and texttype the styling and click variant.
     * Every call posts under the id from defaultRequestCode, so a new notification replaces the
     * previous one.
     */
    private static void showNotification(Context context, String line1, String packageName, String line2, String strRecommend, int texttype) {
        AppPreferences.setFromAppInfoStorage(appContext, false);
        int notification_id = defaultRequestCode(prefs.get(NQSPFManager.EnumJallaRen.last_notification_requestcode, 4));

        PackageManager myPkgMgr = context.getPackageManager();
        LogUtil2.debug("SWIManager", "strRecommand" + line2);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String app_name = line1;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.baike_notification);

        // A missing package or an icon that cannot be drawn leaves the layout's default icon in
        // place.
        try {
            Bitmap bmpIcon = null;
            bmpIcon = drawableToBitmap(myPkgMgr.getApplicationInfo(packageName, 0).loadIcon(myPkgMgr));
            if (bmpIcon != null) remoteViews.setImageViewBitmap(R.id.notification_app_icon, bmpIcon);
        } catch (Exception e) {
        }

        remoteViews.setTextViewText(R.id.notification_app_name, app_name);
        LogUtil2.info("SWIManager", "texttype : " + texttype);
        // Types 0 and 2 show line2 in yellow HTML; type 3 colours it by quote positions; any other
        // value leaves the comment view unset.
        switch (texttype) {
            case 0:
                remoteViews.setTextViewText(R.id.notification_app_comment,
                        Html.fromHtml("<font color=\"#f3cf24\">" + line2 + "</font><br>"));
                EventTracker.trackEvent("Notification Show", "Realtime Notification Show", "Open App", null);
                break;
            case 2:
                remoteViews.setTextViewText(R.id.notification_app_comment,
                        Html.fromHtml("<font color=\"#f3cf24\">" + line2 + "</font><br>"));
                EventTracker.trackEvent("Notification Show", "Realtime Notification Show", "Latest Version", null);
                break;
            case 3:
                SpannableStringBuilder builder = new SpannableStringBuilder(line2);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.nq_c9c9c9));
                ForegroundColorSpan bgSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.nq_c9c9c9));
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.nq_3ab531));
                // Expects line2 to hold a pair of double quotes. For line2 = Rated "Good" here,
                // the quotes sit at 6 and 11. That gives grey over [0,7), green over [7,11) for
                // Good, and grey over [11,12) for the closing quote. Text after the closing quote
                // gets no span.
                builder.setSpan(yellowSpan, 0, line2.indexOf("\"") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(blueSpan, line2.indexOf("\"") + 1, line2.lastIndexOf("\""), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(bgSpan, line2.lastIndexOf("\""), line2.lastIndexOf("\"") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                LogUtil2.debug("SWIManager", "builder = " + builder);
                remoteViews.setTextViewText(R.id.notification_app_comment,
                        builder);
                EventTracker.trackEvent("Notification Show", "Realtime Notification Show", "User Reviews", null);
                break;
        }

        // Clicking the body starts the service with action 4 by default, or action 6 for the plain
        // type 0 layout, which also hides the check button.
        Intent intent = AtfMainService.createIntent(context, 4);
        if (texttype == 0) {
            intent = AtfMainService.createIntent(context, 6);
            remoteViews.setViewVisibility(R.id.notification_check, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.notification_check, View.VISIBLE);
            if (CommonMethod.isMccMatched(context)) {
                remoteViews.setInt(R.id.notification_check, "setBackgroundResource", R.drawable.notification_check_us_selector);
                remoteViews.setTextColor(R.id.notification_check_tv, context.getResources().getColor(R.color.nq_ffffff));
            }
        }
        intent.putExtra("packageName", packageName);
        intent.putExtra("accurate_news", "0");

        // The recommendation travels as a serializable String under baike_info, both on the body
        // intent and on the popup and check intents below.
        if (strRecommend != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("baike_info", strRecommend);
            intent.putExtras(bundle);
        }


        intent.putExtra("notification_click_key", texttype);
        // The request code comes from uptime, so each call gets its own PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
        PendingIntent contentIntent = CommonMethod.getServiceCompatPendingIntent(
                context,
                (int) SystemClock.uptimeMillis(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Intent notification_popintent = null;
        // The popup intent is prepared only when no popup has been flagged for today and the
        // screen is on; it is started after the notification is posted.
        if (strRecommend != null) {
            boolean popupShown = isPopupShownToday(context);
            boolean isScreenOn = CommonMethod.isScreenOn();
            LogUtil2.info("SWIManager", "今日是否弹出弹框 ? " + popupShown + " isScreenOn ? " + isScreenOn);
            if (!popupShown && isScreenOn) {
                notification_popintent = AtfMainService.createIntent(context, 14);
                notification_popintent.putExtra("packageName", packageName);
                notification_popintent.putExtra("baike_notification_id", notification_id);
                notification_popintent.putExtra("notification_click_key", texttype);
                notification_popintent.putExtra("accurate_news", "0");
                Bundle bundle = new Bundle();
                bundle.putSerializable("baike_info", strRecommend);
                notification_popintent.putExtras(bundle);
            }

            // The check button gets its own service intent with action 7, carrying the
            // notification id so the handler can refer to this notification.
            Intent notification_checkintent = AtfMainService.createIntent(context, 7);
            notification_checkintent.putExtra("packageName", packageName);
            Bundle bundle = new Bundle();
            bundle.putSerializable("baike_info", strRecommend);
            notification_checkintent.putExtras(bundle);
            notification_checkintent.putExtra("notification_click_key", texttype);
            notification_checkintent.putExtra("baike_notification_id", notification_id);
            notification_checkintent.putExtra("accurate_news", "0");
            PendingIntent contentIntent_check = CommonMethod.getServiceCompatPendingIntent(context,
                    (int) SystemClock.uptimeMillis(),
                    notification_checkintent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.notification_check, contentIntent_check);
        }

        int smallID = R.drawable.notification50;
        // SDK versions up to 10 use a different small icon, and below they also get contentView
        // set directly on the built notification.
        if (NetworkChecker.getSdkVersion() <= 10) {
            smallID = R.drawable.label_notification;
        }

        String channelId = null;

        NotificationCompat.Builder mBuilder;

        // Notification channels exist only from Oreo on; older versions get a builder with a null
        // channel id.
        if (CommonMethod.isOreoOrLater()) {
            channelId = NotificationChannelHelper.getChannelId("REAL_TIME_PROTECTION");
            mBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(context, channelId);
        }

        mBuilder.setContent(remoteViews)
                .setContentIntent(contentIntent)
                .setWhen(SystemClock.uptimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setSmallIcon(smallID);
        Notification mNotification = mBuilder.build();

        if (NetworkChecker.getSdkVersion() <= 10) {
            mNotification.contentView = remoteViews;
        }

        // Assignment replaces every flag the builder set, including the ongoing flag, so the
        // posted notification is auto-cancel and not ongoing.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(notification_id,
                mNotification);
        // The popup is started only for texttype values other than 0, even when its intent was
        // built.
        if (texttype != 0 && notification_popintent != null) {
            CommonMethod.startServiceCompat(context, notification_popintent);
        }
    }


    /**
     * With no stored time, the default is now, which counts as today, so the flag is kept. On a
     * new day the flag is reset to false before it is read. This method only reads the time and
     * resets the flag; it never sets the flag to true.
     */
    private static boolean isPopupShownToday(Context context) {
        long last_time = NQSPFManager.getInstance(context).jallaRen.get(NQSPFManager.EnumJallaRen.baike_popup_last_time,
                System.currentTimeMillis());
        //比较两次时间，如果不是同一天，清除pop_flag
        if (!TimeUtils.isSameDay(last_time)) {
            NQSPFManager.getInstance(context).jallaRen.put(NQSPFManager.EnumJallaRen.baike_popup_today, false);
        }
        boolean bFlag = NQSPFManager.getInstance(context).jallaRen.get(NQSPFManager.EnumJallaRen.baike_popup_today, false);

        return bFlag;
    }


    /**
     * Returns {number, unit}. The unit is chosen by whole kilobytes: under 1000 KB it is KB; above
     * 1,024,000 KB it is GB, dividing the kilobyte value by 1024 twice; otherwise it is MB. For
     * example, 1536 bytes gives 1.5 KB, returned as {"1.50", "KB"}. 5,242,880 bytes gives 5120 KB,
     * then 5.00, returned as {"5.00", "MB"}. Sizes from 1000 to 1023 KB show as a fraction of a
     * MB.
     */
    public static String[] formatSize(long size) {
        String[] strAry = new String[2];
        String strTotalSize = "";
        float fByteSize = size;
        // The byte count passes through float, so very large sizes are already rounded before the
        // division.
        BigDecimal bd = new BigDecimal(fByteSize / 1024);
        long lKBSize = size / 1024;
        if (lKBSize < 1000L) {
            // 显示单位KB
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            strTotalSize = formatNumber(bd.doubleValue());
            strAry[0] = strTotalSize;
            strAry[1] = "KB";
        } else if (lKBSize > 1024000L) {
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            double d = bd.doubleValue() / (1024 * 1024);
            strTotalSize = formatNumber(d);
            strAry[0] = strTotalSize;
            strAry[1] = "GB";
        } else {
            // 显示单位是MB
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            double d = bd.doubleValue() / 1024;
            strTotalSize = formatNumber(d);
            strAry[0] = strTotalSize;
            strAry[1] = "MB";
        }
        return strAry;
    }

    /**
     * Builds the text digit by digit with truncating int casts, giving two decimals without locale
     * formatting. For example, 5.5 gives "5.50" and 250.0 gives 250/100=2, 25%10=5 and 250%10=0,
     * so "250.00". For values of 1000 and above, the first part simply holds all leading digits.
     */
    private static String formatNumber(double num) {
        String total = "";
        double i;
        if (num >= 100) {
            i = num / 10;
            total = String.valueOf((int) (num / 100)) + String.valueOf((int) (i % 10)) + String.valueOf((int) (num % 10))
                    + "." + String.valueOf((int) (num * 10 % 10)) + String.valueOf((int) (num * 100 % 10));
        } else if (num >= 10) {
            total = String.valueOf((int) (num / 10)) + String.valueOf((int) (num % 10)) + "."
                    + String.valueOf((int) (num * 10 % 10)) + String.valueOf((int) (num * 100 % 10));
        } else {
            total = String.valueOf((int) (num % 10)) + "." + String
                    .valueOf((int) (num * 10 % 10)) + String.valueOf((int) (num * 100 % 10));
        }
        LogUtil2.debug("SWIManager", "------totalSize=" + total);
        return total;
    }

    /**
     * Cancels notification ID, then collapses the status bar through reflection on the "statusbar"
     * system service. The method is named collapse up to SDK 16 and collapsePanels after. Any
     * failure, such as a missing method or permission, is caught and printed, so the cancel still
     * stands.
     */
    public static void cancelNotification(Context context, int ID) {

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(ID);
            Object statusbarmanager = context.getSystemService("statusbar");
            Method collapse = null;
            if (NetworkChecker.getSdkVersion() <= 16) {
                collapse = statusbarmanager.getClass().getMethod("collapse");
            } else {
                collapse = statusbarmanager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusbarmanager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // The stored request code is ignored; a fixed notification id is used.
    private static int defaultRequestCode(int notification_id) {

        return 5;
    }
}
