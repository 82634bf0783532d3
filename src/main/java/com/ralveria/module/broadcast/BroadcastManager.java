/*
 * Keeps one shared instance that registers a single NetworkBroadcast receiver for the
 * connectivity-change and WLAN-available actions, and unregisters it later. The receiver field
 * doubles as the registered flag, so a second register call does nothing while a receiver is held,
 * and an unregister call does nothing when none is held.
 */
package com.ralveria.module.broadcast;

import android.content.Context;
import android.content.IntentFilter;

public class BroadcastManager {

    private static BroadcastManager mInstance = null;
    private NetworkBroadcast mNetworkBroadcast = null;

    public static BroadcastManager getInstance() {
        if (mInstance == null) {
            mInstance = new BroadcastManager();
        }
        return mInstance;
    }

    private void registerNetWorkReceiver(Context context) {
        if (mNetworkBroadcast == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.net.wifi.WLAN_NW_AVAILABLE");
            mNetworkBroadcast = new NetworkBroadcast();
            context.registerReceiver(mNetworkBroadcast, intentFilter);
        }
    }

    private void unRegisterNetWorkReceiver(Context context) {
        if (mNetworkBroadcast != null) {
            context.unregisterReceiver(mNetworkBroadcast);
            // Clearing the field lets a later register call build and register a fresh receiver.
            mNetworkBroadcast = null;
        }
    }

    public void registerReceiver(Context context) {
        registerNetWorkReceiver(context);
    }

    public void unRegisterReceiver(Context context) {
        unRegisterNetWorkReceiver(context);
    }


}
