package com.ralveria.cloudgameclient.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.ralveria.ContentView;
import com.ralveria.FreshApp;
import com.ralveria.Tv;
import com.ralveria.client.MychClient;
import com.ralveria.cloudgameclient.main.DataDefine;
import com.ralveria.cloudgameclient.player.PlayerActivitySW;
import com.ralveria.module.function.NetDelayServers;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.utils.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.ServiceStandIn;

/**
 * The intro, sign-in and the home screen, starting a game, the gamepad
 * info, the update check.
 */
public class HomeTest extends FreshApp {
	/**
	 * Drives the app by remote keys and settles the looper; replaced before each test.
	 */
	private Tv tv;

	@Before
	public void startService() throws Exception {
		ServiceStandIn.start();
		tv = new Tv();
	}

	// the intro skipped with a key, the home screen signed in (its popup shows)
	static MainActivity home(Tv tv) {
		// Launch the intro, skip it with OK, then wait up to 5 s for any dialog. The cast fails if
		// the top screen is then not MainActivity.
		tv.launch(StartUpActivity.class);
		tv.press("ok");
		tv.settleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
		return (MainActivity) tv.top();
	}

	// the home screen's refresh shows the account's expiry
	static boolean expiryShows(Tv tv) {
		// Polls for up to 5 s and returns false on timeout. The size check keeps get(1) from
		// throwing while the screen still has fewer than two texts.
		return tv.settleUntil(() -> tv.texts().size() > 1 && tv.texts().get(1).startsWith("到期时间："), 5000);
	}

	private MainActivity home() {
		return home(tv);
	}

	private boolean expiryShows() {
		return expiryShows(tv);
	}

	/**
	 * getDeclaredField looks only at the owner's own class, not its superclasses. The cast to T is
	 * unchecked and fails only where the result is used.
	 */
	private static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	@Test
	public void introOpensHomeWhenItEndsOrOnAKey() {
		tv.launch(StartUpActivity.class);
		// After 2 s the intro is still up; within a further 6 s it must move to home on its own.
		tv.settle(2000);
		assertTrue(tv.top() instanceof StartUpActivity);
		assertTrue(tv.settleUntil(() -> tv.top() instanceof MainActivity, 6000));

		tv.launch(StartUpActivity.class);
		// A key skips the intro at once, with no settle before the check.
		tv.press("down");
		assertTrue(tv.top() instanceof MainActivity);
	}

	@Test
	public void theIntroPlayerIsReleasedAfterItEndsAndWhenStoppedBeforeItStarts() throws Exception {
		Activity intro = tv.launch(StartUpActivity.class);
		assertTrue(tv.settleUntil(() -> tv.top() instanceof MainActivity, 6000));
		// The intro's player, read through two private fields, must reach END after the video
		// ended.
		MediaPlayer ended = field(field(intro, "mSimpleMediaPlay"), "mMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());

		// a key while the player still prepares: the stop comes before play starts it
		SimpleMediaPlay media = new SimpleMediaPlay();
		media.initPlay(RuntimeEnvironment.getApplication(), new SurfaceView(intro), "propaganda.mp4", false);
		// Stop comes before play, and the player must end up released rather than started by the
		// later play call.
		media.stop();
		media.play("propaganda.mp4");
		MediaPlayer stopped = field(media, "mMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
	}

	@Test
	public void signInShowsTheAccountBannerAndPopupAndRefreshesOnResume() {
		MainActivity home = home();
		List<String> texts = tv.texts();
		// The first text must be all digits, the second the welcome banner.
		assertTrue(texts.toString(), texts.get(0).matches("\\d+"));
		assertTrue(texts.toString(), texts.get(1).contains("欢迎体验云游戏"));
		ContentView content = home.findViewById(R.getIdRes(home, "activity_home_content"));
		assertEquals(View.VISIBLE, content.getButtonTime().getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The remaining-time text is empty before any play time is given.
		assertEquals("", ((android.widget.TextView) content.findViewById(R.getIdRes(home, "view_content_text_remaining_time"))).getText().toString());

		// play time given while the QR page is open shows when home comes back
		tv.press("ok");
		// Down then OK opens the QR page.
		tv.press("down");
		tv.press("ok");
		tv.settle(500);
		assertTrue(tv.top() instanceof QrCodeActivity);
		// The time is given while the QR page is up, so only a refresh on returning home can show
		// it.
		ServiceStandIn.givePlayTime(null, 3600);
		tv.press("back");
		assertTrue(tv.texts().toString(), expiryShows());
	}

	@Test
	public void threeFailedSignInsSayLoginFailed() {
		// With the service stopped before launch, every sign-in attempt fails; the message must
		// appear within 3 s.
		ServiceStandIn.stop();
		tv.launch(StartUpActivity.class);
		tv.press("ok");
		assertTrue(tv.texts().toString(), tv.settleUntil(() -> tv.texts().contains("登录失败"), 3000));
	}

	@Test
	public void startLeadsToTheOrderPageThenWithTimeThroughHintAndServersToThePlayer() throws Exception {
		MainActivity home = home();
		// Without play time, the second OK opens the order page.
		tv.press("ok");
		tv.press("ok");
		tv.settle(300);
		assertTrue(tv.top() instanceof PromotionActivity);
		ServiceStandIn.givePlayTime(null, 3600);
		tv.press("back");
		// Back from the order page refreshes home, so the given hour must show.
		assertTrue(expiryShows());

		// no gamepad: the hint with the phone gamepad's QR code
		tv.press("ok");
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		// The hint's image view must hold a drawable.
		assertNotNull(((ImageView) hint.findViewById(R.getIdRes(home, "custom_img"))).getDrawable());
		tv.press("ok");
		// OK on the hint leads to the server list, which must appear within 5 s.
		assertTrue(tv.settleUntil(() -> tv.texts().contains("选择服务器"), 5000));
		// the servers by measured delay; the first is picked
		List<String> texts = tv.texts();
		assertTrue(texts.toString(), texts.contains("选择服务器") && texts.contains("华东一区") && texts.contains("华北一区"));
		tv.press("ok");
		tv.settle(500);
		PlayerActivitySW player = (PlayerActivitySW) tv.top();
		String picked = StaticFunction.getPreferenceManager().getStringValue("key_server_src", "");
		// The player's url must carry the server the pick saved under key_server_src, and the
		// intent decodeType 1.
		assertTrue(player.getIntent().getStringExtra("url").contains("src=" + picked));
		assertEquals(1, player.getIntent().getIntExtra("decodeType", -1));

		// the next Start offers the saved server
		player.finish();
		// 1 s lets home resume after the player closes, before the next Start.
		tv.settle(1000);
		tv.press("ok");
		tv.press("ok");
		tv.settle(300);
		assertTrue(tv.texts().toString(), tv.texts().contains("上次选择的服务器"));
	}

	@Test
	public void aSecondDelayTestOnTheSameServersFinishesToo() throws Exception {
		// Capacity 4 holds both callbacks; each poll waits up to 5 s for one list size.
		BlockingQueue<Integer> finished = new ArrayBlockingQueue<Integer>(4);
		NetDelayServers delays = new NetDelayServers().setServersDelayCallBack(list -> finished.add(list.size()));
		ArrayList<com.ralveria.module.data.DataDefine.ItemDataListVer> servers = new ArrayList<com.ralveria.module.data.DataDefine.ItemDataListVer>();
		for (int i = 0; i < 2; i++) {
			servers.add(new com.ralveria.module.data.DataDefine.ItemDataListVer());
			// Both servers point at loopback port 1; the test needs only that each measurement
			// finishes, whatever its result.
			servers.get(i).gameSpeedUrl = "http://127.0.0.1:1/";
		}
		delays.testDelayServers(servers);
		assertEquals(Integer.valueOf(2), finished.poll(5, TimeUnit.SECONDS));
		// A second run on the same list objects must call back again with both entries.
		delays.testDelayServers(servers);
		assertEquals(Integer.valueOf(2), finished.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void decodeTypeOver99IsNotSupported() {
		// Decode type 153 is set with no model name before sign-in.
		ServiceStandIn.setCodex(null, 153);
		home();
		ServiceStandIn.givePlayTime(null, 3600);
		// the QR page and back: home refreshes the play time
		tv.press("ok");
		tv.press("down");
		tv.press("ok");
		tv.press("back");
		assertTrue(expiryShows());
		// Up returns to Start; Start and the hint's OK then open the server list.
		tv.press("up");
		tv.press("ok");
		tv.press("ok");
		assertTrue(tv.settleUntil(() -> tv.texts().contains("选择服务器"), 5000));
		tv.press("ok");
		// the list closes before the item's callback, so the dialog that the callback opens stays
		Dialog notSupported = ShadowDialog.getLatestDialog();
		assertTrue(notSupported.isShowing());
		assertEquals("该机器不支持云游戏！", ((android.widget.TextView) notSupported.findViewById(
				R.getIdRes(notSupported.getContext(), "view_dialog_no_button_title"))).getText().toString());
	}

	@Test
	public void gamepadButtonShowsItsImageAndUpgradeAsksTheService() throws Exception {
		MainActivity home = home();
		tv.press("ok");
		// Right from Start reaches the gamepad button, whose dialog must show a background image.
		tv.press("right");
		tv.press("ok");
		Dialog image = ShadowDialog.getLatestDialog();
		assertTrue(image.isShowing());
		assertNotNull(image.findViewById(R.getIdRes(home, "view_dialog_img_img")).getBackground());

		// The home screen's private DataManager must hold the upgrade answer with version 1.0.
		DataManager data = field(home, "mDataManager");
		assertEquals("1.0", data.getUpgade().getVersionName());
	}

	private static MychClient client(String serviceUrl, String account) {
		// Each call builds a fresh resumed plain Activity to hand the client.
		MychClient client = new MychClient(Robolectric.setupActivity(Activity.class), RuntimeEnvironment.getApplication(), "dangbei");
		client.setServiceURL(serviceUrl);
		client.setAccount(account);
		return client;
	}

	@Test
	public void aModelNameWithSpacesGetsItsDecodeType() {
		ServiceStandIn.setCodex("MiBOX 3 Pro", 0);
		MychClient client = client(DataDefine.URL_SERVICE, "model-test");
		// The model string with spaces must get the decode type set for it, 0.
		assertEquals(0, client.spec_model("MiBOX 3 Pro", "9"));
	}

	@Test
	public void aServiceThatRefusesTheRenewedTokenFailsTheCallAfterOneRetry() throws Exception {
		// every sign-in gives a new token; every other call answers that the token has expired
		AtomicInteger auths = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back below for the client's URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Paths ending in /auth get a new token each time, t1, t2 and so on; every other path
			// gets state 300.
			byte[] body = (exchange.getRequestURI().getPath().endsWith("/auth")
					? "{\"state\":200,\"token\":\"t" + auths.incrementAndGet() + "\",\"uid\":\"1\",\"account\":\"a\"}"
					: "{\"state\":300}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			MychClient client = client("http://127.0.0.1:" + server.getAddress().getPort() + "/", "a");
			// game() must return false with exactly one sign-in made in total.
			assertFalse(client.game());
			assertEquals(1, auths.get());
			// the next call signs in again
			assertFalse(client.msg());
			// msg() signs in once more, raising the count to 2, and still fails.
			assertEquals(2, auths.get());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
