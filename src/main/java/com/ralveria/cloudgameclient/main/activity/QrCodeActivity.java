/*
 * Shows a QR code taken from the shared client and keeps checking until it is bound, then shows a
 * success toast and closes. onCreate sets the image from mQrCodeResult and, only when a result
 * existed at that moment, starts a bind timer whose ticks each run qrBind on a worker thread. A
 * second timer, started in every case, fetches a fresh code at a longer interval. Work from worker
 * threads that touches the UI is posted to the main handler, and onDestroy kills both timers.
 */
package com.ralveria.cloudgameclient.main.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralveria.baseUi.NetImageView;
import com.ralveria.client.QrCodeResult;
import com.ralveria.cloudgameclient.main.MainApplication;
import com.ralveria.common.Common;
import com.ralveria.dangbei.vidas.R;
import com.ralveria.module.baseFunction.BaseTimer;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.widget.MychToast;

public class QrCodeActivity extends Activity {
    private String TAG = "xlh*QrCodeActivity";

    private BaseTimer mTimerBind;
    private BaseTimer mTimerOut;
    private NetImageView mNetImageView;
    private long mCurrentTimeMills;
    /**
     * Read by each bind check and replaced by the refresh timer, so after a successful refresh the
     * next bind check sends the new nonce.
     */
    private QrCodeResult mRlst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        mNetImageView = (NetImageView) findViewById(R.id.activity_qrcode_img);
        mRlst = MainApplication.mychClient.mQrCodeResult;

        if (mRlst != null) {
            mNetImageView.setSrc(mRlst.qrCodeUrl);
            mCurrentTimeMills = System.currentTimeMillis();

            mTimerBind = new BaseTimer();
            // The bind check runs at an interval of 4000 and the refresh at 300000, which is 75
            // times as long, so about 75 bind checks run against one code before it is replaced.
            mTimerBind.startInterval(4000, new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    // Held here, since onDestroy clears the field while a check may still run.
                    final BaseTimer timerBind = mTimerBind;
                    Common.startThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MainApplication.mychClient.qrBind(mRlst.nonce, null)) {
                                // The timer is killed before anything is posted, so no new tick
                                // starts while finish waits for the main thread.
                                timerBind.killTimer();
                                // The toast and finish must run on the main thread, so they are
                                // posted to the shared handler.
                                StaticFunction.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MychToast.showTextOnCenterBottom(getBaseContext(), getResources().getString(R.string.wechat_scan_success), 3 * 1000);
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }

        mTimerOut = new BaseTimer();
        mTimerOut.startInterval(300000, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                Common.startThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a successful refresh swaps the code; on failure the old image and
                        // nonce stay in use until the next tick.
                        if (MainApplication.mychClient.qrCode()) {
                            mRlst = MainApplication.mychClient.mQrCodeResult;
                            StaticFunction.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mNetImageView.setSrc(mRlst.qrCodeUrl);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimerBind != null) {
            mTimerBind.killTimer();
            mTimerBind = null;
        }
        // This timer is created on every path through onCreate, so unlike the bind timer it needs
        // no null check.
        mTimerOut.killTimer();
        mTimerOut = null;
    }

    @Override
    protected void onPause() {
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
