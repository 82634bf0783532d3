package com.ralveria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralveria.FreshApp;
import com.ralveria.module.baseFunction.Define.HTTP_STATE;
import com.ralveria.module.baseFunction.InterfaceDefine;
import com.ralveria.module.baseFunction.ThreadManager;
import com.ralveria.module.utils.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Common's asynchronous HTTP calls report through their callbacks.
 */
public class CommonHttpTest extends FreshApp {
	private HttpServer mServer;
	private String mBase;
	private final BlockingQueue<String> mResults = new ArrayBlockingQueue<String>(10);

	private final InterfaceDefine.HttpCallbackListener mListener = new InterfaceDefine.HttpCallbackListener() {
		@Override
		public void callback(String body, HTTP_STATE status, int id) {
			mResults.add(status + " " + body);
		}
	};

	@Before
	public void startServer() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// echoes the method and the request body
		mServer.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			byte[] answer = (exchange.getRequestMethod() + ":" + body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	@Test
	public void requestsReportTheBodyOrTheError() throws Exception {
		Common.requestHttpUrl(mBase + "/echo", mListener);
		assertEquals("STATE_SUCCESS GET:", poll(mResults));
		Common.requestSyncHttpUrl(mBase + "/echo", mListener);
		assertEquals("STATE_SUCCESS GET:", poll(mResults));
		Common.requestPostHttpUrl(mBase + "/echo", Collections.singletonMap("k", "v 1"), mListener);
		assertEquals("STATE_SUCCESS POST:k=v+1", poll(mResults));

		mServer.stop(0);
		Common.requestHttpUrl(mBase + "/echo", mListener);
		assertEquals("STATE_ERROR error", poll(mResults));
	}

	@Test
	public void failedAnswersGiveTheirConnectionBack() throws Exception {
		// the server answers 404 to a path it has no context for; the shared clients keep two
		// connections to a host
		for (int i = 0; i < 2; i++) {
			Common.requestPostHttpUrl(mBase + "/missing", Collections.singletonMap("k", "v"), mListener);
			assertEquals("STATE_ERROR error", poll(mResults));
			Common.requestHttpsUrl(mBase + "/missing-https", mListener);
			assertEquals("STATE_ERROR ", poll(mResults));
		}
		Common.requestPostHttpUrl(mBase + "/echo", Collections.singletonMap("k", "v"), mListener);
		assertEquals("STATE_SUCCESS POST:k=v", poll(mResults));
		Common.requestHttpsUrl(mBase + "/echo?https", mListener);
		assertEquals("STATE_SUCCESS GET:", poll(mResults));
	}

	@Test
	public void workGivenAfterTheThreadsAreClearedIsNotTaken() {
		ThreadManager threads = new ThreadManager();
		threads.clearThread();
		threads.parseData(() -> {
		});
		assertEquals(0, threads.executeThread(() -> {
		}));
	}

	@Test
	public void fileDownloadIsCheckedAgainstItsMd5() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		final BlockingQueue<String> states = new ArrayBlockingQueue<String>(10);
		InterfaceDefine.HttpFileCallback callback = new InterfaceDefine.HttpFileCallback() {
			@Override
			public void onCallback(HTTP_STATE status, int id) {
				states.add(status + " " + id);
			}

			@Override
			public void onProgress(int current, int total) {
			}
		};
		// ThreadManager hands the file-name argument on as the expected MD5
		int id = Common.requestHttpFile(RuntimeEnvironment.getApplication(), mBase + "/echo", dir.getPath(), MD5Util.getMD5String("GET:"), callback);
		assertEquals("STATE_SUCCESS " + id, poll(states));
		assertTrue(new File(dir, "echo").length() == 4);

		id = Common.requestHttpFile(RuntimeEnvironment.getApplication(), mBase + "/echo", dir.getPath(), "0123", callback);
		assertEquals("STATE_ERROR " + id, poll(states));
		assertTrue(!new File(dir, "echo").exists());

		// a failed answer without an MD5 is reported too, and leaves no file
		id = Common.requestHttpFile(RuntimeEnvironment.getApplication(), mBase + "/missing", dir.getPath(), "", callback);
		assertEquals("STATE_ERROR " + id, poll(states));
		assertFalse(new File(dir, "missing").exists());
	}

	// The answer arrives on the main looper (or on the worker for the synchronous form).
	private static <T> T poll(BlockingQueue<T> queue) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = queue.poll(50, TimeUnit.MILLISECONDS);
			if (result != null) {
				return result;
			}
		}
		throw new AssertionError("no callback");
	}
}
