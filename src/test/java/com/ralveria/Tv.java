package com.ralveria;

import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.ralveria.cloudgameclient.player.ShadowAndroidGraphics;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the TV under Robolectric, for the start and the tests: it launches the activities the app
 * starts and hands results back when they finish (as the system would), creates the services it
 * binds, gives SurfaceViews their surfaces, plays media, takes remote-control keys, and shows
 * what is on the screen (texts and a PNG of the windows).
 */
public class Tv {
	// the intro clip's length: the device's media player would read it from the file
	private static final int MEDIA_DURATION_MS = 3000;
	/**
	 * Each settle step sleeps this long and advances the looper by the same amount, so real time
	 * and looper time move together.
	 */
	private static final int TICK_MS = 20;
	private static final Map<String, Integer> KEYS = new HashMap<String, Integer>();
	private static final Map<Integer, Integer> DIRECTIONS = new HashMap<Integer, Integer>();

	static {
		KEYS.put("up", KeyEvent.KEYCODE_DPAD_UP);
		KEYS.put("down", KeyEvent.KEYCODE_DPAD_DOWN);
		KEYS.put("left", KeyEvent.KEYCODE_DPAD_LEFT);
		KEYS.put("right", KeyEvent.KEYCODE_DPAD_RIGHT);
		KEYS.put("ok", KeyEvent.KEYCODE_DPAD_CENTER);
		KEYS.put("back", KeyEvent.KEYCODE_BACK);
		KEYS.put("menu", KeyEvent.KEYCODE_MENU);
		DIRECTIONS.put(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
		DIRECTIONS.put(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
		DIRECTIONS.put(KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
		DIRECTIONS.put(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
	}

	private static class Entry {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int requestCode;
	}

	/**
	 * Holds the latest Tv. The static deliver reaches it from the key shadow, which has no Tv of
	 * its own.
	 */
	private static Tv sCurrent;
	/**
	 * The first element is the top activity, since push and peek work at the head.
	 */
	private final Deque<Entry> mStack = new ArrayDeque<Entry>();
	private final List<Intent> mLaunched = new ArrayList<Intent>();
	private Entry mToStop;
	/**
	 * Held weakly, so views of destroyed windows drop out. Each view gets its surface callbacks
	 * once.
	 */
	private final Set<SurfaceView> mSurfaces = Collections.newSetFromMap(new WeakHashMap<SurfaceView, Boolean>());
	private static final List<Service> SERVICES = new ArrayList<Service>();
	private int mToasts;

	public Tv() {
		sCurrent = this;
		// a remote control, no touch screen: windows give focus to their first focusable view
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		// Every media source claims a 3000 ms length and no preparation delay, so the intro ends
		// on time.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0));
	}

	/**
	 * Starts the launcher activity, as the home screen of the TV would.
	 */
	public Activity launch(Class<? extends Activity> launcher) {
		open(new Intent(RuntimeEnvironment.getApplication(), launcher), -1);
		settle(100);
		return top();
	}

	/**
	 * The intents of every activity launched so far, in order.
	 */
	public List<Intent> launched() {
		return mLaunched;
	}

	public Activity top() {
		return mStack.isEmpty() ? null : mStack.peek().controller.get();
	}

	/**
	 * Lets the app run for about ms milliseconds: the main looper's clock follows the wall clock,
	 * so timers and worker threads both make progress; starts and finishes are followed.
	 */
	public void settle(int ms) {
		// ms is rounded up to whole ticks, so settle(30) waits two ticks, 40 ms.
		for (int waited = 0; waited < ms; waited += TICK_MS) {
			try {
				Thread.sleep(TICK_MS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Advancing the paused looper by the time actually slept keeps postDelayed work in
			// step with worker threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
			follow();
		}
	}

	/**
	 * Lets the app run until done holds, for at most maxMs milliseconds; returns done's answer.
	 */
	public boolean settleUntil(BooleanSupplier done, int maxMs) {
		boolean ok;
		// done is checked before each tick, so a condition that already holds costs no wait. ok
		// keeps done's last answer.
		for (int waited = 0; !(ok = done.getAsBoolean()) && waited < maxMs; waited += TICK_MS) {
			settle(TICK_MS);
		}
		return ok;
	}

	/**
	 * Ends the services the TVs created, as the end of the app's process would.
	 */
	public static void endServices() {
		for (Service service : SERVICES) {
			service.onDestroy();
		}
		SERVICES.clear();
	}

	/**
	 * Presses and releases a remote-control key (up, down, left, right, ok, back, menu) on the
	 * focused window.
	 */
	public void press(String name) {
		Integer code = KEYS.get(name);
		if (code == null) {
			throw new IllegalArgumentException("no key " + name);
		}
		// Sends down then up, idling in between, so anything the down key posted runs before the
		// up arrives.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			deliver(new KeyEvent(action, code));
			shadowOf(Looper.getMainLooper()).idle();
		}
		follow();
	}

	/**
	 * The input system's part: a key goes to the focused window, on the main thread; an arrow
	 * that the window does not take moves the focus to the next focusable view that way.
	 */
	public static void deliver(KeyEvent event) {
		View window = sCurrent == null ? null : sCurrent.focusedWindow();
		// Only a down arrow that the window did not consume moves focus, so one press moves one
		// step.
		if (window == null || window.dispatchKeyEvent(event) || event.getAction() != KeyEvent.ACTION_DOWN
				|| !DIRECTIONS.containsKey(event.getKeyCode())) {
			return;
		}
		int direction = DIRECTIONS.get(event.getKeyCode());
		View focused = window.findFocus();
		if (focused == null) {
			// Nothing is focused yet, so this arrow only places the default focus and moves
			// nothing.
			window.restoreDefaultFocus();
			return;
		}
		View next = focused.focusSearch(direction);
		if (next != null && next != focused) {
			next.requestFocus(direction);
		}
	}

	/**
	 * The visible texts of every window, top window last, and new toasts.
	 */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (View root : windows()) {
			collect(root, texts);
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// mToasts counts the toasts already reported, so each toast appears in only one call's
		// result.
		for (; mToasts < toasts.size(); mToasts++) {
			texts.add("[toast] " + ReflectionHelpers.getField(Shadow.extract(toasts.get(mToasts)), "text"));
		}
		return texts;
	}

	/**
	 * Draws every window into a 1920x1080 PNG.
	 */
	public File snapshot(File png) throws IOException {
		Rect screen = new Rect(0, 0, 1920, 1080);
		Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		List<View> roots = windows();
		List<WindowManager.LayoutParams> params = windowParams();
		for (int i = 0; i < roots.size(); i++) {
			View root = roots.get(i);
			Rect at = new Rect();
			WindowManager.LayoutParams p = params.get(i);
			// Gravity 0 is treated as top-left.
			Gravity.apply(p.gravity == 0 ? Gravity.TOP | Gravity.LEFT : p.gravity, root.getWidth(), root.getHeight(), screen, p.x, p.y, at);
			canvas.save();
			canvas.translate(at.left, at.top);
			root.draw(canvas);
			canvas.restore();
		}
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	private void open(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (!mStack.isEmpty()) {
			// The current top pauses before the new activity is created.
			mStack.peek().controller.pause();
		}
		mLaunched.add(intent);
		Entry entry = new Entry();
		entry.intent = intent;
		entry.requestCode = requestCode;
		entry.controller = Robolectric.buildActivity(cls, intent).setup();
		// Robolectric runs no GL, so a libGDX activity needs a drawing thread of its own.
		if (entry.controller.get() instanceof AndroidApplication) {
			drawFrames((AndroidApplication) entry.controller.get());
		}
		Entry below = mStack.peek();
		mStack.push(entry);
		// the one below stops once the new one shows, a moment later
		if (below != null && !below.controller.get().isFinishing()) {
			mToStop = below;
		}
	}

	// the system's part: new activities, finished ones, bound services, fresh surfaces
	private void follow() {
		if (mToStop != null) {
			// Runs one tick after the open, once the new activity has had a chance to show.
			mToStop.controller.stop();
			mToStop = null;
		}
		Entry entry = mStack.peek();
		if (entry == null) {
			return;
		}
		Activity activity = entry.controller.get();
		// Starts made through the top activity are handled before starts made through the
		// application context.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null) {
			// Only one start is followed per call, and the next tick picks up the rest.
			open(started.intent, started.requestCode);
		} else if (fromApp != null) {
			open(fromApp, -1);
		} else if (activity.isFinishing()) {
			mStack.pop();
			entry.controller.pause().stop().destroy();
			Entry below = mStack.peek();
			if (below != null) {
				// requestCode -1 marks a plain start, which gets no result back.
				if (entry.requestCode >= 0) {
					shadowOf(below.controller.get()).receiveResult(entry.intent,
							shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				if (below.controller.get().isFinishing()) {
					// A finishing activity below is not resumed, and the next follow pops it too.
					return;
				}
				below.controller.restart().resume();
			}
		}
		startServices();
		createSurfaces();
	}

	// the GPU's part for a libGDX screen: its GL thread draws frames (with a GL that draws nothing)
	// until the activity is destroyed
	private static void drawFrames(final AndroidApplication app) {
		final AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
		final GL10 gl10 = mock(GL10.class);
		graphics.setGL20(ShadowAndroidGraphics.gl());
		Thread gl = new Thread(() -> {
			graphics.onSurfaceChanged(gl10, 1920, 1080);
			while (!app.isDestroyed()) {
				graphics.onDrawFrame(gl10);
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "GLThread");
		// A daemon thread, so a stuck frame cannot keep the JVM alive after the tests.
		gl.setDaemon(true);
		gl.start();
	}

	private void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			try {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				// Only create runs. onStartCommand and onBind are never called.
				SERVICES.add(Robolectric.buildService(cls, intent).create().get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void createSurfaces() {
		for (View root : windows()) {
			for (SurfaceView view : surfaceViews(root, new ArrayList<SurfaceView>())) {
				// add returns false for a view that already has its surface, so the callbacks run
				// once per view.
				if (mSurfaces.add(view)) {
					SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
					// Copied, since a callback may add or remove callbacks while the list is being
					// walked.
					for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
						callback.surfaceCreated(holder);
						callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
					}
				}
			}
		}
	}

	private static List<SurfaceView> surfaceViews(View view, List<SurfaceView> found) {
		// Hidden SurfaceViews are skipped and get their surface once they show. A SurfaceView's
		// children are not searched.
		if (view instanceof SurfaceView && view.isShown()) {
			found.add((SurfaceView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				surfaceViews(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView counts as one text and its children are not searched, so a Button's label is
		// read. Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	// the key-taking window on top: the last one without FLAG_NOT_FOCUSABLE
	private View focusedWindow() {
		List<View> roots = windows();
		List<WindowManager.LayoutParams> params = windowParams();
		for (int i = roots.size() - 1; i >= 0; i--) {
			if ((params.get(i).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				return roots.get(i);
			}
		}
		return null;
	}

	// the windows on the screen: the top activity's and those above it that are not another
	// activity's (its dialogs hide with it), and toasts
	private List<View> windows() {
		return onScreen(Tv.<View>windowManagerList("mViews"));
	}

	private List<WindowManager.LayoutParams> windowParams() {
		return onScreen(Tv.<WindowManager.LayoutParams>windowManagerList("mParams"));
	}

	private <T> List<T> onScreen(List<T> windows) {
		List<View> views = Tv.<View>windowManagerList("mViews");
		List<WindowManager.LayoutParams> params = Tv.<WindowManager.LayoutParams>windowManagerList("mParams");
		int top = 0;
		for (int i = 0; i < params.size(); i++) {
			// The last base application window belongs to the top activity, and windows added
			// before it lie below.
			if (params.get(i).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				top = i;
			}
		}
		List<T> shown = new ArrayList<T>();
		for (int i = 0; i < windows.size(); i++) {
			Activity owner = activityOf(views.get(i).getContext());
			if (params.get(i).type == WindowManager.LayoutParams.TYPE_TOAST
					|| (i >= top && (owner == null || owner == top()))) {
				shown.add(windows.get(i));
			}
		}
		return shown;
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> windowManagerList(String field) {
		try {
			// Reached by reflection, because WindowManagerGlobal and its lists are hidden from the
			// SDK.
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field f = global.getDeclaredField(field);
			f.setAccessible(true);
			return (List<T>) f.get(instance);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
