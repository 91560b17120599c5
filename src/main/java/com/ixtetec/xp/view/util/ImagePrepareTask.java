/*
 * Decodes the bundled asset images into static fields on a background thread, then calls the
 * listener on the UI thread when done. The robot icon and editor's-choice badge are always loaded;
 * the list-view extras are skipped when the first parameter is TASK_TYPE_PROMOTION. Until the task
 * finishes, or where decoding fails, these fields hold null.
 */
package com.ixtetec.xp.view.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import android.os.AsyncTask;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;

import java.io.IOException;
import java.io.InputStream;

public class ImagePrepareTask extends AsyncTask<Integer, Void, Void> {
	
	private static final String RES_ICON_ROBOT = "icon_robot.png";
	private static final String RES_EDITOR_CHOICE = "editor_choice.png";
	private static final String RES_BACKGROUND9 = "bg9.png";
	private static final String RES_ICON_HOT = "icon_hot.png";
	private static final String RES_BTN_DOWNLOAD_CLICK = "btn_download_click.png";
	private static final String RES_BTN_DOWNLOAD_DEFAULT = "btn_download_default.png";
	
	public static int TASK_TYPE_OTHERS = 0;
	public static int TASK_TYPE_PROMOTION = 1;
	/**
	 * ImageLoader shows this as the placeholder icon and returns it from loadPicture.
	 */
	public static Bitmap ICON_ROBOT;
	public static Bitmap EDITOR_CHOICE;
	public static Drawable ICON_HOT;
	public static Bitmap BACKGROUND9;
	public static Bitmap BTN_DOWNLOAD_CLICK;
	public static Bitmap BTN_DOWNLOAD_DEFAULT;

	
	private OnPrepareListener mListener;
	
	/**
	 * Returns this so the listener can be set in the same expression that creates the task; it
	 * must be set before the task completes for onPostExecute to call it.
	 */
	public ImagePrepareTask setOnPrepareListener(OnPrepareListener listener) {
		mListener = listener;
		return this;
	}
	
	@Override
	protected Void doInBackground(Integer... params) {
		ICON_ROBOT = loadBitmap(RES_ICON_ROBOT);
		LogUtil.i("load image: " + RES_ICON_ROBOT);
		EDITOR_CHOICE = loadBitmap(RES_EDITOR_CHOICE);
		LogUtil.i("load image: " + RES_EDITOR_CHOICE);
		
		// No parameter counts as the full set: execute() with no arguments loads all six images,
		// while execute(TASK_TYPE_PROMOTION) loads two.
		if (params.length == 0 || params[0] != TASK_TYPE_PROMOTION) {
			BACKGROUND9 = loadBitmap(RES_BACKGROUND9);
			LogUtil.i("load image: " + RES_BACKGROUND9);
			ICON_HOT = Utils.getBitmapdDrawable(RES_ICON_HOT);
			LogUtil.i("load image: " + RES_ICON_HOT);
			BTN_DOWNLOAD_CLICK = loadBitmap(RES_BTN_DOWNLOAD_CLICK);
			LogUtil.i("load image: " + RES_BTN_DOWNLOAD_CLICK);
			BTN_DOWNLOAD_DEFAULT = loadBitmap(RES_BTN_DOWNLOAD_DEFAULT);
			LogUtil.i("load image: " + RES_BTN_DOWNLOAD_DEFAULT);
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		LogUtil.i("finish");
		if (mListener != null) {
			LogUtil.i("invoke onPrepared");
			mListener.onPrepared();
		}
	}
	
	/**
	 * Returns null when the asset is missing or cannot be decoded; the stream is closed in every
	 * case.
	 */
	private Bitmap loadBitmap(String url) {
		InputStream in = null;
		Bitmap ret = null;

		try {
			in = Utils.getAssetStream(url);
			ret = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			LogUtil.w(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.d(e);
				}
			}
		}
		return ret;
	}
	
	public interface OnPrepareListener {
		void onPrepared();
	}

}
