/*
 * Reads a named file from the classpath folder ASSETS_PATH, meaning packaged inside the jar, and
 * returns it as a BitmapDrawable.
 */
package com.ixtetec.kr.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixtetec.kr.common.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * 获取一个BitmapDrawable
	 * 
	 * @param fileName
	 */
	public static Drawable getBitmapdDrawable(String fileName) {
		InputStream is = getAssetStream(fileName);
		// The drawable decodes the stream in its constructor, so the stream can be closed right
		// afterwards.
		BitmapDrawable bd = new BitmapDrawable(null, is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				LogUtil.w(e);
			}
		}
		return bd;
	}

	private final static String ASSETS_PATH = "/com/ixtetec/kr/assets/";

	/**
	 * 从 jar 内的 assets 路径读取资源
	 * 
	 * @param fileName
	 * @return
	 */
	public static InputStream getAssetStream(String fileName) {
		// The leading slash makes the path absolute on the classpath; a missing file yields null.
		return BitmapUtils.class.getResourceAsStream(ASSETS_PATH + fileName);
	}
}
