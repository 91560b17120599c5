/*
 * Constant long placement ids for interstitial ads, one per page.
 */
package com.jallaren.antivirus.ad.inmobi;

public interface PlacementId {
    long SCAN_RESULT_PAGE_ID = 1558429837302L;
    long APP_EXIT_PAGE_ID = 1558370474257L;
}
