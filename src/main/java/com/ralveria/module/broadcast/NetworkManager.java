/*
 * Connects the network state helper to the broadcast receiver and turns the helper's callbacks
 * into messages raised through MsgUtils. init must run first: it builds the helper, installs both
 * callbacks and registers the receiver, and unInit unregisters it. On each state callback the
 * current network type is mapped to a NetworkID and raised twice, as a state-changed event and
 * then a state-update event. A WLAN-available callback raises its own event with no id.
 */
package com.ralveria.module.broadcast;

import android.content.Context;

import com.ralveria.module.broadcast.NetWorkDefine.TYPE_NETWORK;
import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgUtils;
import com.ralveria.module.msg.pack.NetworkPackage;
import com.ralveria.module.msg.pack.NetworkPackage.NetworkID;
import com.ralveria.module.utils.LogHelper;

public class NetworkManager {

    private String TAG = "xlh*" + NetworkManager.class.getSimpleName();

    private Context mContext;

    private NetworkStateHelper mNetworkStateHelper;

    private NetWorkDefine.NetworkStateCallback mCallbackNetworkState = new NetWorkDefine.NetworkStateCallback() {
        @Override
        public void onState() {
            NetworkID id = getNetworkID();
            performNetworkStateChanged(id);
            performNetworkStateUpdate(id);
        }
    };

    private NetWorkDefine.NetworkWlanAvailableCallback mAvailableCallback = new NetWorkDefine.NetworkWlanAvailableCallback() {
        @Override
        public void onWlanAvailable() {
            // Here this is the anonymous callback object, not the NetworkManager that the two
            // state events pass.
            MsgUtils.raiseMsg(new NetworkPackage(MsgEvent.WLAN_NETWORK_AVAILABLE,this, null));
        }
    };

    /**
     * Maps the helper's type and Wi-Fi signal level to a NetworkID. Wi-Fi level 0 gives WIFI_1,
     * level 1 gives WIFI_2, and any other level gives WIFI_3; for example, an RSSI of -60 is level
     * 1 and gives WIFI_2. A cable that is still connecting is already reported as CABLE.
     */
    private NetworkID getNetworkID() {
        TYPE_NETWORK type = mNetworkStateHelper.getNetworkType();
        NetworkID id = NetworkID.UNCONNECT;
        switch (type) {
            case TYPE_WIFI_CONNECT:
                switch (mNetworkStateHelper.getWifiIntensityLevel()) {
                    case 0:
                        id = NetworkID.WIFI_1;
                        break;
                    case 1:
                        id = NetworkID.WIFI_2;
                        break;
                    default:
                        id = NetworkID.WIFI_3;
                        break;
                }
                break;
            case TYPE_CABLE_CONNECT:
            case TYPE_CABLE_CONNECTING:
                id = NetworkID.CABLE;
                break;
            case TYPE_UNCONNECT:
                id = NetworkID.UNCONNECT;
                break;
            default:
                break;
        }
        return id;
    }

    private void performNetworkStateChanged(NetworkID id) {
        LogHelper.debugLog(TAG, "performNetworkStateChanged id=" + id);
        MsgUtils.raiseMsg(new NetworkPackage(MsgEvent.NETWORK_STATE_CHANGED, this,id));
    }

    private void performNetworkStateUpdate(NetworkID id) {
        MsgUtils.raiseMsg(new NetworkPackage(MsgEvent.NETWORK_STATE_UPDATE, this,id));
    }

    public NetworkStateHelper getNetworkStateHelper() {
        return mNetworkStateHelper;
    }

    /**
     * Returns this so that creation and initialisation can be chained. Both callbacks must be set
     * before the receiver is registered, because the receiver calls them as soon as broadcasts
     * arrive.
     */
    public NetworkManager init(Context context) {
        mContext = context;
        mNetworkStateHelper = new NetworkStateHelper(context);
        mNetworkStateHelper.setNetworkCallback(mCallbackNetworkState);
        mNetworkStateHelper.setNetworkWlanAvailableCallback(mAvailableCallback);
        BroadcastManager.getInstance().registerReceiver(mContext);
        return this;
    }

    /**
     * Reports whether the active network is available, not whether the internet answers;
     * getInternetState on the helper covers that.
     */
    public boolean isNetworkConnected() {
        return mNetworkStateHelper.getNetworkState();
    }

    public void unInit() {
        BroadcastManager.getInstance().unRegisterReceiver(mContext);
    }

}
