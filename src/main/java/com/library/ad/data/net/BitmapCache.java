/*
 * Keeps decoded bitmaps in memory, keyed by URL, so that Volley's ImageLoader can reuse them
 * instead of fetching them again. A single instance is created lazily through a holder class and
 * wraps an LruCache whose capacity is counted in bytes rather than entries. Once the total passes
 * the limit, the least recently used bitmaps are evicted.
 */
package com.library.ad.data.net;

import android.graphics.Bitmap;

import androidx.collection.LruCache;
import androidx.core.graphics.BitmapCompat;

import com.android.volley.toolbox.ImageLoader;

/**
 * Description: 图片LRU缓存
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    private static final class InstanceHolder {
        private static final BitmapCache INSTANCE = new BitmapCache();
    }

    /**
     * 获取单例对象
     *
     * @return BitmapCache
     */
    public static BitmapCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BitmapCache() {
        // sizeOf reports bytes, so this is a byte budget of 5,242,880. For example, one 1000x1000
        // ARGB_8888 bitmap takes 4,000,000 bytes, so only one such image fits.
        int maxSize = 5 * 1024 * 1024;
        cache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String url, Bitmap bitmap) {
                return BitmapCompat.getAllocationByteCount(bitmap);
            }
        };
    }

    //从缓存中取数据, 供 Volley 框架使用
    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }


    //放置数据到缓存, 供 Volley 框架使用
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

}
