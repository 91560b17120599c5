/*
 * Wraps the InMobi SDK. init starts the SDK with the account id from the network's custom
 * parameters and a GDPR consent JSON built from the app-wide flag, and updateGdprConsent sends
 * that JSON again later. getPlacementId parses the numeric placement id, and getAdError maps
 * InMobi request statuses onto AdError categories. The last initialised account id is kept in a
 * static field, so repeated init calls with the same account skip the SDK call.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiHelper {
    private static final String TAG = "InMobiHelper";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_PLACEMENT_ID = "placement_id";
    /**
     * Account id used in the last InMobiSdk.init; it is read and written under the class lock in
     * init.
     */
    private static String mAccountId;

    private static String getAccountId(Map<String, String> networkCustomParams) {
        String accountId = networkCustomParams.get(KEY_ACCOUNT_ID);
        LogUtil.d(TAG, KEY_ACCOUNT_ID + ": " + accountId);
        return accountId;
    }

    /**
     * Returns 0 when the id is missing or empty; "12345" yields 12345, while a value that is not a
     * decimal long, such as "abc", throws NumberFormatException to the caller.
     */
    public static long getPlacementId(Map<String, String> networkCustomParams) {
        String placementId = networkCustomParams.get(KEY_PLACEMENT_ID);
        long placementIdLong = 0;
        if (! TextUtils.isEmpty(placementId)) {
            placementIdLong = Long.valueOf(placementId);
        }
        LogUtil.d(TAG, KEY_PLACEMENT_ID + ": " + placementIdLong);
        return placementIdLong;
    }

    public synchronized static void init(Context context, Map<String, String> networkCustomParams) {
        // The log level is set to DEBUG on every call, before the account check.
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        String accountId = getAccountId(networkCustomParams);
        // The SDK starts only for a non-empty id that differs from the stored one; an empty id or
        // a repeat of the stored id goes to the else branch, which only logs.
        if (! TextUtils.isEmpty(accountId) && ! TextUtils.equals(mAccountId, accountId)) {
            InMobiSdk.init(context, accountId, getGdprConsentObject());
            mAccountId = accountId;
            LogUtil.d(TAG, "Init");
        } else {
            LogUtil.d(TAG, "Same AccountId");
        }
    }

    /**
     * Built fresh on each call so it reflects the current consent flag: gdpr is "1" when consent
     * is given and "0" otherwise. A JSONException is printed, and the object filled so far is
     * still returned.
     */
    private static JSONObject getGdprConsentObject() {
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            // 这个值是同意或者拒绝
            consentObject.put("gdpr", TorneRelAds.getDefault().isGdprConsent() ? "1" : "0");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return consentObject;
    }

    /**
     * Rebuilds the consent object from the current flag, so call it after the flag changes.
     */
    public static void updateGdprConsent() {
        InMobiSdk.updateGDPRConsent(getGdprConsentObject());
    }

    public static AdError getAdError(InMobiAdRequestStatus status) {
        AdError adError;
        if (status != null) {
            switch (status.getStatusCode()) {
                case NETWORK_UNREACHABLE:
                    adError = AdError.NETWORK_ERROR();
                    break;
                case NO_FILL:
                    adError = AdError.NO_FILL();
                    break;
                case REQUEST_INVALID:
                case MISSING_REQUIRED_DEPENDENCIES:
                case REPETITIVE_LOAD:
                case GDPR_COMPLIANCE_ENFORCED:
                    adError = AdError.INVALID_REQUEST();
                    break;
                case REQUEST_TIMED_OUT:
                    adError = AdError.TIMEOUT();
                    break;
                case REQUEST_PENDING:
                case INTERNAL_ERROR:
                case SERVER_ERROR:
                case AD_ACTIVE:
                case EARLY_REFRESH_REQUEST:
                case AD_NO_LONGER_AVAILABLE:
                case LOAD_CALLED_AFTER_GET_SIGNALS:
                case GET_SIGNALS_NOT_CALLED_FOR_LOAD_WITH_RESPONSE:
                case GET_SIGNALS_CALLED_WHILE_LOADING:
                case FETCHING_SIGNALS_STATE_ERROR:
                case LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING:
                case INVALID_RESPONSE_IN_LOAD:
                default:
                    adError = AdError.INTERNAL_ERROR();
                    break;
            }
            // Appends the enum ordinal of the status code and the SDK message, so the attached
            // number follows the enum's declaration order in the InMobi library.
            adError.appendError(status.getStatusCode().ordinal(), status.getMessage());
        } else {
            // A null status still yields an error object, so callers always receive a non-null
            // AdError.
            adError = AdError.INTERNAL_ERROR();
            adError.appendError("InMobiAdRequestStatus Is Null");
        }
        return adError;
    }
}
