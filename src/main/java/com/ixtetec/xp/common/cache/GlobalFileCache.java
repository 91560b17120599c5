/*
 * Same download cache, with getPackageName fixed to "shared" whatever context is passed.
 */
package com.ixtetec.xp.common.cache;

import android.content.Context;

public class GlobalFileCache extends FileCache {
	public GlobalFileCache(Context context, String url) {
		super(context, url);
	}
	
	@Override
	public String getPackageName(Context context) {
		return "shared";
	}

}
