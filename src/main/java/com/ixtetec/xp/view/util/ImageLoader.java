/*
 * Loads remote images into ImageViews from three tiers: an in-memory map of weak bitmap references
 * keyed by file path, a disk file named from the URL hash, and a server download. loadPicture
 * answers at once on a memory hit; otherwise it hands decoding to SdkExecutorService or starts a
 * download, and returns a placeholder. Both asynchronous paths end in getPictureInCache, which
 * decodes, caches and posts the bitmap to the view through mHandler. Views are tracked per URL and
 * held weakly. An asynchronously loaded bitmap is applied only while the view's tag still equals
 * its URL.
 */
package com.ixtetec.xp.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixtetec.xp.common.SdkExecutorService;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.task.SdkGetCampaignDataTask;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ImageLoader {
	
	private Context mContext;
	
	/**
	 * Values are weak references, so a cached bitmap can be reclaimed at any time, and every
	 * lookup must test reference.get() for null.
	 */
	private final Map<String, Reference<Bitmap>> softMap = Collections
			.synchronizedMap(new HashMap<String, Reference<Bitmap>>());
	/**
	 * Downloads in flight, keyed by URL; entries leave on success, on failure or in pauseAll.
	 */
	private Map<String, SdkGetCampaignDataTask> mGetBitmapTask;
	
	/**
	 * Latest view requested for each URL; a second view asking for the same URL replaces the
	 * first, so only that one receives the bitmap.
	 */
	private final Map<String, ImageAware> cacheImageAwares;
	private Handler mHandler;

	
	public ImageLoader(Context context) {
		mContext = context;
		mGetBitmapTask = Collections.synchronizedMap(new HashMap<String, SdkGetCampaignDataTask>());

		cacheImageAwares = Collections.synchronizedMap(new HashMap<String, ImageAware>());

		// new Handler() binds to the constructing thread's looper, and decoded bitmaps are set on
		// views on that thread.
		mHandler = new Handler();
	}
	
	private static final String LOADING_SUFFIX = ".loading";

	public static final int TYPE_ICON = 0;
	public static final int TYPE_PROMOTION = 1;
	public static final int ICON_PIC_WIDTH = 40;
	public static final int ICON_PIC_HEIGHT = 40;
	public static final int PROMOTION_PIC_WIDTH = 344;
	public static final int PROMOTION_PIC_HEIGHT = 120;

	public Bitmap loadPicture(String picUrl, ImageView image, int imageType) {
		// An empty URL never reaches the cache: icons show the robot placeholder at once, while
		// promotion images get null and the view is left untouched.
		if (TextUtils.isEmpty(picUrl)) {
			if (imageType == TYPE_PROMOTION) {
				return null;
			} else {
				image.setImageBitmap(ImagePrepareTask.ICON_ROBOT);
				LogUtil.i("url is empty");
				return ImagePrepareTask.ICON_ROBOT;
			}
		}
		
		ImageAware imageAware = new ImageAware(image, imageType);
		cacheImageAwares.put(picUrl, imageAware);
		
		final String path = getPicturePathNameByUrl(mContext, picUrl);

		Reference<Bitmap> reference = softMap.get(path);
		if (reference != null && reference.get() != null) {
			image.setImageBitmap(reference.get());
			LogUtil.v("load pic from memory cache");
			return reference.get();
		}
		
		// Within this class a file reaches this path only by the rename after a successful
		// download, so an existing file is a finished one.
		if (new File(path).exists()) {
			LogUtil.v("load pic form disk");
            
            SdkExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    getPictureInCache(path, picUrl, imageType, true);
                }
            });
			
		} else {
			LogUtil.v("load pic form server");
			getIconFromServer(picUrl, path, imageType);
		}


		// When loadPicture runs on mHandler's thread, this placeholder is set before any posted
		// bitmap can run, so it cannot overwrite the real image.
		if (imageType == TYPE_ICON) {
			image.setImageBitmap(ImagePrepareTask.ICON_ROBOT);

		}

		return ImagePrepareTask.ICON_ROBOT;
	}
	
	private void getPictureInCache(final String path, final String picUrl, final int imageType, boolean isFromDisk) {
        int outWidth = ICON_PIC_WIDTH;
        int outHeight = ICON_PIC_HEIGHT;
        if (TYPE_PROMOTION == imageType) {
            outWidth = PROMOTION_PIC_WIDTH;
            outHeight = PROMOTION_PIC_HEIGHT;
        }
        final Bitmap bitmap = Utils.getBitmap(mContext, path, outWidth, outHeight);
        
        softMap.put(path, new WeakReference<Bitmap>(bitmap));
        final ImageAware imageAware = cacheImageAwares.get(picUrl);
        // The bitmap is already cached above, so a collected view only skips the display step and
        // the next request is served from memory.
        if (imageAware == null || imageAware.isCollected()) {
        	return;
        }
        
        // The caller sets the view's tag to the URL; a different tag means the view now shows
        // another item and must not get this bitmap.
        if (!picUrl.equals(imageAware.get().getTag())) {
        	return;
        }
        
        if (bitmap != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                            ImageView imageView = imageAware.get();
                        // Checked again on the UI thread, because the view may be collected or
                        // retagged between the post and this run.
                        if (imageView != null && picUrl.equals(imageView.getTag())) {
						    imageView.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        LogUtil.w(e);
                    }
                    
                }
            });
        } else {

			try {
				// Only a broken disk file is deleted and fetched again; a failed decode right
				// after a download is not retried, so decoding cannot loop into new downloads.
				if (isFromDisk) {
				    File file = new File(path);
					if (file.delete()) {
						LogUtil.i("disk pic broken, delete and get from server, " + path);
						getIconFromServer(picUrl, path, imageType);
					}
				}
			} catch (Exception e) {
				LogUtil.w(e);
			}
			
		}
	}

	private void getIconFromServer(final String picUrl, final String path,
			final int imageType) {
		if (TextUtils.isEmpty(picUrl)) {
			LogUtil.i("url is empty");
			return;
		}
		// The download is written beside the final path and renamed on success, so the existence
		// check in loadPicture never sees a half-written file.
		SdkGetCampaignDataTask task = SdkGetCampaignDataTask.getSDKDownloadTask(mContext,
				picUrl, path + LOADING_SUFFIX, true, new SdkGetCampaignDataTask.SDKGetLogoCallBack() {

					@Override
					public void onGetLogoSuccess(String url) {
						LogUtil.v("loadPicture form server success " + url);
						mGetBitmapTask.remove(url);

                        try {
                            File temp = new File(path + LOADING_SUFFIX);
                            if (temp.renameTo(new File(path))) {
                                getPictureInCache(path, picUrl, imageType, false);
                            }
                        } catch (Exception e) {
                            LogUtil.w(e);
                        }

					}

					@Override
					public void onGetLogoFailed(String url) {
						LogUtil.i("download picture fail:" + url);
						mGetBitmapTask.remove(url);
					}
				}, 0);
		mGetBitmapTask.put(picUrl, task);
	}

	/**
	 * Cancels every tracked download and forgets it; a URL not yet on disk is fetched again on its
	 * next loadPicture call.
	 */
	public void pauseAll() {
		Iterator<Entry<String, SdkGetCampaignDataTask>> iterator = mGetBitmapTask
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, SdkGetCampaignDataTask> entry = iterator.next();
			SdkGetCampaignDataTask task = entry.getValue();
			task.cancel();
		}

		mGetBitmapTask.clear();
		LogUtil.i("pause all");

	}
	
	public static String getPicturePathNameByUrl(Context context, String picUrl){
		return getPicturePath(context) + getPicNameByUrl(picUrl);
	}
	
	public static String getPicturePath(Context context) {
		return SdkContext.getGlobalFileCache(context).getDir() + "/pic/";
	}
	
	// File name is the MD5 of the URL, written in base 36
	public static String getPicNameByUrl(String url) {
		// The bytes from getBytes() on the digest are read as a signed big-endian integer, and
		// abs() drops any minus sign, so the name holds only digits and lowercase letters before
		// the .tmp extension.
		return new BigInteger(Utils.encryptMD5(url.getBytes()).getBytes()).abs()
				.toString(36) + ".tmp";
	}

	/**
	 * Holds the view weakly, so a pending load does not keep a detached view alive.
	 */
	private class ImageAware {
		int type;
		Reference<ImageView> viewRef;

		public ImageAware(ImageView imageView, int type) {
			this.viewRef = new WeakReference<ImageView>(imageView);
			this.type = type;
		}
		
		public boolean isCollected() {
			return viewRef.get() == null;
		}
		
		public ImageView get() {
			return viewRef.get();
		}
	}
}
