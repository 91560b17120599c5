/*
 * Stand-in for the MoPub SDK (com.mopub.common.privacy): PersonalInfoManager. Consent changes
 * succeed and do nothing else (the stand-in collects nothing).
 */
package com.mopub.common.privacy;

public class PersonalInfoManager {
    public void grantConsent() {
    }

    public void revokeConsent() {
    }
}
