/*
 * Parses the ad server's JSON reply and saves one ad type per placement in FeaturePreferences.
 * parseResponseData decodes the bytes, records the request time in NQSPFManager, and when
 * returnCode is 0 passes each entry of the "ads" array to setAdType. It returns true only when
 * returnCode is 0. Empty input or any other code gives false, and malformed JSON or a non-numeric
 * field throws.
 */
package com.jallaren.antivirus.ad.adserver;

import android.text.TextUtils;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManagerResponse {
    private final String TAG = "Ad_celue";

    public static final int AD_TYPE_KIKA = 1;
    public static final int AD_TYPE_ADMOB = 2;

    /**
     * Maps "1" to AD_TYPE_KIKA, and "2" or any other text to AD_TYPE_ADMOB. It writes the result
     * only for placements 1 to 6 and silently drops other numbers. For example, placement 4 with
     * ad "1" stores KIKA for placement 4.
     */
    private void setAdType(int placemant, String ad) {
        int adType = AD_TYPE_ADMOB;
        switch (ad) {
            case "2":
                adType = AD_TYPE_ADMOB;
                break;
            case "1":
                adType = AD_TYPE_KIKA;
                break;
        }
        if (placemant == 1) {
            FeaturePreferences.setPlacementAdType(CrashApplication.getInstance().getApplicationContext(), 1,
                    adType);
        } else if (placemant == 2) {
            FeaturePreferences.setPlacementAdType(CrashApplication.getInstance().getApplicationContext(), 2,
                    adType);
        } else if (placemant == 3) {
            FeaturePreferences.setPlacementAdType(CrashApplication.getInstance().getApplicationContext(), 3,
                    adType);
        } else if (placemant == 4) {
            FeaturePreferences.setPlacementAdType(CrashApplication.getInstance().getApplicationContext(), 4,
                    adType);
        } else if (placemant == 5) {
            FeaturePreferences.setPlacementAdType(CrashApplication.getInstance().getApplicationContext(), 5,
                    adType);
        } else if (placemant == 6) {
            FeaturePreferences.setPlacementAdType(CrashApplication.getInstance().getApplicationContext(), 6,
                    adType);
        }
    }

    protected boolean parseResponseData(byte[] data) throws UnsupportedEncodingException,
            JSONException {
        // The do-while(false) lets each early check break straight to returning false.
        boolean suc = false;
        do {
            if ((data == null) || (data.length < 1))
                break;

            String rspData = new String(data, "UTF-8");
            if (TextUtils.isEmpty(rspData))
                break;

            LogUtil2.log(TAG, "Ad platform Response: " + rspData);

            // The time is saved before the JSON is parsed, so a reply with a failure code or bad
            // JSON still updates it.
            NQSPFManager spfManager = NQSPFManager.getInstance(CrashApplication.getInstance()
                    .getApplicationContext());
            spfManager.jallaRen.putLong(NQSPFManager.EnumJallaRen.request_ad_celue_time,
                    System.currentTimeMillis());

            JSONObject object = new JSONObject(rspData);
            // Integer.valueOf throws the unchecked NumberFormatException on a non-numeric code.
            // The caller catches it through its catch of Exception.
            int retCode = Integer.valueOf(object.getString("returnCode").trim());
            if (retCode == 0) {
                JSONArray arrayads = object.getJSONArray("ads");
                // Entries are saved one at a time, so an exception partway through leaves the
                // earlier placements already stored. For example,
                // {"returnCode":"0","ads":[{"placement":"3","ad":"1"}]} stores KIKA for placement
                // 3 and returns true. An empty ads array also returns true.
                for (int i = 0; i < arrayads.length(); i++) {
                    JSONObject jobj = arrayads.getJSONObject(i);
                    int placemant = Integer.valueOf(jobj.getString("placement").trim());
                    String ad = jobj.getString("ad").trim();
                    setAdType(placemant, ad);
                }
                suc = true;
            }
        } while (false);
        return suc;
    }

    public AdManagerResponse() {
    }
}
