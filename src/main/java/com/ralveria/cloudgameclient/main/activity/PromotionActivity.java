/*
 * Shows a promotion screen with a background image taken from the "url" extra, a video on a
 * SurfaceView and a single order button that holds focus. Leaving the screen reports an "order"
 * extra under result code 2: 1 from the button and 0 from Back. Pausing stops the video and
 * finishes the activity, so the screen never stays in the background.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.ralveria.MychBaseActivity;
import com.ralveria.baseUi.IView;
import com.ralveria.baseUi.NetImageView;
import com.ralveria.dangbei.vidas.R;
import com.ralveria.module.baseFunction.InterfaceDefine;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.widget.CustomButton;

public class PromotionActivity extends MychBaseActivity {
    private String TAG = PromotionActivity.class.getSimpleName();
    private CustomButton mButtonStart;
    private IView mCurrentView;

    private SurfaceView mSurfaceView;
    private String mVideoPath = "propaganda.mp4";
    private SimpleMediaPlay mSimpleMediaPlay;
    private String mImageUrl;

    /**
     * Only mButtonStart produces the order result; clicks from any other view are ignored.
     */
    private InterfaceDefine.IClickListener mClickProxy = new InterfaceDefine.IClickListener() {
        @Override
        public void onViewClick(IView view) {
            Log.i(TAG, "onViewClick ......");
            if (view == mButtonStart) {
                Intent intentData=new Intent();
                intentData.putExtra("order", 1);
                // Result code 2 with "order" set to 1; MainActivity starts an order when it reads
                // this flag.
                setResult(2, intentData);
                finish();
            }
        }
    };

    private void initPlay() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mSimpleMediaPlay = new SimpleMediaPlay();
        mSimpleMediaPlay.initPlay(this, mSurfaceView, mVideoPath, true);
    }

    private void initView() {
        mButtonStart = (CustomButton) findViewById(R.id.view_content_btn_order);
        mButtonStart.setImageSource(new int[]{R.drawable.order_btn, R.drawable.order_btn,
                R.drawable.order_bt_select, R.drawable.order_bt_select});
        mButtonStart.setButtonText(getResources().getString(R.string.order_immediately));
        mButtonStart.setButtonTextSize(54);
        mButtonStart.setButtonClickListener(mClickProxy);
        // The button is the only focus target, so every key other than Back goes to it.
        mCurrentView = mButtonStart;
        mCurrentView.setMFocus(true);

        initPlay();
    }

    @Override
    public void dialogExit() {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogHelper.debugLog(TAG, "dispatchKeyEvent keyCode=" + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyCode.getKeyCode(event);
            // Back is handled here: it stops the video and returns "order"=0 before the
            // focused view can see the key.
            if (keyCode == KeyCode.BACK) {
                mSimpleMediaPlay.stop();
                Intent intentData=new Intent();
                intentData.putExtra("order", 0);
                setResult(2, intentData);
                finish();
                return true;
            }
        }

        // Keys that the button does not consume fall back to the base class.
        if (!mCurrentView.dispatchKeyEvent(event)) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotion);

        NetImageView probackground = (NetImageView) findViewById(R.id.probackground);
        Intent intent = getIntent();
        mImageUrl = intent.getStringExtra("url");
        Log.i(TAG, "mImageUrl ===" + mImageUrl);
        // order_background is passed as the fallback drawable for the image from the extra.
        probackground.setSrc(mImageUrl, R.drawable.order_background);

        initView();

        StaticFunction.getCrashHelper().setUserSceneTag(this.getBaseContext(), 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stopping and finishing here ends the promotion whenever the screen leaves the
        // foreground; errors are swallowed so that super.onPause(), which Android requires, still
        // runs.
        try{
            mSimpleMediaPlay.stop();
            finish();
        }catch (Exception e)
        {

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
