/*
 * Builds the app's seven notification channels, all at low importance, and registers them with the
 * system. It also maps short names such as "SCHEDULED_SCAN" to the registered channel ids.
 * createNotificationChannels fills the static channelBeans map and must run before getChannelId,
 * which reads that map and returns null until then.
 */
package com.jallaren.antivirus.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.jallaren.antivirus.bean.NotificationChannelInfo;
import com.jallaren.antivirus.common.CommonMethod;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NotificationChannelHelper {
    /**
     * Keyed by the short channel name; created lazily by createNotificationChannels and shared
     * across calls for the life of the process.
     */
    private static HashMap<String, NotificationChannelInfo> channelBeans;

    /**
     * 补全各通知渠道的配置并注册到系统
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannels(Context context) {
        // Entries are added only when missing, so after the first call the map keeps the names
        // resolved then through CommonMethod.getString, and later calls reuse those names.
        if (channelBeans == null) {
            channelBeans = new HashMap<String, NotificationChannelInfo>();
        }
        if (!channelBeans.containsKey("CHARGING_BOOST")) {
            channelBeans.put("CHARGING_BOOST",
                    new NotificationChannelInfo("1com.telromex.antivirus.CHARGING_BOOST",
                            CommonMethod.getString(R.string.noti_charging_boost), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channelBeans.containsKey("SCHEDULED_SCAN")) {
            channelBeans.put("SCHEDULED_SCAN",
                    new NotificationChannelInfo("2com.telromex.antivirus.SCHEDULED_SCAN",
                            CommonMethod.getString(R.string.noti_schedule_scan), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channelBeans.containsKey("UNINSTALL_REMINDER")) {
            channelBeans.put("UNINSTALL_REMINDER",
                    new NotificationChannelInfo("3com.telromex.antivirus.UNINSTALL_REMINDER",
                            CommonMethod.getString(R.string.noti_uninstall_reminder), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channelBeans.containsKey("WEATHER_NOTIFICATION")) {
            channelBeans.put("WEATHER_NOTIFICATION",
                    new NotificationChannelInfo("4com.telromex.antivirus.WEATHER_NOTIFICATION",
                            CommonMethod.getString(R.string.noti_weather_notification), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channelBeans.containsKey("DEFAULT_NOTIFICATION")) {
            channelBeans.put("DEFAULT_NOTIFICATION",
                    new NotificationChannelInfo("5com.telromex.antivirus.DEFAULT_NOTIFICATION",
                            CommonMethod.getString(R.string.noti_default_notification), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channelBeans.containsKey("REAL_TIME_PROTECTION")) {
            channelBeans.put("REAL_TIME_PROTECTION",
                    new NotificationChannelInfo("6com.telromex.antivirus.REAL_TIME_PROTECTION",
                            CommonMethod.getString(R.string.noti_real_time_protection), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channelBeans.containsKey("PERMANENT_NOTIFICATION")) {
            channelBeans.put("PERMANENT_NOTIFICATION",
                    new NotificationChannelInfo("7com.telromex.antivirus.PERMANENT_NOTIFICATION",
                            CommonMethod.getString(R.string.noti_permanent_notification), NotificationManager.IMPORTANCE_LOW));
        }

        // HashMap order is unspecified, so the channels are registered in no particular order;
        // nothing here depends on that order.
        List<NotificationChannel> listChannel = new ArrayList<NotificationChannel>();
        Iterator<String> it = channelBeans.keySet().iterator();
        while (it.hasNext()) {
            NotificationChannelInfo info = channelBeans.get(it.next());
            if (info != null) {
                // NotificationChannel requires API 26, hence the @RequiresApi on this method; each
                // channel is built from the stored info's id, name and importance.
                NotificationChannel channel = new NotificationChannel(info.getId(), info.getName(), info.getImportance());
                // VISIBILITY_PRIVATE hides each notification's content on a secure lock screen.
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                listChannel.add(channel);
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service lookup returns null, nothing is registered, yet channelBeans stays
        // filled, so getChannelId still returns ids.
        if (notificationManager != null) {
            notificationManager.createNotificationChannels(listChannel);
        }
    }

    public static String getChannelId(String target) {
        // Takes the short name, not the full id; an unknown name, or a call before
        // createNotificationChannels has run, returns null.
        if (channelBeans != null && channelBeans.containsKey(target)) {
            LogUtil2.debug("NotificationChannelIdManager", "channelId = " + channelBeans.get(target).getId());
            return channelBeans.get(target).getId();
        }

        LogUtil2.debug("NotificationChannelIdManager", "channelId = null");
        return null;
    }
}
