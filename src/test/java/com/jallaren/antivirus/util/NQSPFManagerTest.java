package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager.EnumIMConfig;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NQSPFManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unsetKeysReadAsZeroValuesOrTheStatedDefaults() {
        // Unset booleans read false, ints and longs 0 and strings empty, unless a default is
        // passed.
        NQSPFManager manager = NQSPFManager.getInstance(context);
        assertFalse(manager.jallaRen.getBoolean(EnumJallaRen.is_show_guide));
        assertTrue(manager.jallaRen.getBoolean(EnumJallaRen.isFirstRun, true));
        assertEquals(0, manager.jallaRen.getInt(EnumJallaRen.currentversioncode));
        assertEquals(0L, FeaturePreferences.getLongConfig(context, EnumIMConfig.scanstartTime));
        assertEquals("", FeaturePreferences.getStringConfigValue(context, EnumIMConfig.chanelid));
        // The scan notice switch reads as on when it was never set.
        assertTrue(FeaturePreferences.isScanNoticeSwitch(context));
        // An unset key returns the default passed to get.
        assertEquals(-1, (int) manager.jallaRen.get(EnumJallaRen.result_user_status, -1));
        assertTrue(FeaturePreferences.getNeverAskPermissions(context).isEmpty());
    }

    @Test
    public void typedValuesOfBothStoresSurviveANewInstance() {
        NQSPFManager first = NQSPFManager.getInstance(context);
        first.jallaRen.put(EnumJallaRen.isDisplayMetricsbelow540, Boolean.TRUE);
        first.jallaRen.put(EnumJallaRen.score_counts, 7L);
        first.jallaRen.putInt(EnumJallaRen.key_func_card_order, 2);
        first.jallaRen.putString(EnumJallaRen.edtionid, "e1");
        FeaturePreferences.setScanNoticeSwitch(context, false);
        FeaturePreferences.setLongConfig(context, EnumIMConfig.scanstartTime, 123L);
        FeaturePreferences.setNeverAskPermissions(context, new HashSet<String>(Arrays.asList("a", "b")));

        // A new instance rather than the shared one, so the values checked are read from storage.
        NQSPFManager second = new NQSPFManager(context);
        // Values put as Boolean and Long come back through the typed getters.
        assertTrue(second.jallaRen.get(EnumJallaRen.isDisplayMetricsbelow540, false));
        assertEquals(7L, second.jallaRen.getLong(EnumJallaRen.score_counts));
        assertEquals(2, second.jallaRen.getInt(EnumJallaRen.key_func_card_order));
        assertEquals("e1", second.jallaRen.getString(EnumJallaRen.edtionid));
        // setScanNoticeSwitch writes atf_scan_notice_switch in the imConfig store.
        assertFalse(second.imConfig.getBoolean(EnumIMConfig.atf_scan_notice_switch, true));
        assertEquals(123L, second.imConfig.getLong(EnumIMConfig.scanstartTime));
        // callers cast the set to HashSet and change it before saving it back
        HashSet<String> asked = (HashSet<String>) FeaturePreferences.getNeverAskPermissions(context);
        asked.add("c");
        // Changing the returned set changes nothing stored; the store still holds a and b.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), second.imConfig.getStringSet(EnumIMConfig.atf_never_ask_permissions, null));
        // Saving an empty set stores it empty rather than keeping the old set.
        FeaturePreferences.setNeverAskPermissions(context, new HashSet<String>());
        Set<String> cleared = new NQSPFManager(context).imConfig.getStringSet(EnumIMConfig.atf_never_ask_permissions, new HashSet<String>());
        assertTrue(cleared.isEmpty());
    }
}
