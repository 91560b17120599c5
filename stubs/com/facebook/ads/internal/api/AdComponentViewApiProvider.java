/*
 * Stand-in for Facebook Audience Network (com.facebook.ads.internal.api):  what gives a view its
 * view API.
 */
package com.facebook.ads.internal.api;

public interface AdComponentViewApiProvider {
    AdComponentViewApi getAdComponentViewApi();
}
