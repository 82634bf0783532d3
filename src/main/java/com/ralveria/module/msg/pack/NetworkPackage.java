/*
 * A message whose id holds one NetworkID value, with event and sender kept by MsgPackage.
 */
package com.ralveria.module.msg.pack;

import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgPackage;

public class NetworkPackage extends MsgPackage {
	public enum NetworkID {
		UNCONNECT, CABLE, WIFI_1, WIFI_2, WIFI_3,
	}

	public NetworkID id;

	public NetworkPackage(MsgEvent event, Object sender, NetworkID id) {
		super(event, sender);
		this.id = id;
	}
}
