/*
 * Runs FTTHttpDownloadManager against a local HttpServer on an ephemeral port. Init hands out a
 * token and per-token settings are applied to it. StartDownload begins the request, and GetState
 * is polled until it leaves the running state. The handlers echo the method, a header and the
 * body, or return 404, redirect, or answer late, covering success, error, redirect and timeout.
 */
package com.lannotro.ftt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannotro.smp.MainActivity;
import com.sun.net.httpserver.*;

import host.EngineStandIn;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloadTest {
	HttpServer server;
	ExecutorService pool = Executors.newCachedThreadPool();
	String base;
	FTTHttpDownloadManager m;

	/**
	 * Sends the body with its exact byte length as Content-Length, then closes the exchange.
	 */
	static void reply(HttpExchange x, int code, String body) throws IOException {
		byte[] b = body.getBytes();
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	@Before
	public void setUp() throws Exception {
		EngineStandIn.reset();
		FTTMainActivity.safeMode = false;
		FTTMainActivity.isDisabled = false;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the method, the X-Key header and the request body, so the test can see exactly
		// what the manager sent.
		server.createContext("/data", x -> reply(x, 200, x.getRequestMethod() + ":" + x.getRequestHeaders().getFirst("X-Key") + ":" + new String(x.getRequestBody().readAllBytes())));
		server.createContext("/missing", x -> reply(x, 404, "nope"));
		server.createContext("/moved", x -> {
			x.getResponseHeaders().add("Location", base + "/data");
			reply(x, 302, "");
		});
		server.createContext("/slow", x -> {
			try {
				// Sleeps long enough for a short timeout to expire before any reply is sent.
				Thread.sleep(4000);
			} catch (InterruptedException e) {
			}
			reply(x, 200, "late");
		});
		// A cached pool lets the slow handler block without holding up the other handlers;
		// shutdownNow in tearDown interrupts it.
		server.setExecutor(pool);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Robolectric.buildActivity(MainActivity.class).setup();
		m = (FTTHttpDownloadManager) FTTMainActivity.GetHttpDownloadManager();
	}

	@After
	public void tearDown() {
		server.stop(0);
		pool.shutdownNow();
	}

	/**
	 * StartDownload sets state 1 at once. Polling runs at most 600 rounds of 10 ms, about six
	 * seconds, and idles the main looper so results posted there are applied.
	 */
	int fetch(int t, String path) throws InterruptedException {
		m.StartDownload(t, base + path);
		assertEquals(1, m.GetState(t));
		for (int i = 0; i < 600 && m.GetState(t) == 1; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return m.GetState(t);
	}

	@Test
	public void getAndPostDownload() throws Exception {
		// Tokens are handed out in order, starting from 0.
		int t = m.Init();
		assertEquals(0, t);
		m.SetRequestProperty(t, "X-Key", "k1");
		assertEquals(2, fetch(t, "/data"));
		assertEquals("GET:k1:", new String(m.GetData(t)));
		// "GET:k1:" is 7 bytes, which matches both the received size and the server's
		// Content-Length.
		assertEquals(7, m.GetDataSize(t));
		assertEquals(7, m.GetExpectedDataSize(t));
		assertEquals(200, m.GetResponseCode(t));
		assertNotNull(m.GetDate(t));
		int p = m.Init();
		assertEquals(1, p);
		// Setting post data turns the request into a POST. X-Key was set only on the first token,
		// so here it arrives as null.
		m.SetPostData(p, "body");
		assertEquals(2, fetch(p, "/data"));
		assertEquals("POST:null:body", new String(m.GetData(p)));
	}

	@Test
	public void errorsTimeoutsRedirectsAndUnknownTokens() throws Exception {
		int t = m.Init();
		assertEquals(4, fetch(t, "/missing"));
		assertEquals("mResponseCode=404 errorString=nope", m.GetError(t));
		assertEquals(404, m.GetResponseCode(t));
		// Redirects are not followed by default, so the 302 itself is the result until
		// SetFollowRedirects is turned on.
		assertEquals(4, fetch(t, "/moved"));
		assertEquals(302, m.GetResponseCode(t));
		m.SetFollowRedirects(t, true);
		assertEquals(2, fetch(t, "/moved"));
		assertEquals("GET:null:", new String(m.GetData(t)));
		m.SetTimeout(t, 1);
		assertEquals(3, fetch(t, "/slow"));
		// An unknown token reads as state 0, null data, null error and size 0.
		assertEquals(0, m.GetState(99));
		assertNull(m.GetData(99));
		assertEquals(0, m.GetDataSize(99));
		assertNull(m.GetError(99));
	}
}
