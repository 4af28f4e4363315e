/*
 * Checks HttpRequestUtil's callback form and its blocking forms against bodies and statuses served
 * for /h.example/a, the path the routed URL is logged and matched under. The @Before step restarts
 * serving, which clears earlier replies and logged requests. await turns a callback call into a
 * return value by polling until the callback has fired.
 */
package com.norrodor.uitl;

import static com.norrodor.doumeizi.Served.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norrodor.doumeizi.Served;
import com.norrodor.doumeizi.StubbedRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** HttpRequestUtil's calls, each against replies served here. */
@RunWith(StubbedRunner.class)
public class HttpRequestUtilTest {
	/**
	 * The host and path of this URL become the served path /h.example/a, which reply() sets.
	 */
	static final String URL = "http://h.example/a";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		Served.start();
	}

	/** Runs the call and gives what reached its callback, null included. */
	static JSONObject await(Consumer<IRequestCallBack> call) throws InterruptedException {
		// The value is wrapped in a one-element array so that a callback given null still marks
		// the result as set.
		AtomicReference<JSONObject[]> result = new AtomicReference<>();
		call.accept(json -> result.set(new JSONObject[] { json }));
		waitFor(() -> result.get() != null);
		return result.get()[0];
	}

	static void reply(int status, String body) {
		Served.reply("/h.example/a", status, body.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void httpgetHandsAJsonReplyToTheCallbackAndAFailureAsNetFalse() throws Exception {
		reply(200, "{\"x\":1}");
		assertEquals(1, await(c -> HttpRequestUtil.httpget(URL, c)).getInt("x"));
		reply(500, "{\"x\":1}");
		// The same body with status 500 is not handed on; the callback gets an object whose net is
		// false.
		assertFalse(await(c -> HttpRequestUtil.httpget(URL, c)).getBoolean("net"));
	}

	@Test
	public void requestMarksRepliesAndFailuresAndSaysWhenThereIsNoNetwork() throws Exception {
		reply(200, "{\"msg\":\"hi\"}");
		assertTrue(await(c -> HttpRequestUtil.request(context, URL, "d", true, c)).getBoolean("net"));
		// The logged query reads "null" because the request carried none. The body is the
		// form-encoded d in quotes.
		assertTrue(Served.requests.contains("/h.example/a?null data=%22d%22"));
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		reply(200, "not json");
		// A body that is not JSON reaches the callback as null, and await passes that null back.
		assertNull(await(c -> HttpRequestUtil.request(context, URL, null, false, c)));
		reply(404, "");
		// A 404 with an empty body counts as a failure: net is false and the failure toast is
		// shown.
		assertFalse(await(c -> HttpRequestUtil.request(context, URL, null, false, c)).getBoolean("net"));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

		// With no active network, the call sends nothing, so the request count must not grow. The
		// callback gets result false rather than net false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		int asked = Served.requests.size();
		assertFalse(await(c -> HttpRequestUtil.request(context, URL, null, false, c)).getBoolean("result"));
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, Served.requests.size());
	}

	@Test
	public void weiboRequestsGiveNullForEmptyOrFailedRepliesUnlikeTheSecondForm() throws Exception {
		WeiboParameters params = new WeiboParameters();
		params.put("a", 1);
		params.put("b", "x y");
		reply(200, "[1,2]");
		// Parameters go into the query in the order they were put, with the space in "x y" sent as
		// +.
		assertEquals(2, HttpRequestUtil.requestJsonArray(URL, params, "GET").length());
		assertTrue(Served.requests.contains("/h.example/a?a=1&b=x+y"));
		reply(200, "{}");
		// An empty object gives null from request but an empty object from request2.
		assertNull(HttpRequestUtil.request(URL, params, "GET"));
		assertEquals(0, HttpRequestUtil.request2(URL, params, "GET").length());
		reply(200, "[]");
		// An empty array likewise gives null from requestJsonArray.
		assertNull(HttpRequestUtil.requestJsonArray(URL, params, "GET"));
		reply(200, "plain");
		assertNull(HttpRequestUtil.request2(URL, params, "GET"));
		reply(400, "{\"error\":\"e\"}");
		// On status 400, request gives null while request2 still returns the parsed error body.
		assertNull(HttpRequestUtil.request(URL, params, "GET"));
		assertEquals("e", HttpRequestUtil.request2(URL, params, "GET").getString("error"));
	}
}
