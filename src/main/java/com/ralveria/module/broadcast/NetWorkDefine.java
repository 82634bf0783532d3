/*
 * Groups the callback interfaces and the network-type enum shared by the broadcast receiver, the
 * state helper and NetworkManager.
 */
package com.ralveria.module.broadcast;

public class NetWorkDefine {

    public interface NetworkStateCallback {
        void onState();
    }

    public interface NetworkWlanAvailableCallback {
        void onWlanAvailable();
    }

    public interface InternetStateCallback {
        void onState(boolean isConnected);
    }

    public enum TYPE_NETWORK {
        TYPE_CABLE_CONNECTING, TYPE_CABLE_CONNECT, TYPE_WIFI_CONNECT, TYPE_UNCONNECT
    }

}
