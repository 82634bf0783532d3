/*
 * Answers connectivity questions for the receiver and the manager: which link is up, the Wi-Fi
 * signal strength, whether an active network is available, and whether an external host answers
 * ping. The two callback fields are public because NetworkBroadcast reads them directly.
 * Reachability comes from two ping paths. A background loop stores the last exit code in mState,
 * which getInternetState reads, and a one-shot thread reports its result to a callback.
 */
package com.ralveria.module.broadcast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralveria.module.broadcast.NetWorkDefine.InternetStateCallback;
import com.ralveria.module.broadcast.NetWorkDefine.NetworkStateCallback;
import com.ralveria.module.broadcast.NetWorkDefine.NetworkWlanAvailableCallback;
import com.ralveria.module.broadcast.NetWorkDefine.TYPE_NETWORK;

import java.io.IOException;

public class NetworkStateHelper {

    private Context mContext;

    public NetworkStateCallback mStateCallback = null;

    public NetworkWlanAvailableCallback mAvailableCallback = null;

    private ConnectivityManager mConnectManager = null;

    private InternetStateCallback mInternetCb = null;

    /**
     * Holds the last ping exit code; starting at 1 makes getInternetState report false until the
     * first loop ping finishes. It is volatile because the loop thread writes it while callers
     * read it.
     */
    private volatile int mState = 1;


    private Thread mCycleThread = null;

    private Thread mSingleThread = null;

    /**
     * Checked only at the top of each loop pass, so after a stop the loop ends only once the
     * current ping and its 10-second sleep are over.
     */
    private volatile boolean mCancelFlag = false;

    // Pings an external host every 10 seconds; exit code 0 means the internet is reachable.
    private Thread newCycleThread() {
        return new Thread(new Runnable() {

            @Override
            public void run() {

                while (!mCancelFlag) {
                    Process process = null;
                    try {
                        process = Runtime.getRuntime().exec("ping -c 5 -w 100 www.baidu.com");
                        try {
                            // If the wait is interrupted, mState keeps its previous value.
                            mState = process.waitFor();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        process.destroy();
                        try {
                            Thread.sleep(10 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public NetworkStateHelper(Context context) {
        mContext = context;
        mConnectManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean getInternetState() {
        return (mState == 0 ? true : false);
    }

    public boolean getNetworkState() {
        boolean result = false;
        NetworkInfo activeNetwork = mConnectManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            result = activeNetwork.isAvailable();
        }
        return result;
    }

    /**
     * Ethernet takes priority: a connecting or connected cable is reported even when Wi-Fi is also
     * connected, and Wi-Fi is only checked when the cable is neither. A missing Ethernet
     * NetworkInfo falls through to the Wi-Fi check.
     */
    public TYPE_NETWORK getNetworkType() {
        TYPE_NETWORK type = TYPE_NETWORK.TYPE_UNCONNECT;
        NetworkInfo etherNet = mConnectManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (etherNet != null) {
            if (etherNet.getState() == State.CONNECTING) {
                type = TYPE_NETWORK.TYPE_CABLE_CONNECTING;
            } else if (etherNet.getState() == State.CONNECTED) {
                type = TYPE_NETWORK.TYPE_CABLE_CONNECT;
            }
        }
        if (type == TYPE_NETWORK.TYPE_UNCONNECT) {
            NetworkInfo wifiNet = mConnectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNet != null && wifiNet.getState() == State.CONNECTED) {
                type = TYPE_NETWORK.TYPE_WIFI_CONNECT;
            }
        }
        return type;
    }

    /**
     * Returns the RSSI in dBm, or 0 when Wi-Fi is disabled or the connection info is null.
     */
    public int getWifiIntensity() {
        int res = 0;
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                res = wifiInfo.getRssi();
            }
        }
        return res;
    }

    /**
     * Buckets the RSSI: above -50 gives 2, above -70 up to -50 gives 1, and anything lower gives
     * 0. For example, -50 gives 1 and -75 gives 0. The 0 returned when Wi-Fi is off is above -50,
     * so it maps to 2.
     */
    public int getWifiIntensityLevel() {
        int level = 0;
        int rssi = getWifiIntensity();
        if (rssi > -50) {
            level = 2;
        } else if (rssi > -70) {
            level = 1;
        }
        return level;
    }

    public void setNetworkCallback(NetworkStateCallback cb) {
        mStateCallback = cb;
    }

    public void setNetworkWlanAvailableCallback(NetworkWlanAvailableCallback cb) {
        mAvailableCallback = cb;
    }

    public void startInternetCycleDetect() {
        // A terminated Java thread cannot be started again, so a new one is created once the old
        // loop has ended.
        if (mCycleThread == null || mCycleThread.getState() == Thread.State.TERMINATED) {
            mCycleThread = newCycleThread();
        }
        // Starts the loop only if it is not already running, so repeated calls never run two
        // loops; a loop still running after a stop carries on.
        mCancelFlag = false;
        if (!mCycleThread.isAlive()) {
            mCycleThread.start();
        }
    }

    /**
     * Each call starts a new thread and replaces the stored callback, so an earlier check that is
     * still running reports to the newest callback.
     */
    public void startSingleDetect(InternetStateCallback cb) {
        mInternetCb = cb;
        mSingleThread = new Thread() {

            @Override
            public void run() {
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec("ping -c 5 -w 100 www.baidu.com");
                    try {
                        int state = process.waitFor();
                        // The callback is read only after the ping ends, so a stopSingleDetect
                        // call made while the ping runs drops the result.
                        if (mInternetCb != null) {
                            mInternetCb.onState((state == 0 ? true : false));
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    process.destroy();
                } catch (IOException e) {
                    // Failing to launch ping is reported as no internet connection.
                    if (mInternetCb != null) {
                        mInternetCb.onState(false);
                    }
                }
            }
        };
        mSingleThread.start();
    }

    public void stopInternetCycleDetect() {
        mCancelFlag = true;
    }

    /**
     * Only silences the result; the ping already started keeps running until it exits.
     */
    public void stopSingleDetect() {
        mInternetCb = null;
    }

}
