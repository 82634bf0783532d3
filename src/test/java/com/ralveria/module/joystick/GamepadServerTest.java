package com.ralveria.module.joystick;

import com.ralveria.FreshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralveria.module.msg.IMsgListener;
import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgPackage;
import com.ralveria.module.msg.MsgUtils;
import com.ralveria.module.msg.SocketPackage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job 9, the servers: the gamepad page on 17883, and a phone's connect, key and leave raised as
 * SocketPackages by the WebSocket server.
 */
public class GamepadServerTest extends FreshApp {
	private final BlockingQueue<SocketPackage> mRaised = new ArrayBlockingQueue<SocketPackage>(10);
	private final IMsgListener mListener = new IMsgListener() {
		@Override
		public boolean onRaised(MsgPackage msg) {
			mRaised.add((SocketPackage) msg);
			return true;
		}
	};
	private final WebServerHttpSocket mSocketServer = new WebServerHttpSocket();
	private final HttpWebServer mHttpServer = HttpWebServer.getInstance();

	@After
	public void stop() {
		MsgUtils.unBindListener(MsgEvent.MSG_MANAGER_SOCKET, mListener);
		mSocketServer.stopWebServer();
		mHttpServer.stopHttpServer();
	}

	private String read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void expect(int id, String sender) throws Exception {
		SocketPackage msg = mRaised.poll(5, TimeUnit.SECONDS);
		assertEquals(id, msg.mId);
		assertEquals(sender, msg.sender);
	}

	@Test
	public void servesThePageAndRaisesAPhonesConnectKeyAndLeave() throws Exception {
		mHttpServer.asset_mgr = RuntimeEnvironment.getApplication().getAssets();
		mHttpServer.startHttpServer();
		String page = read(new URL("http://127.0.0.1:17883/?_t=1").openStream());
		assertEquals(read(mHttpServer.asset_mgr.open("index.html")), page);
		assertTrue(page.contains(":17884/"));

		MsgUtils.bindListener(MsgEvent.MSG_MANAGER_SOCKET, mListener);
		mSocketServer.startServer();
		WebSocket phone = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://127.0.0.1:17884/"), new WebSocket.Listener() {
				}).get(5, TimeUnit.SECONDS);
		expect(0, "127.0.0.1");
		phone.sendText("1&0&19", true).get(5, TimeUnit.SECONDS);
		expect(1, "1&0&19");
		phone.sendClose(WebSocket.NORMAL_CLOSURE, "").get(5, TimeUnit.SECONDS);
		expect(2, "127.0.0.1");
	}
}
