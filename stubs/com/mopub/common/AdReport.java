/*
 * Stand-in for the MoPub SDK (com.mopub.common): AdReport, the report of a served ad that an
 * interstitial adapter is made with; handed ads have none.
 */
package com.mopub.common;

public class AdReport {
}
