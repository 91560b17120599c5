/*
 * Stand-in for the trending-search SDK (obfuscated names kept as the tree calls them): the
 * category of trending keywords a request asks for.
 */
package com.yahoo.search.android.trending.d;

public enum a {
    DEFAULT
}
