/*
 * Plays a video from the app's assets on a SurfaceView and tells one listener when it ends.
 * initPlay must run before any other call, because it creates the player. Once the surface exists,
 * it starts play on a new thread. play and stop lock the same object, and mStopped makes every
 * play after stop return at once, so a released player is never loaded again.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SimpleMediaPlay {

    private MediaPlayer mMediaPlayer;
    private Context mContext;
    private SurfaceView mSurfaceView;
    private int mPosition = 0;
    private String mVideoPath = "propaganda.mp4";
    private ISimpleMediaPlay mISimpleMediaPlay = null;

    private boolean mIsLoop = false;
    // Set by stop(): the player is released and play starts nothing any more.
    private boolean mStopped = false;

    public void initPlay(Context context, SurfaceView surfaceView, String path, boolean loop){
        mContext = context;

        mMediaPlayer = new MediaPlayer();
        mSurfaceView = surfaceView;
        mVideoPath = path;
        mIsLoop = loop;
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // This callback can fire again if the surface is recreated; play then reloads the file and
        // starts from the beginning, unless stop has already set mStopped.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //异步播放
                try {
                    new Thread() {
                        @Override
                        public void run() {
                            play(mVideoPath);
                        }
                    }.start();
                } catch (Exception e) {
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * 判断是否正在播放；
     * */
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }


    /**
     * 播放assets中的视频文件
     */
    public synchronized void play(String fileUrl) {
        if (mStopped) {
            return;
        }
        // A failure, such as a missing asset, is reported as the end of the video.
        try {
            // reset returns the player to its idle state, so the same player can be loaded again
            // when play runs more than once.
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // fileUrl is a name inside the assets, opened through the application context; only
            // the file descriptor, offset and length are passed on, and the asset descriptor is
            // closed right after.
            AssetFileDescriptor afd = mContext.getApplicationContext().getAssets().openFd(fileUrl);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            // prepare blocks until the file is ready, which is why surfaceCreated runs play on its
            // own thread.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // With looping on, playback restarts here, yet the listener below is still
                    // told at the end of each pass.
                    if (mIsLoop) {
                        mMediaPlayer.start();
                        mPosition = 0;
                    }

                    try {
                        if (mISimpleMediaPlay != null) {
                            mISimpleMediaPlay.onCompletion();
                        }
                    } catch (Exception e) {
                    }
                    Log.i("hqqtest:"," onCompletion in .");
                }
            });
            mMediaPlayer.start();
        } catch (Exception e) {
            // When play is started from surfaceCreated, this call runs on that worker thread, so a
            // listener must move any UI work to the main thread.
            if (mISimpleMediaPlay != null) {
                mISimpleMediaPlay.onCompletion();
            }
        }
    }

    public void setISimpleMediaPlay(ISimpleMediaPlay iSimpleMediaPlay) {
        mISimpleMediaPlay = iSimpleMediaPlay;
    }

    /**
     * Stops a playing player and releases it, also one that has finished or is still preparing
     * (play waits for it). After release, later calls throw and are swallowed here; isPlaying has
     * no such guard.
     */
    public synchronized void stop() {
        try {
            mStopped = true;
            if (mMediaPlayer.isPlaying()) {
                mPosition = 0;
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        } catch (Exception e) {
        }
    }

    public interface ISimpleMediaPlay {
        void onCompletion();
    }
}
