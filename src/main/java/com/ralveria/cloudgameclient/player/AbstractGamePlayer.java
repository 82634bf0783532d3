package com.ralveria.cloudgameclient.player;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ralveria.client.Status;
import com.ralveria.cloudgameclient.decoder.AudioPlayer;
import com.ralveria.cloudgameclient.player.libgdx.GameUiEntry;
import com.ralveria.module.utils.HttpUtil;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the players. Reads what MychGameClient.playGame puts in the intent (url, time, tips,
 * decodeType), asks the play URL for the game server and plays its stream: video to
 * onVideoFrameReceived, audio to mAudioPlayer. Keys, the gamepad and an ack per rendered frame go
 * back to the server (the messages are described in the README). GameUiEntry runs over the video
 * through libGDX: the start animation with the tips until the first frame, then the in-game menu.
 * The activity finishes when the "time" extra (seconds) runs out.
 */
public abstract class AbstractGamePlayer extends AndroidApplication
{
	private static final String TAG = "AbstractGamePlayer";

	// Server to player: [type byte][length int][body]
	private static final int MSG_AUDIO_FORMAT = 1;
	private static final int MSG_AUDIO = 2;
	private static final int MSG_VIDEO = 3;
	// Player to server, in the same framing
	private static final int MSG_ACK = 16;
	private static final int MSG_KEY = 17;
	private static final int MSG_PAD_KEY = 18;
	private static final int MSG_PAD_STICK = 19;

	protected int mCodectype = 0;
	protected AudioPlayer mAudioPlayer;
	/**
	 * Set on the UI thread and read by the stream thread, so it has to be volatile.
	 */
	protected volatile boolean doStop = false;

	private String mPlayUrl;
	private GameUiEntry mGameUi;
	private SurfaceView mGameView;
	private GamePadManager mGamePadManager;
	private Thread mStreamThread;
	private Socket mSocket;
	/**
	 * Written by the stream thread and read on the UI and sender threads. It stays null until
	 * connected, so send drops messages until then.
	 */
	private volatile DataOutputStream mOut;
	// Sends leave the UI thread, where Android forbids network use.
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();
	private volatile boolean mStartAniHidden = false;
	/**
	 * The last direction per pad and stick, keyed index * 3 + stick. It is used only on the UI
	 * thread.
	 */
	private final Map<Integer, Integer> mStickDirections = new HashMap<>();
	private int mFrameCount = 0;
	private long mFpsTime = 0;
	/**
	 * Created with the activity, so it posts to the UI thread's looper.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mTimeOver = new Runnable()
	{
		@Override
		public void run()
		{
			Log.i(TAG, "play time over");
			finish();
		}
	};

	/** Called by start() before the stream is received. */
	protected abstract void startVideoDecode();

	/** One H.264 access unit; codec_id is the message type it came in (MSG_VIDEO). */
	protected abstract void onVideoFrameReceived(byte[] buffer, int length, int codec_id);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mPlayUrl = intent.getStringExtra("url");
		mCodectype = intent.getIntExtra("decodeType", 0);
		mAudioPlayer = new AudioPlayer();
		mGamePadManager = GamePadManager.CreateGamePadManager(getApplicationContext());

		mGameUi = new GameUiEntry();
		mGameUi.setTitleData(intent.getStringArrayExtra("tips"));
		// An alpha channel and a translucent surface over the video: the screens clear to
		// transparent.
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.a = 8;
		mGameView = (SurfaceView) initializeForView(mGameUi, config);
		mGameView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// The media-overlay Z order puts this surface above the video's surface but still behind
		// the window.
		mGameView.setZOrderMediaOverlay(true);

		// The time runs from onCreate, not from the first frame. With no extra it is 0, and the
		// activity finishes almost at once. 1000L keeps the product a long.
		mHandler.postDelayed(mTimeOver, intent.getIntExtra("time", 0) * 1000L);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// The subclass has made the video its content view; the UI goes over it.
		addContentView(mGameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy()
	{
		// Set first, so the stream thread leaves its loop without calling finish again, and send
		// stops queueing.
		doStop = true;
		mHandler.removeCallbacks(mTimeOver);
		mAudioPlayer.stop();
		// The close runs on the sender thread after any sends already queued. It also unblocks the
		// stream thread's read.
		mSender.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					if (mSocket != null)
						mSocket.close();
				} catch (IOException e) { }
			}
		});
		// Lets the queued close run, then takes no more tasks.
		mSender.shutdown();
		super.onDestroy();
	}

	/** Connects to the game and receives its stream; a recreated surface keeps the running one. */
	protected void start()
	{
		// One stream thread per activity; later calls do nothing.
		if (mStreamThread != null)
			return;

		// The decoder must exist before the first frame arrives.
		startVideoDecode();
		mFpsTime = System.currentTimeMillis();
		mStreamThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				receive();
			}
		}, "GameStream");
		mStreamThread.start();
	}

	private void receive()
	{
		try {
			// The play URL answers where the game server listens.
			JSONObject json = HttpUtil.httpRequest(mPlayUrl, HttpUtil.HTTP_REQUEST_TYPE_GET, 2000);
			// A null answer or a state other than OK ends the stream, and the activity finishes.
			if (json == null || json.getInt("state") != Status.OK)
				throw new IOException("play refused: " + json);

			mSocket = new Socket(json.getString("ip"), json.getInt("port"));
			mOut = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
			DataInputStream in = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
			while (!doStop) {
				// DataInputStream reads the length as a big-endian int.
				int type = in.readUnsignedByte();
				// A negative length throws, which ends the stream.
				byte[] body = new byte[in.readInt()];
				// This waits for the whole body; end of stream throws and ends the loop.
				in.readFully(body);

				// Unknown types are read and dropped, which keeps the framing in step.
				if (type == MSG_VIDEO) {
					onVideoFrameReceived(body, body.length, type);
				} else if (type == MSG_AUDIO) {
					mAudioPlayer.feed(body, 0, body.length);
				} else if (type == MSG_AUDIO_FORMAT) {
					mAudioPlayer.parseFormat(ByteBuffer.wrap(body));
					mAudioPlayer.start();
				}
			}
		} catch (Exception e) {
			// Every ending comes here, the close from onDestroy included.
			Log.i(TAG, "stream ended: " + e);
		}

		// The game is over when its server leaves.
		if (!doStop)
			finish();
	}

	private void send(final int type, final byte[] body)
	{
		// Messages are dropped before the connection is up and after onDestroy.
		if (doStop || mOut == null)
			return;

		mSender.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// Only the single sender thread writes, so messages never interleave. The
					// flush sends each one at once.
					mOut.writeByte(type);
					mOut.writeInt(body.length);
					mOut.write(body);
					mOut.flush();
				} catch (IOException e) {
					Log.i(TAG, "send failed: " + e);
				}
			}
		});
	}

	/** Acknowledges a rendered frame to the game server. */
	protected void sendAck()
	{
		// An ack is a length of 0 with no body.
		send(MSG_ACK, new byte[0]);
	}

	/** Logs the frames rendered in each second. */
	protected void calFPS()
	{
		// Counts until a full second has passed since mFpsTime, which start() sets.
		mFrameCount++;
		long now = System.currentTimeMillis();
		if (now - mFpsTime >= 1000) {
			Log.d(TAG, "fps=" + mFrameCount);
			mFrameCount = 0;
			mFpsTime = now;
		}
	}

	/** The first rendered frame ends the start animation: the play screen, with its menu, shows. */
	protected void hideStartAni()
	{
		// Only the first call does anything.
		if (mStartAniHidden)
			return;

		mStartAniHidden = true;
		// postRunnable runs it on libGDX's render thread, where GameUiEntry lives.
		postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				mGameUi.showPlayScreen();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event)
	{
		final int keyCode = event.getKeyCode();
		final boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

		// MENU or START opens the menu, which then has the keys until it hides. The UI runs on
		// the GL thread.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BUTTON_START || mGameUi.IsVisiblePopup()) {
			postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					mGameUi.onKeyEvent(keyCode, down);
				}
			});
			// Both down and up go to the menu; the game never sees them.
			return true;
		}

		int deviceId = event.getDeviceId();
		if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
			if (mGamePadManager.processKeyEvent(deviceId, keyCode, event.getAction()) == 0) {
				// A gamepad key the manager accepts (0) is sent as [pad index byte][key code
				// short][down byte].
				send(MSG_PAD_KEY, ByteBuffer.allocate(4).put((byte) mGamePadManager.getIndexByDeviceID(deviceId))
						.putShort((short) keyCode).put((byte) (down ? 1 : 0)).array());
				return true;
			}
		}

		// Other keys with a Win32 mapping are sent as [Win32 key int][down byte]; the rest go to
		// Android. Key repeats arrive as further downs and are sent too.
		int win32 = KeyMouseBase.getInstance().getWin32KeyState(keyCode);
		if (win32 != KeyMouseBase.KEY_INIT_VALUE) {
			send(MSG_KEY, ByteBuffer.allocate(5).putInt(win32).put((byte) (down ? 1 : 0)).array());
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		// Only joystick moves are handled here; other motion goes to Android.
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
				|| event.getAction() != MotionEvent.ACTION_MOVE)
			return super.dispatchGenericMotionEvent(event);

		// The directions (GamePadManager.getPartition) of the cross (hat), the left and the right
		// stick, as GamePad.getStick numbers them; each change is sent.
		int index = mGamePadManager.getGamePad(event.getDeviceId()).getIndex();
		int[][] axes = {{MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y}, {MotionEvent.AXIS_X, MotionEvent.AXIS_Y},
				{MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ}};
		for (int stick = 0; stick < axes.length; stick++) {
			int direction = GamePadManager.getPartition(event.getAxisValue(axes[stick][0]), event.getAxisValue(axes[stick][1]));
			// With key index * 3 + stick, pad 1's left stick is 4.
			Integer last = mStickDirections.put(index * axes.length + stick, direction);
			// A first reading of 0 is not sent; after that every change is.
			if (last == null ? direction != 0 : last != direction)
				send(MSG_PAD_STICK, new byte[] {(byte) index, (byte) stick, (byte) direction});
		}
		// Consumed whether or not anything was sent.
		return true;
	}
}
