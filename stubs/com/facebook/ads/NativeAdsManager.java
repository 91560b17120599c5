/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  NativeAdsManager (the code only
 * declares one).
 */
package com.facebook.ads;

public class NativeAdsManager {
}
