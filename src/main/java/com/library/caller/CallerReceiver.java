/*
 * Handles phone broadcasts. An outgoing-call broadcast saves the dialed number in the default
 * PreferenceStore once the app is initialized. A phone-state broadcast is dropped if remote config
 * turns the feature off or no view factory is configured. Otherwise PhoneStateHandler turns state
 * and number into call info. When the call returns to idle with info available and the factory
 * agrees, CallerHandlerService is started with this app's package and an install-based priority.
 */
package com.library.caller;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.library.caller.utils.DebugLog;
import com.library.caller.utils.PreferenceStore;
import com.library.caller.utils.RemoteConfigChecker;
import com.library.remoteconfig.RemoteConfigManager;

public class CallerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug(context.getClass().getSimpleName() + "@" + Integer.toHexString(context.hashCode()),
                context.getApplicationInfo().packageName, "intent:" + intent);

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Before CallerManager.init the store has no application: the call is ignored.
            if (!AppHolder.isInitialized()) {
                return;
            }
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            DebugLog.debug(this, "number:" + number);

            // Saved under the EXTRA_PHONE_NUMBER key.
            PreferenceStore.getDefault().putString(Intent.EXTRA_PHONE_NUMBER, number);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            // The switch is read only when remote config is present; a missing value counts as on.
            if (RemoteConfigChecker.isRemoteConfigPresent()
                    && !RemoteConfigManager.getInstance().getBoolean(CallerManager.switchKey, true)) {
                DebugLog.error("远程配置电话功能关闭");
                return;
            }

            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            DebugLog.debug(this, "state:" + state, "number:" + number);

            CallerViewFactory callerViewFactory = CallerManager.createViewFactory();
            if (callerViewFactory == null) {
                DebugLog.debug("callerView is null 配置不展示");
                return;
            }

            // Called for every state, but only the result at IDLE is used here.
            CallerInfo callerInfo = PhoneStateHandler.handleCallState(state, number, false);
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                if (callerInfo != null) {
                    String packageName = CallerManager.findCallerServicePackage(context);
                    DebugLog.debug("start service context:" + context.getPackageName(), "packageName:" + packageName);

                    // Falls back to this app's own package when CallerManager finds no service
                    // package.
                    if (packageName == null) {
                        packageName = context.getPackageName();
                    }
                    if (callerViewFactory.shouldShowCaller(context, callerInfo)) {
                        startHandlerService(packageName, callerInfo);
                    }
                }
            }
        }
    }

    private void startHandlerService(String packageName, CallerInfo info) {
        // The service component may live in another app's package; "call_package" names this app
        // so the service can open CallerViewActivity here if this app wins.
        ComponentName componentName = new ComponentName(packageName, CallerHandlerService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("com.library.caller.CallerHandlerService");
        intent.putExtra("call_info", info);
        intent.putExtra("call_package", AppHolder.getApplication().getPackageName());
        // An earlier install gives a higher priority: installed at 1000 yields MAX-1000, which
        // outranks MAX-2000. An unknown install time yields MAX-MAX = 0, the lowest.
        intent.putExtra("call_show_priority", Long.MAX_VALUE - getFirstInstallTime(AppHolder.getApplication()));

        // Show delay in milliseconds from remote config, 2000 by default.
        long delay = RemoteConfigManager.getInstance().getLong("call_show_delay", 2000);
        intent.putExtra("call_show_delay", delay);
        DebugLog.debug("callType:" + info.callType.name(), "number:" + info.number,
                "duration:" + info.duration, "showDelay:" + delay);

        // On O and later a background start must use startForegroundService; the service calls
        // startForeground in its onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppHolder.getApplication().startForegroundService(intent);
        } else {
            AppHolder.getApplication().startService(intent);
        }
    }

    private long getFirstInstallTime(Context context) {
        if (context == null) {
            // Returning MAX_VALUE makes the computed priority 0.
            return Long.MAX_VALUE;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.firstInstallTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Long.MAX_VALUE;
    }

    /**
     * On connection, wraps the binder in a Messenger and sends one empty Message.
     */
    private ServiceConnection messengerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.debug(name.getPackageName(), name.getClassName());

            Messenger messenger = new Messenger(service);
            try {
                messenger.send(Message.obtain());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

}
