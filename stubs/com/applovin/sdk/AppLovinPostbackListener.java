/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk): AppLovinPostbackListener.
 */
package com.applovin.sdk;

public interface AppLovinPostbackListener {
    void onPostbackSuccess(String url);

    void onPostbackFailure(String url, int errorCode);
}
