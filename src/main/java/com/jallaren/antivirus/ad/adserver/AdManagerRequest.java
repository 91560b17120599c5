/*
 * Collects the fields of one ad-type request when constructed and turns them into the JSON string
 * that AdManagerProcessor posts. Every value is read once in the constructor, so a later change of
 * locale or account needs a new instance.
 */
package com.jallaren.antivirus.ad.adserver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.UserAccountStore;
import com.jallaren.antivirus.util.LogUtil2;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManagerRequest {
    private final String TAG = "Ad_celue";
    
    private ArrayList<String> mPlacements;
    private String mProtocolVersion;
    private String mUid;
    private String mCountry;
    private String mlanguage;
    private String mProduct;
    private String mProductVersion;
    private String mPlatformn;

    /**
     * Uid falls back to "0" when the store returns an empty one. Platform is the SDK level as
     * text, for example "33" on API 33. Country and language come from the default locale, for
     * example "US" and "en" for en_US.
     */
    public AdManagerRequest(Context context) {
        mPlacements = new ArrayList<String>();
        mProtocolVersion = "1.0";
        mUid = UserAccountStore.getAtfUid(context);
        if (TextUtils.isEmpty(mUid)) {
            mUid = "0";
        }
        mProduct = "2";
        mProductVersion = AppBuildConfig.VERSION_NAME;
        mPlatformn = String.valueOf(Build.VERSION.SDK_INT);

        Locale locale = Locale.getDefault();
        mCountry = locale.getCountry();
        mlanguage = locale.getLanguage();

        // Requests the six placement ids that AdManagerResponse.setAdType can store. The reply is
        // parsed separately, so it can still name other ids, which setAdType ignores.
        mPlacements.add("1");
        mPlacements.add("2");
        mPlacements.add("3");
        mPlacements.add("4");
        mPlacements.add("5");
        mPlacements.add("6");
    }

    private String amxRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("protocol", mProtocolVersion);
        object.put("uid", mUid);
        object.put("country", mCountry);
        object.put("language", mlanguage);
        object.put("product", mProduct);
        object.put("version", mProductVersion);
        object.put("platform", mPlatformn);
        // Placements go out as a JSON array of strings, for example ["1","2","3","4","5","6"], not
        // as numbers.
        JSONArray array = new JSONArray(mPlacements);
        object.put("placements", array);
        return object.toString();
    }

    /**
     * Logs the whole body, uid included, before returning it.
     */
    public String getRequestString() throws JSONException {
        String amx = amxRequest();
        LogUtil2.log(TAG, "Ad platform Request: " + amx);
        return amx;
    }
}
