/*
 * Source-only annotation whose string constants name request outcomes: local timeout or no
 * network, a failed condition, and success or failure from cache or network.
 */
package com.library.ad.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RequestState {
    String LOCAL_TIMEOUT = "local_timeout";
    String LOCAL_NO_NETWORK = "local_no_network";
    String CONDITION_FAILURE = "condition_failure";
    String CACHE_SUCCESS = "cache_success";
    String CACHE_FAILURE = "cache_failure";
    String NETWORK_SUCCESS = "network_success";
    String NETWORK_FAILURE = "network_failure";
}
