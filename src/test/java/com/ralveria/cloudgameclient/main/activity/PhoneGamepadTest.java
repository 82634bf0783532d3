package com.ralveria.cloudgameclient.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralveria.FreshApp;
import com.ralveria.Tv;
import com.ralveria.cloudgameclient.player.GamePadManager;
import com.ralveria.module.utils.R;
import com.ralveria.widget.grid.MOmnipotentListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.TimeUnit;

import stubs.ServiceStandIn;

/**
 * A phone as the gamepad, through the servers SocketService starts for the home screen.
 */
public class PhoneGamepadTest extends FreshApp {

	@Test
	public void phoneConnectsDrivesTheServerListAndLeaves() throws Exception {
		ServiceStandIn.start();
		Tv tv = new Tv();
		HomeTest.home(tv);
		// play time, shown once the QR page closes
		tv.press("ok");
		ServiceStandIn.givePlayTime(null, 3600);
		tv.press("down");
		tv.press("ok");
		tv.press("back");
		assertTrue(HomeTest.expiryShows(tv));
		tv.press("up");

		// The page on 17883 must name the websocket address. The socket itself is on 17884.
		try (InputStream page = new URL("http://127.0.0.1:17883/").openStream()) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("ws://"));
		}
		WebSocket phone = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://127.0.0.1:17884/"), new WebSocket.Listener() {
				}).get(5, TimeUnit.SECONDS);
		// Toasts show in the texts with a "[toast] " prefix.
		assertTrue(tv.settleUntil(() -> tv.texts().contains("[toast] 连接手柄成功"), 2000));
		GamePadManager pads = GamePadManager.CreateGamePadManager(RuntimeEnvironment.getApplication());
		// One helper means the phone counts as a gamepad.
		assertEquals(1, pads.getGamePadHelperCount());

		// Start skips the controller hint: the servers by delay; the phone's down key moves on them
		tv.press("ok");
		assertTrue(tv.settleUntil(() -> tv.texts().contains("选择服务器"), 5000));
		MOmnipotentListView rows = ShadowDialog.getLatestDialog().findViewById(
				R.getIdRes(tv.top(), "view_dialog_list_ver_list"));
		// Each message is acknowledged before the next, so they arrive in order.
		phone.sendText("1&0&20", true).get(5, TimeUnit.SECONDS);
		phone.sendText("1&1&20", true).get(5, TimeUnit.SECONDS);
		assertTrue(tv.settleUntil(() -> rows.getFocusedIndex() == 1, 2000));

		// the home screen hears the phone leave while no dialog is open
		tv.press("back");
		phone.sendClose(WebSocket.NORMAL_CLOSURE, "").get(5, TimeUnit.SECONDS);
		assertTrue(tv.settleUntil(() -> tv.texts().contains("[toast] 手柄已经断开"), 2000));
		assertEquals(0, pads.getGamePadHelperCount());
	}
}
