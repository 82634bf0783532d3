/*
 * Hosts the main screen: onCreate builds the content view, a DataManager that loads data into it
 * and a ContentManager over both, then binds SocketService. Key presses go to the base class first
 * and then, on key-down, to the content view. Results from started activities come back through
 * onActivityResult, which passes on payment outcomes, refreshes game info or starts an order
 * through DataManager. Every resume calls updateGame, and exit or destroy tears down the SDK and
 * the service.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;

import com.ralveria.ContentView;
import com.ralveria.MychBaseActivity;
import com.ralveria.cloudgameclient.prize.PrizeActivity;
import com.ralveria.dangbei.vidas.R;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.joystick.SocketService;
import com.ralveria.module.utils.LogHelper;

public class MainActivity extends MychBaseActivity {
    /**
     * The callbacks are empty; the binding only serves to keep SocketService running.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private ContentManager mContentManager;
    private ContentView mContentView;
    private DataManager mDataManager;
    private String TAG = "xlh*MainActivity";
    Intent mIntentSocketService;

    private void startSocketService() {
        if (mIntentSocketService == null) {
            mIntentSocketService = new Intent(this, SocketService.class);
        }
        LogHelper.debugLog(TAG, "start socketservice");
        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while it is
        // bound.
        bindService(mIntentSocketService, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void stopSocketService() {
        if (mIntentSocketService != null) {
            stopService(mIntentSocketService);
            unbindService(mConnection);
            // Clearing the intent makes any later call, for example onDestroy after dialogExit, do
            // nothing.
            mIntentSocketService = null;
        }
    }

    @Override
    public void dialogExit() {
        stopSocketService();
        finish();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base class sees the key first; a key that it took does not reach the content view.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        LogHelper.debugLog(TAG, "dispatchKeyEvent keyCode=" + event.getKeyCode());
        // Only key-down events reach the content view; key-up events return false here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyCode.getKeyCode(event);
            if (mContentView.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public void jumpToPrize() {
        Intent intent = new Intent(this, PrizeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.debugLog(TAG, "onActivityResult requestCode=" + requestCode);
        // Request 0 carries the payment result in the "back" extra: 1 posts code 3 and opens the
        // prize screen when raffle is 1, 0 does nothing, and any other value posts code 4.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            int back = b.getInt("back"); // 这里获取是否支付成功
            b.getString("Out_trade_no");
            if (back == 1) {
                mDataManager.sendMessage(3);
                if (mDataManager.getRaffle() == 1) {
                    jumpToPrize();
                }
            }
            else if (back != 0) {
                mDataManager.sendMessage(4);
            }
        }
        else if (requestCode == 1)
        {
            Log.i("onActivityResult:", "onActivityResult requestCode" + requestCode);
            // Request 1 only refreshes the game info.
            mDataManager.updateGame();
        }
        else if (requestCode == 2)
        {
            // the promotion page may finish without setting a result, leaving no data
            Bundle b = data == null ? null : data.getExtras();
            // The "order" flag matches the extra that PromotionActivity sets: 1 for the order
            // button and 0 for Back.
            if(b != null && b.getInt("order") == 1){
                if(mDataManager.isLogin()){
                    new Thread(){
                        @Override
                        public void run() {
                            // orderProduct blocks on the network, so it runs off the UI thread.
                            mDataManager.orderProduct(0);
                        }
                    }.start();
                }else {
                    // When not logged in, only auth() runs and no order is placed on this pass.
                    mDataManager.auth();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        StaticFunction.getCrashHelper().setUserSceneTag(this.getBaseContext(), 1);
        mContentView = (ContentView) findViewById(R.id.activity_home_content);
        // The content view is looked up first because DataManager stores it and starts loading
        // right away.
        mDataManager = new DataManager(this, mContentView);
        mContentManager = new ContentManager(this, mContentView,mDataManager);
        startSocketService();
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Exceptions from the SDK teardown are swallowed so the service is still stopped.
            mDataManager.destroySDK();
        }
        catch (Exception e)
        {
        }
        stopSocketService();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDataManager != null){
            // Runs on every resume, including the first one after onCreate, so it overlaps the
            // load that the DataManager constructor started.
            mDataManager.updateGame();
        }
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
