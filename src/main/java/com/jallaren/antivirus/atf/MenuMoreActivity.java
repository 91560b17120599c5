/*
 * Concrete more-menu screen. It adds a tracking event when the views are set up, and on each
 * resume it shows the SD card red dot until opening that entry sets isMeumRedPoint. Clicks go to
 * the base handler.
 */
package com.jallaren.antivirus.atf;

import android.view.View;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.NQSPFManager;

public class MenuMoreActivity extends BaseMenuMoreActivity {

    @Override
    protected void initViews() {
        super.initViews();
        EventTracker.trackEvent("Family","Family Show",null,null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!FeaturePreferences.getBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isMeumRedPoint,false)){
            sdCardRedPoint.setVisibility(View.VISIBLE);
        }else{
            sdCardRedPoint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
       super.onClick(v);
    }

}
