/*
 * Loads images from asset paths stored as each ImageView's tag, on whatever thread runs this, and
 * posts the results to the views through the given handler. Views in srcViews get a decoded bitmap
 * as their image, or as a nine-patch background when the tag ends in ".9.png". Views in bkgViews
 * get a drawable from Utils as their background. A null list or a cleared reference is skipped, so
 * views that are gone cost no loading.
 */
package com.ixtetec.xp.view.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.List;

public class DiskImageLoaderRunnable implements Runnable{
    private final List<Reference<ImageView>> srcViews;
    private final List<Reference<ImageView>> bkgViews;
	private final Handler handler;

    public DiskImageLoaderRunnable(Handler handler, List<Reference<ImageView>> srcViews, List<Reference<ImageView>> bkgViews) {
        this.handler = handler;
        this.srcViews = srcViews;
        this.bkgViews = bkgViews;
    }

    /**
     * Returns null when opening or decoding the asset throws, and closes the stream in every case.
     */
    public static Bitmap loadBitmap(String src) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = Utils.getAssetStream(src);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception ex) {
            LogUtil.w(ex);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                LogUtil.w(e);
            }
        }
        return bitmap;
    }

    public static Drawable loadDrawable(String src){
        return Utils.getBitmapdDrawable(src);
    }

    public void run() {
        if (srcViews != null) {
            for (Reference<ImageView> srcView : srcViews) {
                loadBitmap(srcView);
            }
        }
        if(bkgViews != null){
            for (Reference<ImageView> bkgView : bkgViews) {
                loadDrawable(bkgView);
            }
        }
    }

    private void loadBitmap(Reference<ImageView> srcView) {
        if (srcView == null)
            return;
        ImageView view = srcView.get();
        if (view == null)
            return;

        // The tag is read here to choose the asset, and read again on the handler thread to pick
        // nine-patch or plain handling.
        String sign = (String) view.getTag();
        Bitmap bitmap = loadBitmap(sign);
        setImageViewSrc(srcView, bitmap);
    }

    private void loadDrawable(Reference<ImageView> bkgView) {
        if (bkgView == null)
            return;
        ImageView view = bkgView.get();
        if (view == null)
            return;

        String sign = (String) view.getTag();
        Drawable drawable = loadDrawable(sign);
        setImageViewBkg(bkgView, drawable);
    }

    private void setImageViewSrc(final Reference<ImageView> imageViewRef, final Bitmap bitmap) {
        handler.post(new Runnable() {
            public void run() {
                ImageView view = imageViewRef.get();
                // A null bitmap leaves the view unchanged. Nine-patch assets use the bitmap's
                // chunk data so the background stretches as the image defines, with zero padding
                // from the empty Rect.
                if (view != null && bitmap != null)
                    if(view.getTag().toString().endsWith(".9.png")) {
                        view.setBackgroundDrawable( new NinePatchDrawable(view.getContext().getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), ""));
                        } else{
                        view.setImageBitmap(bitmap);
                    }

            }
        });
    }
    
    private void setImageViewBkg(final Reference<ImageView> bkgViewRef, final Drawable drawable) {
        handler.post(new Runnable() {
            public void run() {
                ImageView view = bkgViewRef.get();
                // Unlike the bitmap path, a null drawable is still applied, which clears the
                // background.
                if (view != null) {
                    view.setBackgroundDrawable(drawable);
                }
            }
        });
    }
}
