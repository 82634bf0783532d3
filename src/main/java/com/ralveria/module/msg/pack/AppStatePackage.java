/*
 * A message whose id holds one Activity lifecycle step, with event and sender kept by MsgPackage.
 */
package com.ralveria.module.msg.pack;

import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgPackage;

public class AppStatePackage extends MsgPackage {
	public enum AppStateID {
		CREATE, START, RESTART, RESUME, PAUSE, STOP, DESTROY,
	}

	public AppStateID id;

	public AppStatePackage(MsgEvent event, Object sender, AppStateID id) {
		super(event, sender);
		this.id = id;
	}
}
