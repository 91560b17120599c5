package com.jallaren.antivirus.ad.facebook;

import androidx.annotation.NonNull;

import com.library.ad.strategy.request.facebook.FacebookNativeAdBaseRequest;

/**
 * The Facebook native ad request the app's places register.
 */
public class BaseFacebookNativeRequest extends FacebookNativeAdBaseRequest {

    /**
     * The unit id goes unchanged to the library base request and must not be null.
     */
    public BaseFacebookNativeRequest(@NonNull String unitId) {
        super(unitId);
    }
}
