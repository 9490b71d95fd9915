/*
 * Plays a raw-resource video as a splash, centred in a fixed-ratio box over a plain black or white
 * background. The constructor replaces the activity's content with a container holding the
 * background and a transparent SurfaceView above it. play registers a surface callback. On the
 * first surfaceCreated, the callback loads the resource into the MediaPlayer, prepares it
 * asynchronously and starts it once prepared; surfaceChanged resizes the box. Both the end of
 * playback and a playback error release the player and call the given listener.
 */
package com.velvonex.project.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.Log;

import java.io.IOException;

public class SplashVideoManager {
    private final Context mContext;
    private final int mVideoResId;
    private final MediaPlayer mMediaPlayer;
    private final SurfaceView mSurfaceView;
    /**
     * Set once the resource is loaded into the player. A later surfaceCreated, after the surface
     * is rebuilt, then only reattaches the display, since a player that already has data cannot
     * take a second source.
     */
    private boolean mDataSourceSet;

    /**
     * The context must be an Activity, because the last step casts it to set the new view tree as
     * the activity's content.
     */
    public SplashVideoManager(Context context, int videoResId, boolean setBackgroundAsBlack) {
        this.mContext = context;
        this.mVideoResId = videoResId;
        this.mMediaPlayer = new MediaPlayer();
        this.mSurfaceView = new SurfaceView(mContext);

        RelativeLayout containerView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams containerViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(containerViewParams);

        View backgroundView = new View(mContext);
        backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (setBackgroundAsBlack) {
            backgroundView.setBackgroundColor(mContext.getResources().getColor(android.R.color.black));
        } else {
            backgroundView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
        }

        // Putting the surface window on top keeps the background view from covering the video, and
        // the transparent format lets the background show where nothing is drawn.
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        containerView.addView(backgroundView);
        containerView.addView(mSurfaceView);
        ((Activity) mContext).setContentView(containerView);
    }

    /**
     * Sizes the surface to the largest 16:9 box (9:16 in portrait) that fits the screen; the
     * video's own size is not read. Example: landscape 2400x1080 has ratio 2.22, which is above
     * 1.78, so the height is 1080 and the width is (int)(1080*16/9) = 1920. Portrait 1080x2400 has
     * ratio 0.45, below 0.5625, so the width is 1080 and the height is 1920.
     */
    private void changeVideoSize() {
        int deviceWidth = mContext.getResources().getDisplayMetrics().widthPixels,
                deviceHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        int videoWidth, videoHeight;
        float devicePercent, videoPercent;

        if (isScreenOrientationLandscape()) {
            videoPercent = 16f / 9f;
            devicePercent = (float) deviceWidth / deviceHeight;
        } else {
            videoPercent = 9f / 16f;
            devicePercent = (float) deviceWidth / deviceHeight;
        }

        if (devicePercent < videoPercent) {
            videoWidth = deviceWidth;
            videoHeight = (int) (deviceWidth / videoPercent);
        } else {
            videoHeight = deviceHeight;
            videoWidth = (int) (deviceHeight * videoPercent);
        }

        Log.d("deviceWidth is " + deviceWidth);
        Log.d("deviceHeight is " + deviceHeight);
        Log.d("devicePercent is " + devicePercent);

        Log.d("videoWidth is " + videoWidth);
        Log.d("videoHeight is " + videoHeight);
        Log.d("videoPercent is " + videoPercent);

        // The cast holds because addView in the constructor gave the surface a RelativeLayout's
        // default layout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        // Centring leaves equal background bars on both sides of the box.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSurfaceView.setLayoutParams(layoutParams);
    }

    private boolean isScreenOrientationLandscape() {
        Configuration configuration = mContext.getResources().getConfiguration();
        return (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void play(final OnCompletionListener onCompletionListener) {
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mDataSourceSet) {
                    mMediaPlayer.setDisplay(holder);
                    return;
                }
                AssetFileDescriptor assetFileDescriptor = null;
                try {
                    // The descriptor points into the packaged file, so the offset and length
                    // select just this resource's bytes.
                    assetFileDescriptor = mContext.getResources().openRawResourceFd(mVideoResId);
                    mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    mDataSourceSet = true;
                    mMediaPlayer.setDisplay(holder);
                    // prepareAsync returns at once; playback starts from the prepared listener set
                    // below.
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The player is released before the listener runs, so each manager
                            // plays its video only once.
                            mMediaPlayer.release();
                            onCompletionListener.onCompletion();
                        }
                    });
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer.start();
                        }
                    });

                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            mMediaPlayer.release();
                            onCompletionListener.onCompletion();
                            // Returning true marks the error handled, so MediaPlayer does not also
                            // call the completion listener, which would release and notify a
                            // second time.
                            return true;
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The descriptor is closed in every case; once setDataSource has returned, the
                    // player no longer needs it open.
                    if (assetFileDescriptor != null) {
                        try {
                            assetFileDescriptor.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Runs after creation and on every later size or format change, so the box follows
                // the current orientation.
                changeVideoSize();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Told when playback ends or fails, after the player has been released.
     */
    interface OnCompletionListener {

        void onCompletion();
    }

}
