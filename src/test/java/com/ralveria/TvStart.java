package com.ralveria;

import android.app.Activity;

import com.ralveria.cloudgameclient.main.activity.StartUpActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.ServiceStandIn;

/**
 * The start: the service stand-in on loopback and the app under Robolectric from its launcher,
 * StartUpActivity (or the activity the property start.activity names, as the TV's am start would). Reads remote-control keys from standard input, one name a line (up, down,
 * left, right, ok, back, menu), and after each step prints what the screen shows and the PNG
 * of it, until the input ends. The app keeps running while the remote is still, as on the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class TvStart {
	/**
	 * Each key gets this much app time before the screen is read, so what the key sets off can
	 * show in the same step.
	 */
	private static final int STEP_MS = 2000;

	public static void main(String[] args) {
		// These are set before the JUnit run because the Robolectric runner reads them when it
		// starts. NATIVE graphics draws real pixels for the PNGs.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("robolectric.graphicsMode", "NATIVE");
		// A service.url given on the command line wins. Otherwise the app is pointed at loopback.
		if (System.getProperty("service.url") == null) {
			System.setProperty("service.url", "http://127.0.0.1:17007/mb/");
		}
		// The test runs under JUnitCore so that the Robolectric runner builds the app environment.
		// Calling run() directly would skip that.
		Result result = JUnitCore.runClasses(TvStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric leaves its main thread running
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws IOException {
		ServiceStandIn.start();
		Tv tv = new Tv();
		try {
			// The class is looked up by name. An unknown name ends the run with this message, and
			// a class that is not an Activity fails asSubclass.
			tv.launch(Class.forName(System.getProperty("start.activity", StartUpActivity.class.getName())).asSubclass(Activity.class));
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("no activity " + e.getMessage());
		}
		tv.settle(STEP_MS);
		show(tv, 0, "start");
		// The remote thread adds lines and the main thread removes them, so the queue must be
		// concurrent.
		Queue<String> lines = new ConcurrentLinkedQueue<String>();
		AtomicBoolean ended = new AtomicBoolean();
		Thread remote = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
				System.out.println("? " + e);
			}
			// This is set after the last line is queued, and also after a read error. The loop
			// therefore always sees every key before it sees the end.
			ended.set(true);
		}, "remote");
		// A daemon thread blocked on standard input does not hold the JVM open.
		remote.setDaemon(true);
		remote.start();
		int step = 1;
		// the app runs until the next key comes, or the input ends
		while (tv.settleUntil(() -> !lines.isEmpty() || ended.get(), Integer.MAX_VALUE) && !lines.isEmpty()) {
			// The loop only gets here with a line queued. It stops only when the input has ended
			// and the queue is drained.
			String key = lines.remove().trim();
			// Blank lines press nothing and take no step number.
			if (key.isEmpty()) {
				continue;
			}
			try {
				tv.press(key);
			} catch (IllegalArgumentException e) {
				// An unknown key name takes no step and no screenshot.
				System.out.println("? " + e.getMessage() + " (keys: up, down, left, right, ok, back, menu)");
				continue;
			}
			tv.settle(STEP_MS);
			show(tv, step++, key);
		}
		ServiceStandIn.stop();
	}

	/**
	 * Step 0 is the start. A later run overwrites step-N.png.
	 */
	private static void show(Tv tv, int step, String what) throws IOException {
		System.out.println("== step " + step + " (" + what + "): " + (tv.top() == null ? "no screen" : tv.top().getClass().getSimpleName()));
		for (String text : tv.texts()) {
			System.out.println("  " + text.replace('\n', ' '));
		}
		if (tv.top() != null) {
			System.out.println("  screen: " + tv.snapshot(new File("target/screens/step-" + step + ".png")).getPath());
		}
	}
}
