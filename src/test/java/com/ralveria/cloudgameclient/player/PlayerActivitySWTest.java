package com.ralveria.cloudgameclient.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.calmetia.media.H264Decoder;
import com.ralveria.FreshApp;
import com.ralveria.MychGameClient;
import com.ralveria.cloudgameclient.decoder.VideoCodec;
import com.ralveria.client.MychClient;
import com.ralveria.cloudgameclient.main.DataDefine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import stubs.GameServerStandIn;
import stubs.ServiceStandIn;

public class PlayerActivitySWTest extends FreshApp {
	@Test
	public void playsTheGameWithEitherDecoderUntilItsTimeRunsOut() throws Exception {
		// a signed-in account with play time, and its play URL
		ServiceStandIn.start();
		MychClient account = new MychClient(Robolectric.setupActivity(Activity.class), RuntimeEnvironment.getApplication(), "dangbei");
		account.setServiceURL(DataDefine.URL_SERVICE);
		account.setAccount("player-test");
		assertTrue(account.auth(null, null));
		ServiceStandIn.givePlayTime("player-test", 600);
		String url = account.getPlayUrl("east");
		ShadowMediaCodec.addDecoder(VideoCodec.VIDEO_FORMAT,
				new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
		AtomicInteger audioBytes = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> audioBytes.addAndGet(data.length));

		for (MychGameClient.DecodeType type : new MychGameClient.DecodeType[] {
				MychGameClient.DecodeType.DECODE_SOFTWARE, MychGameClient.DecodeType.DECODE_HARDWARE2}) {
			GameServerStandIn.log.clear();
			audioBytes.set(0);
			Activity home = Robolectric.buildActivity(Activity.class).setup().get();
			MychGameClient client = new MychGameClient(home);
			client.setEventListener(event -> { });
			client.playGame(url, 0, type, 1);
			Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
			ActivityController<PlayerActivitySW> controller = Robolectric.buildActivity(PlayerActivitySW.class, intent).setup();
			PlayerActivitySW player = controller.get();

			// the surface comes, as on the device; a canvas for the black fill of codec types other than 0
			ViewGroup content = player.findViewById(android.R.id.content);
			ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
				@Override
				public Canvas lockCanvas() {
					return new Canvas(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
				}
			};
			for (SurfaceHolder.Callback callback : shadowOf((voSurfaceView) content.getChildAt(0)).getFakeSurfaceHolder().getCallbacks())
				callback.surfaceCreated(holder);

			// all ten frames of the clip are decoded, rendered and acked; the tone is played
			awaitLog("ack", 10);
			assertTrue(audioBytes.get() > 0);

			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
			player.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 7, 0, 0, InputDevice.SOURCE_GAMEPAD));
			MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
			coords.setAxisValue(MotionEvent.AXIS_X, 1f);
			MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
			player.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
					new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 7, 0,
					InputDevice.SOURCE_JOYSTICK, 0));
			awaitLog("key 65 down", 1);
			awaitLog("key 65 up", 1);
			awaitLog("pad \\d+ key 96 down", 1);
			awaitLog("pad \\d+ stick 1 dir 2", 1);

			// the GL thread's work, driven here: the start screen, then the play screen after the
			// first frame; MENU opens the menu, which then takes the keys
			AndroidGraphics graphics = (AndroidGraphics) player.getGraphics();
			graphics.setGL20(ShadowAndroidGraphics.gl());
			GL10 gl10 = mock(GL10.class);
			graphics.onSurfaceChanged(gl10, 960, 540);
			graphics.onDrawFrame(gl10);
			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			graphics.onDrawFrame(gl10);
			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			Thread.sleep(300);
			assertEquals(0, count("key 40 down"));
			assertEquals(10, count("ack"));

			// MychGameClient gave the session 0 + 60 s
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
			assertFalse(player.isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(player.isFinishing());
			for (SurfaceHolder.Callback callback : shadowOf((voSurfaceView) content.getChildAt(0)).getFakeSurfaceHolder().getCallbacks())
				callback.surfaceDestroyed(holder);
			// libGDX's pause and destroy wait for the GL thread's next frame
			Thread glThread = new Thread(() -> {
				while (!player.isDestroyed())
					graphics.onDrawFrame(gl10);
			});
			glThread.start();
			controller.pause().stop().destroy();
			glThread.join();
		}
	}

	@Test
	public void theClientGivesItsTimeoutAndForgetsThePadsOfTheLastGame() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		MychGameClient client = new MychGameClient(home);
		client.setEventListener(event -> { });
		client.setOprationTimeout(600);
		client.playGame("http://127.0.0.1/play");
		assertEquals(660, shadowOf(home).getNextStartedActivityForResult().intent.getIntExtra("time", 0));

		// a key held on pad 7 when the last game ended
		GamePadManager pads = GamePadManager.CreateGamePadManager(home.getApplicationContext());
		pads.processKeyEvent(7, KeyEvent.KEYCODE_BUTTON_A, 0);
		assertTrue(pads.isDown(KeyEvent.KEYCODE_BUTTON_A, 7));
		client.reSetGamepadManager();
		assertFalse(pads.isDown(KeyEvent.KEYCODE_BUTTON_A, 7));
	}

	@Test
	public void theSoftwareDecoderEndsItsThreadWhenDestroyedWithoutFrames() throws Exception {
		H264Decoder decoder = new H264Decoder();
		decoder.onCreate(new SurfaceView(RuntimeEnvironment.getApplication()), () -> { });
		Thread thread = ReflectionHelpers.getField(decoder, "mVideoDecodeThread");
		// it waits for a frame; none comes
		for (int i = 0; i < 100 && thread.getState() != Thread.State.WAITING; i++)
			Thread.sleep(20);
		decoder.onDestroy();
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	private static int count(String entry) {
		synchronized (GameServerStandIn.log) {
			return (int) GameServerStandIn.log.stream().filter(e -> e.matches(entry)).count();
		}
	}

	private static void awaitLog(String entry, int times) throws InterruptedException {
		for (int i = 0; i < 100 && count(entry) < times; i++)
			Thread.sleep(50);
		assertEquals(entry, times, count(entry));
	}
}
