package com.ralveria.module.joystick;

/**
 * The plain socket server of the phone gamepad. Nothing starts it (SocketService's field stays
 * null; the phone talks through WebServerHttpSocket), so stopping it has nothing to close.
 */
public class ServersSocket {

	/**
	 * Calling it any number of times has no effect, because the class holds no state.
	 */
	public void stopServer() {
	}
}
