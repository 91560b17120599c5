package com.jallaren.antivirus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads ad images by URL through Universal Image Loader (set up at application start) and hands
 * each loaded bitmap to a callback on the main thread. A failed load calls nothing.
 */
public class ImageLoader {

    public interface LoadCallback {
        void loadImage(Bitmap bitmap, String key);
    }

    /** The callback, not this method, shows the bitmap (in imageView or elsewhere). */
    public static void load(String url, ImageView imageView, Context context, final LoadCallback callback,
            boolean cacheInMemory, boolean cacheOnDisk) {
        // Only the two cache flags are set; every other option is the library default.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).build();
        // Only url is handed to the library. imageView and context are not used by this call.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The key is the URI the library reports, so callers can match it against
                        // the url they asked for. A failed or cancelled load never reaches this
                        // point, so nothing is called.
                        callback.loadImage(loadedImage, imageUri);
                    }
                });
    }

    /** Shows bitmap in imageView; adjustBounds lets the view take the bitmap's aspect ratio. */
    public static void applyBitmap(Context context, Bitmap bitmap, ImageView imageView, boolean adjustBounds) {
        imageView.setAdjustViewBounds(adjustBounds);
        imageView.setImageBitmap(bitmap);
    }
}
