/*
 * Declares a one-method callback that receives the clicked NativeAd.
 */
package com.ixtetec.xp.model;

public interface AdListener {
    public void onAdClicked(NativeAd ad);
}
