package com.library.remoteconfig.switches;

import com.library.ad.log.PrefsHelper;
import com.library.remoteconfig.RemoteConfigManager;

/**
 * Switches read from the remote config.
 */
public class RemoteConfigSwitches {

    /**
     * The caller screen: the remote SDK_CALLER_SWITCH ("ON"/"OFF"), else ("NONE" or no
     * config) the local switch, on by default.
     */
    public static boolean isCallerEnabled() {
        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        // With no manager, the value counts as NONE and the local switch decides.
        String value = manager == null ? SwitchKeys.valueNone : manager.getString(SwitchKeys.switchKey, SwitchKeys.valueNone);
        // Compared without case. Any value other than ON or OFF falls through to the local switch.
        if (SwitchKeys.valueOn.equalsIgnoreCase(value)) {
            return true;
        }
        if (SwitchKeys.valueOff.equalsIgnoreCase(value)) {
            return false;
        }
        return PrefsHelper.getDefault().getBoolean(SwitchKeys.localSwitchKey, true);
    }
}
