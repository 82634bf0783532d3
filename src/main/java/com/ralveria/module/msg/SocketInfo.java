package com.ralveria.module.msg;

/**
 * Where the phone gamepad servers listen.
 */
public class SocketInfo {
	/**
	 * Mutable and empty at start, so read it when it is used rather than copying it early.
	 */
	public static String SOCKET_SERVER_IP = "";
}
