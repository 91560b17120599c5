/*
 * Holds the SDK's Context and three lazily created, static caches behind synchronized getters.
 */
package com.ixtetec.xp.common.util;

import android.content.Context;

import com.ixtetec.common.cache.Cache;
import com.ixtetec.xp.common.cache.FileCache;
import com.ixtetec.xp.common.cache.GlobalFileCache;

public class SdkContext {
	private static final String OBJECT_CACHE_DIR = "obj";
	private static Context sContext;
	private static Cache sObjectCache;
	private static Cache sFileCache;
	private static Cache globalFileCache;
	private static final String FILE_CACHE_DIR = "file";
	static final String DOWANLOAD_FILE_LIST_KEY = "004";
	
	public static synchronized void setContext(Context context) {
		sContext = context;
	}
	
	/**
	 * Not synchronized, and returns null until setContext has run.
	 */
	public static Context getContext() {
		return sContext;
	}
	
	/**
	 * The Context is used only when the cache is first built; later calls return that same
	 * instance whatever Context they pass.
	 */
	public static synchronized Cache getObjectCache(Context context) {
		if (sObjectCache == null) {
			sObjectCache = new FileCache(context, OBJECT_CACHE_DIR);
		}
		
		return sObjectCache;
	}
	
	public static synchronized Cache getFileCache(Context context) {
		if (sFileCache == null) {
			sFileCache = new FileCache(context, FILE_CACHE_DIR);
		}
		
		return sFileCache;
	}
	
/**
 * Shares the "file" directory name with getFileCache but builds a GlobalFileCache, kept in its own
 * field.
 */
public static synchronized Cache getGlobalFileCache(Context context) {
	if (globalFileCache == null) {
		globalFileCache = new GlobalFileCache(context, FILE_CACHE_DIR);
	}
	
	return globalFileCache;
}
}
