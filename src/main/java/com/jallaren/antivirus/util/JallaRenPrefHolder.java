package com.jallaren.antivirus.util;

import android.content.Context;

/**
 * The store type the NQSPFManager fields are declared with; callers hold it as this type or
 * as SettingsStore.
 */
public class JallaRenPrefHolder<K extends Enum<K>> extends SettingsStore<K> {

    /**
     * Adds no behaviour; name selects the SharedPreferences file.
     */
    public JallaRenPrefHolder(Context context, String name) {
        super(context, name);
    }
}
