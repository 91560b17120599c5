/*
 * Static Android helpers for an SDK with no instance state. Identifiers are resolved in a fixed
 * order: a local test override first, then a stored value, then application manifest metadata, and
 * any non-empty metadata value is saved for later calls. Bitmaps are decoded from files with
 * density-aware downsampling or scaled to the screen width, and images can also be loaded from
 * classpath resources. Download items are kept as one serialized list in the object cache, matched
 * by a normalized URL so that changing query parts do not create duplicates. The remaining helpers
 * cover file copy and deletion, free-space queries, APK installation, dp conversion, Wi-Fi and
 * foreground checks, and an MD5 digest.
 */
package com.ixtetec.xp.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixtetec.CommonDefine;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.ixtetec.common.cache.Cache;
import com.ixtetec.common.cache.serializers.ObjectSerializer;
import com.ixtetec.common.test.LocalTest;
import com.ixtetec.common.test.TestDataType;
import com.ixtetec.common.util.MobileInfoUtils;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.model.SdkInfo;
import com.ixtetec.xp.model.SdkDownloadItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipInputStream;

public class Utils {
	/**
	 * Classpath prefix joined with a caller-supplied name by getAssetStream.
	 */
	private static final String ASSETS_PATH = "/com/ixtetec/xp/assets/";

	public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

	/**  Google Android 2.3平台为：Gingerbread，而2.3的SDK版本号为：9  **/
	public static final int GINGERBREAD = 9;

	/** Base64 解码表 **/
	private static byte[] codes = new byte[256];

	static {
		// Builds a character-to-value table: every byte starts at -1, then A–Z map to 0–25, a–z to
		// 26–51, 0–9 to 52–61, '+' to 62 and '/' to 63.
		for (int i = 0; i < 256; i++) {
			codes[i] = -1;
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			codes[i] = (byte) (i - 'A');
		}
		for (int i = 'a'; i <= 'z'; i++) {
			codes[i] = (byte) (26 + i - 'a');
		}
		for (int i = '0'; i <= '9'; i++) {
			codes[i] = (byte) (52 + i - '0');
		}
		codes['+'] = 62;
		codes['/'] = 63;
	}

	public static String getCampaignListUrl() {
		return AppBuildConfig.serverUrl(CommonDefine.GET_CAMPAIGN_LIST_URL);
	}


	public static String getPromotionUrl() {
		return AppBuildConfig.serverUrl(CommonDefine.GET_PROMOTION_LIST_URL);
	}

	public static String getRewardListUrl() {
		return AppBuildConfig.serverUrl(CommonDefine.GET_REWARD_LIST_URL);
	}
	
	public static String getCustomListUrl() {
		return AppBuildConfig.serverUrl(CommonDefine.GET_CUSTOM_LIST_URL);
	}

	public static String getUploadEventUrl() {
		return AppBuildConfig.serverUrl(CommonDefine.UPLOAD_EVENT_URL);
	}

	public static String getAppId(Context context) {
		String appId = "" ;

		// A non-empty test value wins outright and is neither stored nor compared with the real
		// value.
		final String id = LocalTest.getInstance().getTestData(TestDataType.APP_ID);
		if(!TextUtils.isEmpty(id)){
			return id;
		}

		appId = SdkInfo.getInstance(context).getAppId();

		if (TextUtils.isEmpty(appId)) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
				// If the manifest has no meta-data block, metaData is null and the resulting
				// exception is only logged, so the method falls through to returning "".
				appId = appInfo.metaData.getString("appId");
			} catch (Exception e) {
				LogUtil.w(e);
			}

			// AppId的存储，不能是空值
			if (TextUtils.isEmpty(appId)) {
				// Only a non-empty id is written back to SdkInfo, so a missing value is looked up
				// again in the manifest on each call.
				appId = "";
			}else{
				SdkInfo.getInstance(context).setAppId(appId);
			}
		}
		return appId;
	}


	public static String getTrackerId(Context context) {
		String trackerId = "";

		final String id = LocalTest.getInstance().getTestData(TestDataType.TRACKER_ID);
		if(!TextUtils.isEmpty(id)){
			return id;
		}

		// Same lookup order as getAppId, but the stored copy lives in SdkPreferences under
		// "SDK_TRACKER_ID".
		trackerId = SdkPreferences.getInstance(context).getString("SDK_TRACKER_ID","");
		if(TextUtils.isEmpty(trackerId)){
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				trackerId = appInfo.metaData.getString("trackerId");
			}catch (Exception e) {
				LogUtil.w(e);
			}

			//trackerId的存储，不能是空值
			if(TextUtils.isEmpty(trackerId)){
				trackerId = "";
			}else{
				SdkPreferences.getInstance(context).setString("SDK_TRACKER_ID", trackerId);
			}
		}

		LogUtil.i("getTrackerId:" + trackerId);
		return trackerId;
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * 是否已经安装指定的应用
	 *
	 * @param context
	 * @param packageName 应用包名
	 * @return
	 */
	public static boolean isApkAvailable(Context context, String packageName) {
		if (context == null)
			return false;
		PackageManager packageManager = context.getPackageManager();
		try {
			// A missing package makes getPackageInfo throw, which is swallowed, so any failure
			// reads as "not installed".
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				return true;
			}
		} catch (Exception e) {
			// do nothing
		}
		return false;
	}

	/**
	 * 得到 UUID
	 *
	 * @param removeDash 是否去掉 “-”
	 * @return UUID
	 */
	public static String getUUID(boolean removeDash) {
		UUID uuid = UUID.randomUUID();
		String ret = uuid.toString();
        // With removeDash the 36-character form becomes 32 hex characters; only the dashed form is
        // logged.
        if (removeDash) {
        	ret = ret.replace("-", "");
        }
        else LogUtil.i("UUID: " + uuid);
        return ret;
	}

	/**
	 * 解压缩
	 *
	 * @param data
	 * @return解压过的数据
	 */
	public static byte[] unZip(byte[] data) {

		byte[] b = null;

		try {

			// 创建一个新的输入流
			ByteArrayInputStream bais = new ByteArrayInputStream(data);

			// 创建一个新的解压缩输入流
			ZipInputStream zip = new ZipInputStream(bais);

			// Each entry is read fully into a fresh buffer, then leading bytes are dropped one at
			// a time while the first byte is not '<' and the second is not 'r'. Because b is
			// overwritten for every entry, only the last entry's bytes are returned.
			while (zip.getNextEntry() != null) {

				byte[] buf = new byte[1024];
				int num = -1;

				// 创建一个新的字节数组输出流
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// 读取未压缩数据的字节数组
				while ((num = zip.read(buf, 0, buf.length)) != -1) {
					baos.write(buf, 0, num);
				}

				// 解压得到字节数组
				b = baos.toByteArray();

				// 检查解压数组的前两个字节判断是否为'<r'
				while (b[0] != '<' && b[1] != 'r') {
					// 重置此输出流
					baos.reset();
					// 写入去掉首字节后的数据
					baos.write(b, 1, b.length - 1);

					// 获取解压的目标数组
					b = baos.toByteArray();
				}

				// 刷空输出流并写出所有已缓冲的输出字节
				baos.flush();
				// 关闭输出流
				baos.close();
			}

			// 关闭输入流
			zip.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if the input has no entries or if any exception is caught and printed.
		return b;
	}

	public static Bitmap getBitmap(Context ctx, String filePath) {
		return getBitmap(ctx, filePath, 40, 40);
	}
	
	/**
	 * Returns null for an empty path, a missing file or undecodable data. Otherwise the width
	 * becomes the screen width and the aspect ratio is kept.
	 */
	public static Bitmap getScreenWidthBitmap(Context ctx,String filePath){
		if (TextUtils.isEmpty(filePath))
			return null;
		File file = new File(filePath);
		if (!file.exists())
			return null;
		FileInputStream fis =null;
		try {
			fis = new FileInputStream(file);
			Bitmap oldBitmap = BitmapFactory.decodeStream(fis);
			if (oldBitmap == null) {
				return null;
			}
			int []screen = new int[2];
			MobileInfoUtils.getScreenSize(ctx.getApplicationContext(),screen );
			int screenWidth =screen[0];
			// Example: a 200x100 image on a 1080-wide screen gives ratio 0.5, so the scaled bitmap
			// is 1080x540.
			final float ratio =oldBitmap.getHeight()/(oldBitmap.getWidth()*1.0f);
			int newWidth =screenWidth;
			int newHeight=(int) (newWidth*ratio);
			Bitmap newBitmap = Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, true);
			// createScaledBitmap can return the same object when no scaling is needed, so the
			// source is recycled only when a new bitmap was made.
			if (oldBitmap != newBitmap){
				oldBitmap.recycle();
			}
			return newBitmap;
		} catch (FileNotFoundException e) {
			LogUtil.w(e);
		}finally{
			if(fis !=null){
				try {
					fis.close();
				} catch (IOException e) {
					// Nothing to do
				}
			}
		}
		return null;
	}

	/**
	 * Targets are given in dp. Example: 40 dp at density 2.0 gives 40*2+0.5 = 80.5, truncated to
	 * 80 px. Any failure opening or decoding the file returns null.
	 */
	public static Bitmap getBitmap(Context ctx, String filePath, int destW, int destH) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		destW = (int) (destW * dm.density + 0.5f);
		destH = (int) (destH * dm.density + 0.5f);

		if (TextUtils.isEmpty(filePath))
			return null;
		File file = new File(filePath);
		// 先通过inJustDecodeBounds来获得图片大小，然后通过inSampleSize来调节大小
		// Decode image size
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			Bitmap b = getBitmap(destW, destH, fileInputStream.getFD());
			fileInputStream.close();
			return b;
		} catch (Exception e) {
			// do nothing
		}

		return null;
	}

	/**
	 * Decodes in two passes over the same descriptor: the first reads only the dimensions into
	 * opt, the second decodes pixels using a sample size derived from them.
	 */
	private static Bitmap getBitmap(int destW, int destH, FileDescriptor fd) {
		if (fd == null)
			return null;
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		/** 默认采样率：1，就是不放大也不缩小 **/
		opt.inSampleSize = 1;
		/** true的话就算不开辟空间也可以允许用户读入bitmap的宽高 **/
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd, null, opt);
		/** 没有指定目标的宽高的话就不调节大小 **/
		opt.inSampleSize = 1;
		// A non-positive target skips downsampling, which also keeps computeSampleSize from
		// dividing by zero.
		if (destW > 0 && destH > 0) {
			opt.inSampleSize = computeSampleSize(opt, destW, destH);
		}
		/** false就读bitmap **/
		opt.inJustDecodeBounds = false;
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opt);

		return bitmap;
	}

	/**
	 * Picks the larger whole-number shrink factor, then steps it back once per axis if that axis
	 * would drop below its target. Example: 1000x500 into 300x300 gives max(3,1) = 3. Width 1000/3
	 * = 333 is still at least 300, but height 500/3 = 166 is below 300, so the result is 2.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int width = options.outWidth;
		final int height = options.outHeight;
		int s = Math.max(width / reqWidth, height / reqHeight);
		// An image smaller than the target gives factor 0, which is raised to 1 so the image is
		// decoded at full size.
		if (s == 0)
			s = 1;
		if (s > 1 && width > reqWidth && (width / s) < reqWidth) {
			s--;
		}
		if (s > 1 && height > reqHeight && (height / s) < reqHeight) {
			s--;
		}

		return s;
	}

	/**
	 * 删除文件
	 *
	 * @param filePath 文件名字
	 * @return 是否删除文件成功
	 */
	public static boolean deleteFile(String filePath) {
		boolean ret = true;
		try {
			// Returns false when the file is missing or cannot be deleted, and also when delete
			// throws.
			ret = new File(filePath).delete();
		} catch (Exception ex) {
			LogUtil.w(ex);
			ret = false;
		}
		return ret;
	}

	public static final void installApk(Context context, String apkPath) {
		if (!TextUtils.isEmpty(apkPath) && context != null) {
			try {
				// For paths under /data/data, the file gets mode 644 and its three nearest parent
				// directories get 755. Example: "/data/data/pkg/files/a.apk" yields subStr
				// "/data/data/pkg/files", subStr2 "/data/data/pkg" and subStr3 "/data/data".
				if (apkPath.contains("/data/data")) {
					String subStr = apkPath.substring(0, apkPath.lastIndexOf("/"));
					String subStr2 = subStr.substring(0, subStr.lastIndexOf("/"));
					String subStr3 = subStr2.substring(0, subStr2.lastIndexOf("/"));

					Runtime.getRuntime().exec("chmod 644 " + apkPath);
					Runtime.getRuntime().exec("chmod 755 " + subStr3 + "/");
					Runtime.getRuntime().exec("chmod 755 " + subStr2 + "/");
					Runtime.getRuntime().exec("chmod 755 " + subStr + "/");
				}
			} catch (IOException e) {
				LogUtil.w(e);
			}
			// The install intent is started even when the chmod calls failed.
			// FLAG_ACTIVITY_NO_HISTORY keeps the installer screen off the back stack.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
		}
	}

	/**
	 * 建立目录
	 *
	 * @param file 文件信息
	 */
	public static void makeDirs(File file) {
		if (file == null)
			return;
		// Creates only the parent directory of the given file, never the file itself. Example:
		// "/a/b/c.txt" makes "/a/b".
		String fileName = file.getAbsolutePath();
		int pos = fileName.lastIndexOf('/');
		if (pos != -1) {
			String dirName = fileName.substring(0, pos);
			File dir = new File(dirName);
			dir.mkdirs();
		}
	}

	/**
	 * 按url在缓存里面取得SdkDownloadItem
	 *
	 * @param context
	 * @param url
	 * @return 对应的SdkDownloadItem，没有则为null
	 */
	public static SdkDownloadItem getSdkDownloadItem(Context context, final String url) {
		// Only an ArrayList is accepted from the cache; any other stored type is treated as
		// absent.
		List<SdkDownloadItem> downloadList = getSdkDownloadCacheList(context);
		if (downloadList == null || !(downloadList instanceof ArrayList)) {
			return null;
		}

		ArrayList<SdkDownloadItem> itemList = (ArrayList<SdkDownloadItem>) downloadList;
		for (SdkDownloadItem item : itemList) {
			// Both sides are normalized with getConstantUrl, and the first matching item is
			// returned.
			if (TextUtils.equals(getConstantUrl(item.getUrl()), getConstantUrl(url))) {
				return item;
			}
		}

		return null;
	}

	/**
	 * 在缓存里面取得AdsDownloadItem
	 *
	 * @param context
	 * @return AdsDownloadItem列表
	 */
	public static List<SdkDownloadItem> getSdkDownloadCacheList(Context context) {
		// Returns whatever is stored under key "004", or null. The unchecked cast means a wrong
		// stored type surfaces only when elements are read.
		Cache cache = SdkContext.getObjectCache(context);
		return (List<SdkDownloadItem>) cache.get("004",
			ObjectSerializer.sharedInstance());
	}

	public static void saveAdsDownloadItem(Context context, SdkDownloadItem item) {
		if (item == null)
			return;
		Cache cache = SdkContext.getObjectCache(context);
		Object downloadList = cache.get("004", ObjectSerializer.sharedInstance());
		ArrayList<SdkDownloadItem> itemList = new ArrayList<SdkDownloadItem>();
		// Builds a new list from the cached one, so the cached object is not changed until the
		// final put.
		if (downloadList != null && downloadList instanceof ArrayList) {
			itemList.addAll((ArrayList<SdkDownloadItem>) downloadList);
		}
		boolean isAdd = false;
		// Replaces the first item whose normalized URL matches; if none matches, the item is
		// appended. This keeps at most one entry per normalized URL when all writes go through
		// here.
		for (int i = 0; i < itemList.size(); i++) {
			SdkDownloadItem adsDownloadItem = itemList.get(i);
			if (TextUtils.equals(getConstantUrl(item.getUrl()), getConstantUrl(adsDownloadItem.getUrl()))) {
				itemList.set(i, item);// 有则替换
				isAdd = true;
				break;
			}
		}

		if (!isAdd) {
			itemList.add(item);
		}

		// Writes the whole list back under the same key that getSdkDownloadCacheList reads.
		cache.put("004", itemList, ObjectSerializer.sharedInstance());
	}

	/**
	 * 获取服务器返回url里的恒定字段,用于判断url是否相等(如果url里的某个参数经常变化)
	 * @param url
	 * @return
	 */
	public static String getConstantUrl(String url) {
		if(!TextUtils.isEmpty(url)) {
			String constantStr = "BOSS_CS_ADSDL";
			// Returns the text after the marker, or the URL unchanged when the marker is absent,
			// null or empty. Example: "a?t=1&BOSS_CS_ADSDLid=7" becomes "id=7".
			int index = url.indexOf(constantStr);
			if (-1 != index) {
				return url.substring(index + constantStr.length());
			}
		}

		return url;
	}

	public static InputStream getAssetStream(String imageUrl) {

		// Resolved against the classpath, not Android assets, so the name is relative to
		// ASSETS_PATH.
		return Utils.class.getResourceAsStream(ASSETS_PATH + imageUrl);
	}

	public static Drawable getBitmapdDrawable(String imageUrl) {
		InputStream stream = null;
		Drawable ret = null;
		try {
			stream = Utils.getAssetStream(imageUrl);
			// Passing null resources means the drawable uses no screen density from a Resources
			// object.
			BitmapDrawable drawable = new BitmapDrawable(null, stream);
			ret = drawable;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					LogUtil.w(e);
				}
			}
		}
		return ret;
	}

	/**
	 * 某个路径下剩余的内存数
	 *
	 * @param path 路径
	 * @return 内存数 单位byte
	 */
	public static long getFreeSpaceSize(String path) {
		if (TextUtils.isEmpty(path))
			return 0;
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSize();
		long freeBlocks = statFs.getAvailableBlocks();
		// Example: a 4096-byte block size with 1000 available blocks gives 4,096,000 bytes. Both
		// values are widened to long before multiplying.
		long freeSize = (blockSize * freeBlocks);
		return freeSize;
	}


	public static void doCopyFile(File srcFileName, File destFileName, boolean preserveFileDate) throws IOException {
 	   // Fails early if the destination is a directory, before any stream is opened.
 	   if (destFileName.exists() && destFileName.isDirectory()) {
		   throw new IOException("Destination '" + destFileName + "' exists but is a directory");
	   }

	   FileChannel source = null;
	   FileChannel destination = null;
	   FileInputStream fis = null;
	   FileOutputStream fos =null;
	   try {
		   fis = new FileInputStream(srcFileName);
		   fos= new FileOutputStream(destFileName);
	       source = fis.getChannel();
	       destination = fos.getChannel();
	       long size = source.size();
	       long count = 0;
	       long region =1024*1024;
	       // Copies in chunks of at most 1 MiB, advancing by the number of bytes actually moved.
	       // Example: 2.5 MiB takes transfers of 1, 1 and 0.5 MiB.
	       while (count < size) {
	    	   long remain = size - count;
	    	   long step = (remain > region ? region:remain);
	    	   count += destination.transferFrom(source, count, step);
	       }
	   } finally {
		   if (destination != null) try{destination.close();}catch(Exception e){}
		   if(fos !=null)try{fos.close();}catch(Exception e){}
		   if (source != null) try{source.close();}catch(Exception e){}
		   if(fis !=null)try{fis.close();}catch(Exception e){}
	   }

	   // The length check runs after all channels and streams are closed, so a short copy is
	   // reported even though no transfer call threw.
	   if (srcFileName.length() != destFileName.length()) throw new IOException("Failed to copy full contents from '" + srcFileName + "' to '" + destFileName + "'");
	   if (preserveFileDate) destFileName.setLastModified(srcFileName.lastModified());
   }

	/**
	 * 删除缓存的下载文件如图片等
	 * @param context
	 * @param fileName
	 */
	public static void deleteCacheFile(Context context, String fileName) {
		// The path is built from the global file cache directory, and only a regular file is
		// deleted; directories are left alone.
		String filePath = SdkContext.getGlobalFileCache(context).getDir() + "/" + fileName;
		File imgFile = new File(filePath);
		if (imgFile.exists() && imgFile.isFile()) {
			imgFile.delete();
		}
	}

	public static int getDip(Context context, float dipVlue) {
		// The px value is truncated, not rounded. Example: 1.5 dp at density 3 is 4.5, which
		// returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipVlue,
				context.getResources().getDisplayMetrics());
	}

	public static float getDipFloat(Context context, float dipVlue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipVlue,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 判断要显示在WEB上面的html文件是否存在
	 * @param context
	 * @return
	 */
	public static boolean isDialogHtmlExists(Context context) {
		// Checks the per-SDK file cache directory, which differs from the global cache used by
		// deleteCacheFile.
		String filePath = SdkContext.getFileCache(context).getDir() + "/dialogcontent.html";
		File dialogHtmlFile = new File(filePath);
		return (dialogHtmlFile.exists() && dialogHtmlFile.isFile());
	}

	/**
	 * 判断当前是否WIFI连接
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks only at the Wi-Fi network type; other connected transports return false.
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 取得SDCard剩余空间
	 * @return
	 */
	public static long getExternalStorageAvailableSpace() {
		String storagePath = Environment.MEDIA_MOUNTED;
		// Returns 0 unless external storage is in the mounted state.
		if (storagePath.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return 0;
		}
	}

	/**
	 * 取得系统盘剩余空间
	 * @return
	 */
	public static long getSystemAvailableSpace() {
		// Reports free space on the system root partition, using the same block arithmetic as
		// getFreeSpaceSize.
		File path = Environment.getRootDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static boolean isActivityForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();

		// Only the first process whose name equals the package name is checked.
		for (RunningAppProcessInfo appProcess : appProcessInfos) {
			if (appProcess.processName.equals(context.getPackageName())) {
				return (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
			}
		}

		// If no process with the package name is listed, the app is reported as foreground.
		return true;
	}

	public static String encryptMD5(byte[] dateByte) {
		String encryptDate = "";
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(dateByte);

			byte[] md5 = mdTemp.digest();
			// The 16 raw digest bytes are turned into a String with the platform default charset,
			// not hex. The method returns "" if MD5 is unavailable.
			encryptDate = new String(md5);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.w(e);
		}

		return encryptDate;
	}
}
