/*
 * Receives the connectivity broadcasts registered by BroadcastManager and forwards them to the
 * callbacks held on the shared NetworkStateHelper from Common. A WLAN-available action goes
 * straight to the availability callback. Any other action fires the state callback only when the
 * broadcast's NetworkInfo confirms the network type that the helper currently reports.
 */
package com.ralveria.module.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.ralveria.common.Common;
import com.ralveria.module.broadcast.NetWorkDefine.TYPE_NETWORK;
import com.ralveria.module.utils.LogHelper;

public class NetworkBroadcast extends BroadcastReceiver {

    private String TAG = "xlh*" + NetworkBroadcast.class.getSimpleName();

    public NetworkBroadcast() {

    }

    /**
     * Returns true only when the broadcast agrees with the given type: connected Wi-Fi for
     * TYPE_WIFI_CONNECT, connected Ethernet for TYPE_CABLE_CONNECT, or a fully disconnected
     * network for TYPE_UNCONNECT. TYPE_CABLE_CONNECTING never matches, so no callback fires while
     * a cable is still connecting.
     */
    private boolean getNetworkState(TYPE_NETWORK type, Intent intent) {
        boolean result = false;
        NetworkInfo networkInfo = null;
        networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (networkInfo == null) {
            return result;
        }
        State state = networkInfo.getState();
        if (state == State.CONNECTED) {
            if ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI && type == TYPE_NETWORK.TYPE_WIFI_CONNECT)
                    || (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET && type == TYPE_NETWORK.TYPE_CABLE_CONNECT)) {
                result = true;
            }
        } else if (state == State.DISCONNECTED) {
            // An EXTRA_OTHER_NETWORK_INFO extra means the system is moving to another network, so
            // that disconnect is not treated as a loss of all connectivity.
            if (type == TYPE_NETWORK.TYPE_UNCONNECT
                    && networkInfo.getDetailedState() == DetailedState.DISCONNECTED
                    && !intent.hasExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.debugLog(TAG, "onReceive action=" + intent.getAction());
        if (intent == null) {
            return;
        }
        NetworkStateHelper helper = Common.getNetworkStateHelper();
        String action = intent.getAction();
        if ("android.net.wifi.WLAN_NW_AVAILABLE".equals(action)) {
            helper.mAvailableCallback.onWlanAvailable();
        } else {
            if (helper == null || helper.mStateCallback == null) {
                return;
            }
            // The type comes from a fresh query of the helper, so a broadcast about a link that is
            // no longer the current one is ignored.
            if (getNetworkState(helper.getNetworkType(), intent)) {
                if (helper.mStateCallback != null) {
                    helper.mStateCallback.onState();
                }
            }
        }
    }
}
