/*
 * Loads ad images into ImageViews from three sources in turn: memory, disk and server. Memory
 * holds weak bitmap references keyed by disk path, and disk files are named from a hash of the
 * URL. cacheImageAwares maps each URL to the latest weakly held view that asked for it, and drops
 * older entries for that view, so a reused view shows only its last request. Disk decoding runs on
 * SdkExecutorService, and results are posted to the handler, which is the main looper by default.
 * Downloads go to a ".loading" file that is renamed only on success.
 */
package com.ixtetec.xp.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixtetec.xp.common.SdkExecutorService;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.SdkContext;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.task.SdkGetCampaignDataTask;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NativeImageLoader {

	private Map<String, SdkGetCampaignDataTask> mGetBitmapTask;
	private Context mContext;
	private Handler mHandler;
	private final Map<String, Reference<Bitmap>> softMap = Collections.synchronizedMap(new HashMap<String, Reference<Bitmap>>());
	private final Map<String, ImageAware> cacheImageAwares;
	private static final String LOADING_SUFFIX = ".loading";

	public NativeImageLoader(Context c){
		this(c, new Handler(Looper.getMainLooper()));
	}

	public NativeImageLoader(Context c, Handler h){
		mContext = c;
		mGetBitmapTask = Collections.synchronizedMap(new HashMap<String, SdkGetCampaignDataTask>());
		cacheImageAwares = Collections.synchronizedMap(new HashMap<String, ImageAware>());
		mHandler = h;
	}

	/**
	 * Returns a bitmap only on a memory hit; otherwise it returns null and the image is set later,
	 * or never if loading fails.
	 */
	public Bitmap loadPicture(NativeAd.Image pic, ImageView iconView){

		if(pic == null || iconView == null){
			return null;
		}

		String url = pic.getUrl();
		int w = pic.getWidth(), h = pic.getHeight();
		return loadPicture(url, w, h, iconView);
	}

	public Bitmap loadPicture(String url, final int width, final int height, ImageView iconView){

		if(TextUtils.isEmpty(url)){
			return null;
		}

		final ImageAware imageAware = new ImageAware(iconView);
		// The map must be locked by hand while iterating, because a synchronized map only guards
		// single calls.
		synchronized (cacheImageAwares) {
			Iterator<Map.Entry<String, ImageAware>> it = cacheImageAwares.entrySet().iterator();
			while (it.hasNext()) {
				if (it.next().getValue().get() == iconView) {
					it.remove();
				}
			}
		}
		// If two views request the same URL, this put replaces the first, so only the later view
		// receives the image.
		cacheImageAwares.put(url, imageAware);

		final String path = getPicturePathNameByUrl(mContext, url);
		final String url1 = url;
		Reference<Bitmap> bitmapRef = softMap.get(path);
		if(bitmapRef != null && bitmapRef.get() != null) {//load from memory
			iconView.setImageBitmap(bitmapRef.get());
			LogUtil.v("load pic from memory cache");
			return bitmapRef.get();
		}else if(new File(path).exists()){//load from disk
			LogUtil.v("load pic form disk");
			SdkExecutorService.submit(new Runnable() {
				@Override
				public void run() {
					getPictureInCache(path, url1, width, height, true);
				}
			});
		}else{
			LogUtil.v("load pic form server");
			getIconFromServer(url, path, width, height);
		}

		return null;
	}

	/**
	 * 从缓存取图片，并做一些后续工作
	 * @param inDisk true：表示是从磁头取的图片
	 */
	private void getPictureInCache(String path, String url, int width, int height, boolean inDisk){
		Bitmap bitmap = Utils.getBitmap(mContext, path, width, height );
		// A null decode result is stored too, and the memory lookup treats it as a miss, as it
		// does a reference cleared by garbage collection.
		softMap.put(path, new WeakReference<Bitmap>(bitmap));

		final Bitmap bitmapFinal = bitmap;
		final String pathFinal = path;
		final String urlFinal = url;
		final boolean inDiskFinal = inDisk;
		final int widthFinal = width;
		final int heightFinal = height;
		ImageAware temp = cacheImageAwares.get(url);
		// With no live view waiting, the bitmap stays cached but nothing is shown, and a broken
		// disk file is kept.
		if(temp == null || temp.isCollected()){
			return;
		}

		final ImageAware imageAware = temp;
		if(bitmap != null){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// This is checked again on the handler thread because the view may have
						// been given to another URL since the post.
						if (cacheImageAwares.get(urlFinal) == imageAware && imageAware.get() != null) {
							imageAware.get().setImageBitmap(bitmapFinal);
						}
					} catch ( Exception e) {
						LogUtil.w(e);
					}
				}
			});
		}else if(inDiskFinal) {
			try {
				// The download path passes inDisk false, so an image that fails to decode after
				// download is not fetched again, which prevents a retry loop.
				if (new File(pathFinal).delete()) {
					LogUtil.i("disk pic broken, delete and get from server, " + pathFinal);
					getIconFromServer(urlFinal, pathFinal, widthFinal, heightFinal);
				}
			} catch (Exception e) {
				LogUtil.w(e);
			}
		}
	}

	/**
	 * 从服务器获取图片
	 */
	private void getIconFromServer(final String iconUrl, final String path, final int width, final int height) {

		if(TextUtils.isEmpty(iconUrl)){
			LogUtil.i("url is empty");
			return;
		}

		SdkGetCampaignDataTask task = SdkGetCampaignDataTask.getSDKDownloadTask(mContext,
				iconUrl, path+LOADING_SUFFIX, true,
				new SdkGetCampaignDataTask.SDKGetLogoCallBack(){

					@Override
					public void onGetLogoSuccess(String urlDownloaded) {
						LogUtil.v("loadPicture form server success " +urlDownloaded);
						mGetBitmapTask.remove(urlDownloaded);
						try{
							// A partly written file keeps its ".loading" name and is never seen by
							// the disk existence check.
							if(new File(path+LOADING_SUFFIX).renameTo(new File(path))){
								getPictureInCache(path, iconUrl, width, height, false);
							}
						}catch(Exception e){
							LogUtil.w(e);
						}
					}

					@Override
					public void onGetLogoFailed(String urlFil) {
						LogUtil.i("download picture fail:" + urlFil);
						mGetBitmapTask.remove(urlFil);
					}
				}, 0);
		mGetBitmapTask.put(iconUrl, task);
	}

	/**
	 * 停止所有后台线程
	 */
	public void pauseAll(){
		// Views still registered in cacheImageAwares get nothing for cancelled downloads.
		Iterator<Map.Entry<String, SdkGetCampaignDataTask>> it = mGetBitmapTask.entrySet().iterator();
		while(it.hasNext()){
			it.next().getValue().cancel();
		}
		mGetBitmapTask.clear();

		LogUtil.i("pause all");
	}

	public static String getPicturePathNameByUrl(Context context, String iconUrl) {
		String iconName = getPicNameByUrl(iconUrl);
		return NativeImageLoader.getPicturePath(context) + iconName;
	}

	/**
	 * 获取图片缓存路径
	 */
	public static String getPicturePath(Context context) {

		return SdkContext.getGlobalFileCache(context).getDir() + "/pic/";
	}

	/**
	 * 根据URL获取图片命名的吗
	 */
	public static String getPicNameByUrl(String url){
		String md5 = Utils.encryptMD5(url.getBytes());
		// The name depends only on the URL, so each URL always maps to the same cache file.
		String str = new BigInteger(md5.getBytes()).abs().toString(36);


		return str + ".tmp";
	}

	/**
	 * Views are held weakly so that a pending load never keeps an ImageView alive.
	 */
	private class ImageAware{

		Reference<ImageView> viewRef;

		public ImageAware(ImageView view){
			viewRef = new WeakReference<ImageView>(view);
		}

		public boolean isCollected(){
			return viewRef.get() == null;
		}

		public ImageView get(){
			return viewRef.get();
		}
	}

}
