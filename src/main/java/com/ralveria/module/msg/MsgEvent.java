package com.ralveria.module.msg;

/**
 * Kinds of message that listeners bind to.
 */
public enum MsgEvent {
	APP_STATE,// Activity生命周期
	NETWORK_STATE_CHANGED,// 网络变化
	NETWORK_STATE_UPDATE,// 网络状态刷新
	WLAN_NETWORK_AVAILABLE,// 无线网络可用
	/**
	 * WebServerHttpSocket raises this one with a SocketPackage, and listeners cast the package to
	 * read mId.
	 */
	MSG_MANAGER_SOCKET,// 手机手柄消息
}
