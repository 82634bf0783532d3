package com.ralveria.module.joystick;

import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgUtils;
import com.ralveria.module.msg.SocketPackage;
import com.ralveria.module.utils.LogHelper;

import fi.iki.elonen.NanoWSD;

import java.io.IOException;

/**
 * The WebSocket server that the phone's gamepad page (assets/index.html) talks to. Each phone is
 * raised on MSG_MANAGER_SOCKET: mId 0 with its address when it connects, mId 1 with each text
 * message it sends ("type&action&keycode"), mId 2 with its address when it leaves.
 */
public class WebServerHttpSocket extends NanoWSD {

	private static final String TAG = "WebServerHttpSocket";
	// the port beside HttpWebServer's 17883; index.html opens ws://<host>:17884/
	public static final int WEB_SOCKET_PORT = 17884;

	/**
	 * Binds every interface on the fixed port. The socket only opens in startServer.
	 */
	public WebServerHttpSocket() {
		super(WEB_SOCKET_PORT);
	}

	/**
	 * Throws IOException when the port cannot be bound.
	 */
	public void startServer() throws IOException {
		// No read timeout: a phone stays connected while no key is pressed.
		start(0);
	}

	// Closing the connections also raises mId 2 for every phone still connected.
	public void stopWebServer() {
		stop();
	}

	@Override
	protected WebSocket openWebSocket(IHTTPSession handshake) {
		return new PhoneSocket(handshake);
	}

	private static class PhoneSocket extends WebSocket {
		private final String mAddress;

		PhoneSocket(IHTTPSession handshake) {
			super(handshake);
			// Read once at the handshake, so the leaving message names the same address as the
			// joining one.
			mAddress = handshake.getRemoteIpAddress();
		}

		private void raise(String text, int id) {
			// Listeners run here on this connection's own thread, not the main thread, so any UI
			// work has to be posted there.
			MsgUtils.raiseMsg(new SocketPackage(MsgEvent.MSG_MANAGER_SOCKET, text, id));
		}

		@Override
		protected void onOpen() {
			LogHelper.debugLog(TAG, "phone connected " + mAddress);
			raise(mAddress, 0);
		}

		@Override
		protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
			LogHelper.debugLog(TAG, "phone left " + mAddress + " " + code);
			raise(mAddress, 2);
		}

		@Override
		protected void onMessage(WebSocketFrame message) {
			// Raised exactly as received. The text is neither split nor checked here.
			raise(message.getTextPayload(), 1);
		}

		@Override
		protected void onPong(WebSocketFrame pong) {
		}

		@Override
		protected void onException(IOException exception) {
			// Errors are only logged, and no message is raised for them.
			LogHelper.debugLog(TAG, "phone " + mAddress + " " + exception);
		}
	}
}
