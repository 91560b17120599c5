/*
 * File cache that keeps downloads in the .SDKDownloads directory, with its other behaviour
 * inherited from AbstractFileCache.
 */
package com.ixtetec.xp.common.cache;

import android.content.Context;

import com.ixtetec.common.cache.AbstractFileCache;

public class FileCache extends AbstractFileCache {
	public FileCache(Context context, String url) {
		super(context, url);
	}

	@Override
	public String getCacheDir() {
		return ".SDKDownloads";
	}
}
