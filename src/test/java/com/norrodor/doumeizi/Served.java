package com.norrodor.doumeizi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.Route;

/**
 * Replies a test serves itself on 127.0.0.1, with every address the app opens routed here, and the
 * waits and touches a test drives the app with.
 */
public final class Served {
	private static HttpServer server;
	private static final Map<String, byte[]> replies = new ConcurrentHashMap<>();
	private static final Map<String, Integer> statuses = new ConcurrentHashMap<>();
	/** Each request as /HOST/PATH?QUERY, then a space and its body if it has one, in the order they came. */
	public static final List<String> requests = new CopyOnWriteArrayList<>();

	/** Serves no reply but those given from now on. */
	public static void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				requests.add(path + "?" + exchange.getRequestURI().getRawQuery() + (sent.isEmpty() ? "" : " " + sent));
				byte[] body = replies.getOrDefault(path, new byte[0]);
				exchange.sendResponseHeaders(statuses.getOrDefault(path, replies.containsKey(path) ? 200 : 404),
						body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			});
			server.start();
		}
		replies.clear();
		statuses.clear();
		requests.clear();
		Route.to("http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static void reply(String path, String body) {
		reply(path, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	public static void reply(String path, int status, byte[] body) {
		replies.put(path, body);
		statuses.put(path, status);
	}

	/** Lets the app's threads and main looper run until the condition holds, 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Drags a finger over the view from (x, y) by (dx, dy), then lifts it. */
	public static void drag(View view, float x, float y, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
					x + dx * step / 10, y + dy * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
