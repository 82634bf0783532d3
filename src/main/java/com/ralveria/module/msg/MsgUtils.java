/*
 * Each call fetches the manager again from StaticFunction, so calls made before it is registered
 * are dropped, not queued, and binding must be repeated once it exists.
 */
package com.ralveria.module.msg;

import com.ralveria.module.baseFunction.StaticFunction;

/**
 * Shortcuts to the application's MsgManager; they do nothing before Common.init has registered it.
 */
public class MsgUtils {
	public static void bindListener(MsgEvent event, IMsgListener listener) {
		MsgManager manager = StaticFunction.getMsgManager();
		if (manager != null) {
			manager.bindListener(event, listener);
		}
	}

	public static void unBindListener(MsgEvent event, IMsgListener listener) {
		MsgManager manager = StaticFunction.getMsgManager();
		if (manager != null) {
			manager.unBindListener(event, listener);
		}
	}

	public static boolean raiseMsg(MsgPackage msg) {
		MsgManager manager = StaticFunction.getMsgManager();
		// With no manager this returns false, the same answer as when no listener handled the
		// message.
		return manager != null && manager.raiseMsg(msg);
	}
}
