/*
 * Shows a native ad either as a muted, looping video drawn into a TextureView or, as a fallback,
 * as a cropped picture. Both setNativeAd and onAttachedToWindow call init, which posts the setup
 * once the view is attached and has an ad. Video is chosen only on API 14 or later, with hardware
 * acceleration and a video in the ad. The MediaPlayer prepares asynchronously, onPrepared adds the
 * TextureView, and playback starts when its surface appears; player errors replace the content
 * with an image. The player is reset and released on a background thread when the view detaches.
 */
package com.ixtetec.xp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtetec.xp.NativeSdk;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.model.NativeAd;

public class MediaView extends RelativeLayout {

    /**
     * One player per view, created with the view and released in onDetachedFromWindow.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Height divided by width of the current video or image, used to derive a missing height;
     * 1280x720 gives 0.5625.
     */
    private float ratio = 1.0f;

    /**
     * Shadows View.isHardwareAccelerated(); it is filled in onAttachedToWindow and read by init's
     * posted task to choose video.
     */
    boolean isHardwareAccelerated = false;
    /**
     * Bound to the constructing thread's Looper, so posted setup and fallback work run on that
     * thread.
     */
    private Handler handler = new Handler();
    private NativeAd nativeAd;
    /**
     * Set inside the posted setup so the player or image is chosen once per view.
     */
    private boolean initialized = false;
    private boolean attachedToWindow = false;
    private ImageView imageView;
    private TextureView textureView;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (canPlayVideo()) {

            // Read before init() below so the posted setup already sees the value.
            isHardwareAccelerated = isHardwareAccelerated();
        }
        attachedToWindow = true;
        init();

    }

    private boolean canPlayVideo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }


    private void preparePlayer(String url) {

        try {
            // A failure in setDataSource lands in the catch and shows the picture instead.
            mediaPlayer.setDataSource(url);

            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    initVideoView();

                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.i("mediaPlayer error:" + what + "," + extra);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call an OnCompletionListener.
                    initImageView();
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtil.w(e);
            initImageView();
        }

    }

    private void initVideoView() {
        if (canPlayVideo()) {
            // Without an ad, the prepared player gets no surface and nothing is added.
            if (isHardwareAccelerated && nativeAd != null) {
                LogUtil.i("textureView init");
                textureView = new TextureView(getContext());
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {

                        LogUtil.i("onSurfaceTextureAvailable");
                        // start() and the other player calls run off the UI thread; only the
                        // fallback image is posted back.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    mediaPlayer.setSurface(new Surface(surface));
                                    mediaPlayer.start();
                                    mediaPlayer.setLooping(true);
                                    mediaPlayer.setVolume(0f, 0f);
                                } catch (Exception e) {
                                    LogUtil.w(e);
                                    // fall back to the static picture on the UI thread
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            initImageView();
                                        }
                                    });
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                        // Returning false leaves releasing the SurfaceTexture to the app, as
                        // TextureView defines.
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                    }
                });
                // Sized before being added, so the first layout already uses the computed width
                // and height.
                updateTextureViewSize();
                addView(textureView);

            }
        }
    }


    /**
     * Runs from initVideoView and each time the window becomes visible; it does nothing until a
     * TextureView exists.
     */
    private void updateTextureViewSize() {
        if(textureView == null){
            return;
        }
        NativeAd.Video video = nativeAd.getNativeVideo();
        ratio = ((float) video.getHeight()) / video.getWidth();

        // Before layout, the width falls back to the screen width.
        float viewWidth = getWidth() > 0 ? getWidth() : getContext().getResources().getDisplayMetrics().widthPixels;
        float viewHeight = getHeight();

        if (viewHeight > 0) {
            float w = viewWidth;
            float h = viewHeight;

            float vw = (float) video.getWidth();
            float vh = (float) video.getHeight();

            float scaleX = 1.0f;
            float scaleY = 1.0f;

            // crop the stretched video so it fills the view without distortion
            if (w / vw > h / vh) {
                // Example: a 1080x600 view and a 1280x720 video give w/vw = 0.84375 and h/vh ≈
                // 0.8333, so scaleY ≈ 1.0125 and the top and bottom edges are cut while scaleX
                // stays 1.
                scaleY = (w / vw) / (h / vh);
            } else {
                scaleX = (h / vh) / (w / vw);
            }

            float pivotPointX = w / 2;
            float pivotPointY = h / 2;

            Matrix matrix = new Matrix();
            // Scaling about the centre crops equally from both sides.
            matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);

            textureView.setTransform(matrix);

        } else {
            // Before the view has a height, the texture gets no transform and takes width times
            // ratio, e.g. 1080 × 0.5625 = 607.5, cut to 607 below.
            viewHeight = viewWidth * ratio;
        }
        LogUtil.i("updateTextureViewSize width:" + viewWidth + ",height:" + viewHeight);
        textureView.setLayoutParams(new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight));

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            updateTextureViewSize();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (nativeAd != null) {
            try {
                int w = MeasureSpec.getSize(widthMeasureSpec);
                int h = MeasureSpec.getSize(heightMeasureSpec);
                NativeAd.Video video = nativeAd.getNativeVideo();
                if (video != null) {
                    ratio = ((float) video.getHeight()) / video.getWidth();
                    // A zero height spec is replaced from the video ratio; width 1080 with a
                    // 1280x720 video gives 607.
                    if (h <= 0) {
                        h = (int) (w * ratio);
                    }
                    // The measured size is written back into this view's layout params; any
                    // exception here, such as missing params, is only logged.
                    ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                    layoutParams.width = w;
                    layoutParams.height = h;
                    setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                LogUtil.w(e);
            }
        }

    }

    private void initImageView() {
        if (nativeAd != null) {
            // Clears any TextureView before the picture goes in. The promotion picture wins over
            // the screen picture; with neither, the view stays empty.
            removeAllViews();
            if (nativeAd.getPromotionPic() != null) {
                initImageView(nativeAd.getPromotionPicImage());
                addView(imageView);
            } else if (nativeAd.getScreenPicture() != null) {
                initImageView(nativeAd.getScreenPictureImage());
                addView(imageView);
            }
        }

    }

    private ImageView initImageView(final NativeAd.Image image) {
        imageView = new ImageView(getContext());
        if (image != null) {
            // Recomputed from the image: 600x300 gives 0.5, so a view not yet laid out, at width
            // 1080, gets height 540.
            ratio = ((float) image.getHeight()) / image.getWidth();
            int width = getWidth() > 0 ? getWidth() : getContext().getResources().getDisplayMetrics().widthPixels;
            int height = getHeight() > 0 ? getHeight() : (int) (width * ratio);
            // The logged ratio is the float ratio used for sizing.
            LogUtil.i("initImageView width:" + image.getWidth() + ",height:" + image.getHeight() + ",ratio=" + ratio);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams;

            layoutParams = imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            } else {
                layoutParams.height = height;
                layoutParams.width = width;
            }

            imageView.setLayoutParams(layoutParams);
            // Loading and display are handed to NativeSdk once the size is set.
            NativeSdk.downloadAndDisplayImage(image, imageView);
        }
        return imageView;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only the first non-null ad is accepted and later calls are ignored; init waits until the
        // view is attached.
        if (nativeAd != null && this.nativeAd == null) {
            this.nativeAd = nativeAd;
            init();
        }
    }

    private void init() {
        if (!initialized && attachedToWindow && nativeAd != null) {
            // Posting defers the player or image setup to the handler's thread until after the
            // current attach or setter call returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initialized = true;
                    if (canPlayVideo() && isHardwareAccelerated && nativeAd.getNativeVideo() != null) {
                        preparePlayer(nativeAd.getNativeVideo().getUrl());
                    } else {
                        initImageView();
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.i("onDetachedFromWindow mediaPlayer.release()");
        // reset and release run on a new thread so detaching does not wait on the player.
        new Thread() {
            @Override
            public void run() {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }.start();
    }
}
