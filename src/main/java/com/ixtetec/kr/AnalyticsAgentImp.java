/*
 * Holds SDK-wide static state (a main-thread Handler, the last session Context and a pending
 * self-uninstall flag) and turns lifecycle calls into background work through KrTaskFactory
 * command strings. onStartSession is expected first, from the main thread, because it creates the
 * Handler and stores the Context that getHandler and getContext expose. It starts the alive-user
 * upload only when KrUtil reports none today. When authentication is enabled, it either acts on
 * the cached result or starts an authentication task throttled by KrUtil. onEndSession uninstalls
 * the app only after setUninstallPiracyApp(true) and while authentication is not approved.
 */
package com.ixtetec.kr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.model.Event;
import com.ixtetec.kr.model.Message;
import com.ixtetec.kr.task.KrTaskFactory;
import com.ixtetec.kr.util.KrUtil;
import com.ixtetec.kr.util.NewVersionDialogManager;
import com.ixtetec.kr.util.PiracyAppManager;
import com.ixtetec.kr.view.DialogViewAttribute;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsAgentImp {

    /**
     * Created by the first onStartSession that runs on the main looper; stays null if every call
     * came from another thread.
     */
    private static Handler handler = null;

    /**
     * Overwritten on each onStartSession, so it refers to the most recent context passed in.
     */
    private static Context context;

    private static boolean uninstallPiracyApp = false;

    public static void onStartSession(Context context) {
        // new Handler() binds to the calling thread's Looper, hence the main-looper check.
        if (handler == null && Looper.myLooper() == Looper.getMainLooper()) {
            handler = new Handler();
        }

        AnalyticsAgentImp.context = context;
        if (!KrUtil.isAliveUserUploadToday(context)) {
            LogUtil.v("upload");
            // The time is recorded before the task starts, so a failed upload is not retried until
            // KrUtil no longer counts it as today.
            KrUtil.updateAliveUserTime(context);

            KrTaskFactory.instance(context).startTaskWithCmd("2");
        } else {
            LogUtil.v("already uploaded today");
        }

        if (KrUtil.isAuthenticateEnabled()) {
            // A cached result skips the network task; only a non-approved cached result shows the
            // dialog.
            if (KrUtil.isAppAuthenticated(context)) {
                LogUtil.v("read authenticate result from cache");
                if (!KrUtil.isAuthenticateApprove(context)) {
                    LogUtil.v("authenticate not approved, according to cache");

                    PiracyAppManager.showDialog(context);
                }
            } else {
                if (KrUtil.canAuthenticateNow(context)) {
                    LogUtil.v("start authenticate task");

                    // Stamping the time before the task makes canAuthenticateNow refuse further
                    // starts for its interval, even if this task fails.
                    KrUtil.updateAuthenticateTime(context);
                    KrTaskFactory.instance(context).startTaskWithCmd(
                            "4");
                } else {
                    LogUtil.v("too less time from last authenticate task, can not start authenticate task");
                }
            }
        }
    }

    public static void onEndSession(Context context) {
        // Both conditions are required; the flag is then cleared so a later onEndSession does not
        // repeat the uninstall.
        if (uninstallPiracyApp && !KrUtil.isAuthenticateApprove(context)) {
            PackageUtils.uninstallSelf(context);
            uninstallPiracyApp = false;
        }
    }

    public static void onNewUser(final Context context) {
        // The new-user status is set only when the timer fires 5000 ms later, while the ACTIVE
        // event is logged immediately with a null tag.
        if (!KrUtil.isNewUserUpload(context)) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    KrUtil.setNewUserStatus(context);
                    KrTaskFactory.instance(context).startTaskWithCmd("1");
                    LogUtil.i("start new user task");
                }
            }, 5000);
            AnalyticsAgentImp.logEvent(context, "ACTIVE", null);
        }
    }

    public static void onSubscribeUser(Context context) {
        KrTaskFactory.instance(context).startTaskWithCmd("3");
        LogUtil.i("start on subscribe user task");
    }

    public static void uploadMessage(Context context, String... messagesStr) {
        // All strings travel in one Message, sent as a single-element list.
        Message message = new Message("5");
        message.messages = messagesStr;
        ArrayList<Message> messages = new ArrayList<Message>();
        messages.add(message);
        KrTaskFactory.instance(context).startMessageTask(messages);
        LogUtil.i("start upload message task, messages: " + message);
    }

    public static void logEvent(Context context, String categoryId, String eventTag) {
        // A null context or category drops the event silently; a null eventTag is accepted.
        if (context == null || categoryId == null) {
            return;
        }

        Event event = new Event(categoryId, eventTag);
        KrTaskFactory.instance(context).logEvent(event);
    }

    public static void checkNewVersion(Context context) {
        NewVersionDialogManager.showDialog(context);
    }

    public static void forceNewVersion(Context context, DialogViewAttribute dialogViewAttribute) {
        NewVersionDialogManager.showForceDialog(context, dialogViewAttribute);
    }

    /**
     * Null until onStartSession has run on the main thread.
     */
    public static Handler getHandler() {
        return handler;
    }

    public static Context getContext() {
        return context;
    }

    public static void setUninstallPiracyApp(boolean uninstallPiracyApp) {
        AnalyticsAgentImp.uninstallPiracyApp = uninstallPiracyApp;
    }
}
