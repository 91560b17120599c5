/*
 * Coordinates the uninstall reminder switch with the peer packages in UNINSTALL_REMINDER_PACKAGES
 * through BaseCommunication callbacks. The switch is turned on when no exchange is needed, off
 * when the exchange cannot happen or times out, and otherwise set from peer responses. When asked,
 * this app replies with its own switch value under the mType key. Every change goes through
 * setUninstallReminder, which records an analytics event and stores the value.
 */
package com.jallaren.antivirus.nqcommunication;

import android.content.Context;
import android.os.Bundle;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.library.communication.BaseCommunication;

public class UninstallReminderCommunication extends BaseCommunication {
    /**
     * Entries alternate between a package name and a number.
     */
    private static final String[] UNINSTALL_REMINDER_PACKAGES = new String[]{
            "com.telromex.antivirus", "388",
            "com.calretra.coolermaster", "38",
            "com.jallaren.mobileguard", "112",
            "com.picoo.antivirus", "1"
    };

    @Override
    protected void onNotNeedCommunication() {
        setUninstallReminder(mContext, true);
    }

    @Override
    public void onNeedCommunication() {
        sendRequest();
    }

    @Override
    public void onCanNotCommunication() {
        setUninstallReminder(mContext, false);
    }

    @Override
    public String[] getCommunicationPackages() {
        return UNINSTALL_REMINDER_PACKAGES;
    }

    @Override
    public void onReceiveRequest(String packageName, Bundle data) {
        sendResponse(packageName);
    }

    @Override
    protected Bundle responseData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(mType, FeaturePreferences.isUninstallRemindSwitch(mContext));
        return bundle;
    }

    @Override
    protected void onRequestTimeout() {
        setUninstallReminder(mContext, false);
    }

    @Override
    public void onReceiveResponse(Bundle bundle) {
        // Once the local switch is off, later responses are ignored, so a response cannot turn it
        // back on.
        if (!FeaturePreferences.isUninstallRemindSwitch(mContext)) {
            LogUtil2.debug("MobileGuard", "UninstallReminderCommunication->onReceiveResponse(): " +
                    "本地的卸载提示开关已经被设置为false，不再继续接收其他响应");
            return;
        }
        // Inverts the peer's value: a peer reporting true turns this app's switch off, and a
        // missing key reads as false and keeps the switch on.
        boolean flag = !bundle.getBoolean(mType, false);
        setUninstallReminder(mContext, flag);
    }

    private static void setUninstallReminder(Context context, boolean flag) {
        LogUtil2.debug("MobileGuard", "UninstallReminderCommunication->setUninstallReminder(): " +
                "记录卸载提示开关的GA：" + flag);
        EventTracker.trackEvent("Setting Click",
                "Uninstall Reminder Initial",
                flag ? "Open" : "Close", null);
        FeaturePreferences.setUninstallRemindSwitch(context, flag);
    }
}
