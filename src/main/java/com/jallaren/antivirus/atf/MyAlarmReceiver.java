/*
 * Runs when the scan reminder alarm fires and may post a scan notification. Nothing happens while
 * the device is in the EU region and the guide still has to be shown. Otherwise two gates must
 * pass: isScanDue needs a minimum time since the stored scan start, and shouldShowScanNotice needs
 * the elapsed day count to exceed 1 or 4. Both gates use the short value when isScanRequired
 * holds. showScanNotice builds a custom notification with the day count highlighted, links it to
 * AtfMainService, and records an analytics event at most once per ten seconds.
 */
package com.jallaren.antivirus.atf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.DeviceUtils;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NotificationChannelHelper;
import com.jallaren.date.TimeUtils;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;
import com.jallaren.antivirus.analytics.EventTracker;

public class MyAlarmReceiver extends BroadcastReceiver {

    private int scanNoticeId=1;
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.warn("MyAlarmReceiver", "MyAlarmReceiver   on clock---------------------");

        if (CommonMethod.isEuRegion(context) && AppPreferences.isShowGuide(context)) {
            LogUtil2.info("GDPR", "MyAlarmReceiver 欧盟国家并且需要授权,返回,不继续处理");
            return;
        }

        if (isScanDue(context)) {
            LogUtil2.debug("MyAlarmReceiver", "MyAlarmReceiver   on clock--------afterLastScanTime-------------");

            // send notice
            int daysRequired = getGapDays(context);
            // days becomes the highlighted number in the title; daysRequired is passed on and
            // chooses which event is tracked.
            int days = getScannedCount(context, getScanStartTime(context));

            if (shouldShowScanNotice(context)) {
                // Math.random() is in [0, 1), so times 2 plus 1 is in [1, 3), and the cast gives 1
                // or 2.
                int notificationStringId = (int) (Math.random() * 2 + 1);

                // The title embeds days as text, and showScanNotice then searches for that same
                // text to colour it.
                String notifyTitle = context.getString(R.string.scannotice_notification_app_name_first, "" + days);
                String notifyDesc = context.getString(R.string.scannotice_notification_app_text);

                showScanNotice(context, notifyTitle, days + "", notifyDesc, notificationStringId, daysRequired);
            }
        }
    }

    /**
     * Uses strictly greater: with a gap of 4, a count of 4 days gives false and 5 gives true.
     */
    public static boolean shouldShowScanNotice(Context context) {
        int daysRequired = getGapDays(context);
        int days = getScannedCount(context, getScanStartTime(context));
        return days > daysRequired;
    }

    private static int getGapDays(Context context) {
        return shouldUseShortGap(context) ? 1 : 4;
    }

    /**
     * A stored start of 0 makes the elapsed time equal the current epoch time, so the scan is
     * always due in that case.
     */
    public static boolean isScanDue(Context context) {
        long currentTime = System.currentTimeMillis();
        long afterLastScanTime = -1;

        long scanStartTime = getScanStartTime(context);
        afterLastScanTime = currentTime - scanStartTime;

        LogUtil2.debug("MyAlarmReceiver",
                "MyAlarmReceiver   currentTime : " + currentTime + "  ,afterLastScanTime : " + afterLastScanTime + ",scanStartTime = " + scanStartTime);

        // 48 hours is 172,800,000 ms and 5 days is 432,000,000 ms. Both fit in an int, so the int
        // multiplication does not overflow before widening.
        long gap = shouldUseShortGap(context) ? 48 * 3600 * 1000 : 5 * 24 * 3600 * 1000;
        return afterLastScanTime >= gap;
    }

    private static boolean shouldUseShortGap(Context context) {
        return isScanRequired(context);
    }

    private static long getScanStartTime(Context context) {
        return FeaturePreferences.getLongConfig(context, NQSPFManager.EnumIMConfig.scanstartTime);
    }

    private static int getScannedCount(Context context, long scanStartTime) {
        // With no stored scan start (0), days are counted from the first init time instead.
        return TimeUtils.daysSince(scanStartTime == 0 ? FeaturePreferences.getFirstInitTime(context) : scanStartTime);
    }

    /**
     * 是否需要扫描，目前条件：
     * 1. 首次启动当前版本
     * 2. 未曾进行过扫描
     * 3. 首次启动且覆盖安装
     *
     * @param context
     * @return
     */
    private static boolean isScanRequired(Context context) {
        boolean isFirstScanThisVersion = FeaturePreferences.isFirstScanInThisVersion(context);
        boolean isNotScan = FeaturePreferences.getLongConfig(context, NQSPFManager.EnumIMConfig.scanstartTime) == 0L;
        boolean isOverWriteInstall = DeviceUtils.isOverwriteInstall(context);

        LogUtil2.debug("MyAlarmReceiver", "isFirstScanThisVersion ? " + isFirstScanThisVersion
                            + " isNotScan ? " + isNotScan
                            + " isOverWriteInstall = " + isOverWriteInstall);
        boolean isInitFirstScan = FeaturePreferences.isInitFirstScanInThisVersion(context);
        // The overwrite-install case counts only while isInitFirstScanInThisVersion is false;
        // either of the other two conditions alone is enough.
        return isFirstScanThisVersion || isNotScan || (!isInitFirstScan && isOverWriteInstall);
    }

    /**
     * str is the title and key the text inside it to colour. notificationid and gapdays travel as
     * extras to the service intent, and gapdays also picks the tracked event.
     */
    private static void showScanNotice(Context context, String str, String key, String content, int notificationid, int gapdays) {
        LogUtil2.debug("MyAlarmReceiver", "str comment" + str);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // From Android O a channel id is required; older builders get a null channel.
        if(CommonMethod.isOreoOrLater()) {
            builder = new NotificationCompat.Builder(context,NotificationChannelHelper.getChannelId("SCHEDULED_SCAN"));
        } else {
            builder = new NotificationCompat.Builder(context, (String) null);
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.scannotice_notification);
        SpannableStringBuilder builderScan = new SpannableStringBuilder(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.nq_f3cf24));
        // Colours the first occurrence of key in str. key must occur in str, because indexOf
        // returns -1 otherwise and gives an invalid span range.
        builderScan.setSpan(redSpan,str.indexOf(key),str.indexOf(key)+key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setTextViewText(R.id.notification_app_name,builderScan);
        contentView.setTextViewText(R.id.notification_app_text, content);
        contentView.setViewVisibility(R.id.notification_check, View.VISIBLE);

        Intent notificationIntent = AtfMainService.createIntent(context, 8);
        notificationIntent.putExtra("NotificationStringId", notificationid);
        notificationIntent.putExtra("GapDay", gapdays);
        PendingIntent contentIntent = CommonMethod.getServiceCompatPendingIntent(context,2,notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        // SDK 10 and below get a different small icon, and contentView is also assigned directly
        // on the built notification.
        int iconRes = NetworkChecker.getSdkVersion() <= 10 ? R.drawable.label_notification : R.drawable.notification50;
        builder.setContent(contentView)
                .setContentIntent(contentIntent)
                .setWhen(0)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .setSmallIcon(iconRes);
        Notification notification = builder.build();
        if(NetworkChecker.getSdkVersion() <= 10) {
            notification.contentView = contentView;
        }
        // Plain assignment replaces every flag the builder set, so only auto-cancel remains on the
        // notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The fixed id 4 means each new notice replaces the one before it.
        nm.notify(4, notification);
        CommonMethod.startPermanentNotificationScan();
        // The one-day gap also records that the two-day notice was shown. Both branches track an
        // event only when more than 10,000 ms have passed since the last recorded time, using abs
        // so a clock moved backwards also counts.
        if (gapdays == 1) {
            FeaturePreferences.setShowTwoDayScanNotice(context, true);
            long lastRunTime = AppPreferences.getLastRecordScanNoticeTime(
                    context);
            if (Math.abs(System.currentTimeMillis() - lastRunTime) > 10 * 1000) {
                AppPreferences.setLastRecordScanNoticeTime(context, System.currentTimeMillis());
                EventTracker.trackEvent("Notification Show", "Scan Notice", "Scan Notice_2 days", null);
            }
        } else if (gapdays == 4) {
            long lastRunTime = AppPreferences.getLastRecordScanNoticeTime(
                    context);
            if (Math.abs(System.currentTimeMillis() - lastRunTime) > 10 * 1000) {
                AppPreferences.setLastRecordScanNoticeTime(context, System.currentTimeMillis());
                EventTracker.trackEvent("Notification Show", "Scan Notice", "Scan Notice_5 days", null);
            }
        }
    }
}
