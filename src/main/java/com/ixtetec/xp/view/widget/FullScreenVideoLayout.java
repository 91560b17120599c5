package com.ixtetec.xp.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.view.ViewConstants;

/**
 * Full-screen popup video: the video centred on black, started as soon as it is ready, with a
 * close button in the top right corner.
 */
public class FullScreenVideoLayout extends FrameLayout {
    private VideoView videoView;
    private ImageView closeButton;

    public FullScreenVideoLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        closeButton = new ImageView(context);
        closeButton.setImageDrawable(Utils.getBitmapdDrawable("popup_close.png"));
        int size = ViewConstants.dp(context, 32);
        LayoutParams closeParams = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        closeParams.setMargins(0, size / 2, size / 2, 0);
        addView(closeButton, closeParams);
    }

    public void setVideo(NativeAd.Video video) {
        if (video != null) {
            videoView.setVideoURI(Uri.parse(video.getUrl()));
        }
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public View getCloseButton() {
        return closeButton;
    }
}
