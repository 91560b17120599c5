package com.library.ad.core;

/**
 * The load outcome as AdController takes it.
 */
public interface AdLoadListener extends AdCallback {
}
