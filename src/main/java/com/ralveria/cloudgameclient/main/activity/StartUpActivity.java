/*
 * Shows a startup video, then opens MainActivity. onCreate builds a non-looping SimpleMediaPlay
 * whose listener sends EXIT_STARTUP to mHandler, and the handler launches MainActivity and
 * finishes. Any key press skips straight to the same step. onPause stops the video and finishes,
 * so this screen is closed whenever it leaves the foreground.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.ralveria.BaseActivity;
import com.ralveria.dangbei.vidas.R;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.utils.LogHelper;

public class StartUpActivity extends BaseActivity {
    private String TAG = "xlh*HomeActivity";

    private String mVideoPath = "propaganda.mp4";//启动宣传视频在assets中的路径；

    private SurfaceView mSurfaceView;
    private SimpleMediaPlay mSimpleMediaPlay;

    private static final int EXIT_STARTUP = 1;

    private void initPlay() {
        Log.i(TAG," start initPlay");
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        mSimpleMediaPlay = new SimpleMediaPlay();
        mSimpleMediaPlay.initPlay(this, mSurfaceView, mVideoPath,false);
        mSimpleMediaPlay.setISimpleMediaPlay(new SimpleMediaPlay.ISimpleMediaPlay() {

            @Override
            public void onCompletion() {
                Log.i(TAG," onCompletion EXIT_STARTUP.");
                // The listener can be called from a worker thread, so the switch to MainActivity
                // goes through the handler rather than running here.
                mHandler.sendEmptyMessage(EXIT_STARTUP);
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so it is bound to the main looper and handleMessage runs there.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage what=" + msg.what);
            switch (msg.what) {
                case EXIT_STARTUP:
                    Intent intent = new Intent();
                    intent.setClassName(StartUpActivity.this, MainActivity.class.getName());
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void dialogExit() {
        // Closes this screen without opening MainActivity.
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogHelper.debugLog(TAG, "dispatchKeyEvent keyCode=" + event.getKeyCode());

        // Any key-down, whatever the key, stops the video and moves on; other actions, such as
        // key-up, get the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mSimpleMediaPlay.stop();
            Intent intent = new Intent();
            intent.setClassName(StartUpActivity.this, MainActivity.class.getName());
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        StaticFunction.getCrashHelper().setUserSceneTag(getBaseContext(), 100);
        initPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // stop may already have run after a key press; a second call then touches a released
            // player, and stop catches the exception that causes.
            mSimpleMediaPlay.stop();
            finish();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
