/*
 * Checks WeiboGetPhotos's calls against replies served under /api.weibo.com/2/ and two other
 * hosts. Each call posts a Message, and await captures its data Bundle through a Handler on the
 * main looper. The list calls also fill the ArrayList they are given, and describe flattens those
 * items so that one string comparison checks every field, including the fallback picture used when
 * a reply item has none. setAppUids is checked through App's static arrays instead.
 */
package com.norrodor.uitl;

import static com.norrodor.doumeizi.Served.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrodor.doumeizi.App;
import com.norrodor.doumeizi.AppTest;
import com.norrodor.doumeizi.ItemObj;
import com.norrodor.doumeizi.Served;
import com.norrodor.doumeizi.StubbedRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The Weibo calls, each against replies served here. */
@RunWith(StubbedRunner.class)
public class WeiboGetPhotosTest {
	/**
	 * This is the prefix of every api.weibo.com path, since the server matches and logs each
	 * request as /HOST/PATH.
	 */
	static final String API = "/api.weibo.com/2/";

	@Before
	public void serve() throws Exception {
		Served.start();
	}

	/** Runs the call with a handler on the main looper and gives the data it was sent. */
	static Bundle await(Consumer<Handler> call) throws InterruptedException {
		AtomicReference<Bundle> data = new AtomicReference<>();
		// Messages reach this handler only while waitFor idles the main looper.
		call.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				data.set(msg.getData());
			}
		});
		waitFor(() -> data.get() != null);
		return data.get();
	}

	/**
	 * Null fields print as "null". For example, url p, no big_url, caption "a " and 3 likes give
	 * "p|null|a |3;".
	 */
	static String describe(ArrayList<ItemObj> items) {
		StringBuilder sb = new StringBuilder();
		for (ItemObj o : items) {
			sb.append(o.url).append('|').append(o.big_url).append('|').append(o.caption_render).append('|')
					.append(o.liked).append(';');
		}
		return sb.toString();
	}

	@Test
	public void getUserUidHandsTheRepliesUidToTheHandler() throws Exception {
		Served.reply(API + "account/get_uid.json", "{\"uid\":7}");
		assertEquals("7", await(h -> WeiboGetPhotos.getUserUID("tok", h)).getString("UID"));
		// The logged query carries the fixed source value followed by the token.
		assertTrue(Served.requests.contains(API + "account/get_uid.json?source=YOUR_APP_KEY&access_token=tok"));
	}

	@Test
	public void getUserInforSavesTheUserInPlaceOfAnEarlierOne() throws Exception {
		Served.reply(API + "users/show.json", "{\"id\":1,\"screen_name\":\"A\"}");
		await(h -> WeiboGetPhotos.getUserInfor("1", "tok", h));
		Served.reply(API + "users/show.json", "{\"id\":2,\"screen_name\":\"B\",\"followers_count\":3}");
		await(h -> WeiboGetPhotos.getUserInfor("2", "tok", h));
		// savedUser reports the stored id and screen name, and only the second user may remain.
		assertEquals("2 B", AppTest.savedUser(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void listsFillFromTheReplyWithTheirFallbacksAndPostTheTotal() throws Exception {
		String fallback1 = "http://ww1.sinaimg.cn/bmiddle/6ec41005gw1ernldyb6t8j2074074mxv.jpg";
		String fallback2 = "http://ww2.sinaimg.cn/small/a1bc7040gw1dwwh83709vj.jpg";
		// The reply holds one full status and one empty status, and the total comes from
		// total_number.
		String statuses = "{\"total_number\":5,\"statuses\":[{\"text\":\"a http://t\",\"bmiddle_pic\":\"p\","
				+ "\"original_pic\":\"o\",\"attitudes_count\":3},{}]}";
		Served.reply(API + "statuses/public_timeline.json", statuses);
		ArrayList<ItemObj> items = new ArrayList<>();
		assertEquals(5, await(h -> WeiboGetPhotos.getPublicTimeLineDatas(2, "tok", items, h)).getInt("total_number"));
		// The link is cut from the caption, leaving "a ". The timeline list leaves big_url null
		// even though original_pic is given. The empty status becomes fallback1 with an empty
		// caption and empty likes.
		assertEquals("p|null|a |3;" + fallback1 + "|null||;", describe(items));

		Served.reply(API + "place/users/photos.json", statuses);
		items.clear();
		assertEquals(5, await(h -> WeiboGetPhotos.getDatas("9", 1, "tok", items, h)).getInt("total_number"));
		// The same reply read as place photos fills big_url from original_pic, and its empty
		// status uses fallback2 for both url and big_url.
		assertEquals("p|o|a |3;" + fallback2 + "|" + fallback2 + "||;", describe(items));

		Served.reply(API + "suggestions/favorites/hot.json",
				"[{\"user\":{\"avatar_large\":\"v\",\"description\":\"d\",\"followers_count\":8}},{},{\"user\":{}}]");
		items.clear();
		// The hot list is a bare array with no total, so total_number is 0. Its three entries give
		// only two items, the full user and one fallback2 item, so one of the two empty entries is
		// dropped.
		assertEquals(0, await(h -> WeiboGetPhotos.getHotDatas(1, "tok", items, h)).getInt("total_number"));
		assertEquals("v|null|d|8;" + fallback2 + "|null||;", describe(items));

		Served.reply("/photo.weibo.com/photos/get_all", "{\"data\":{\"total\":4,\"photo_list\":["
				+ "{\"pic_host\":\"http://h\",\"pic_name\":\"n.jpg\",\"caption_render\":\"c\",\"count\":{\"likes\":2}}]}}");
		items.clear();
		assertEquals(4, await(h -> WeiboGetPhotos.getUserPhotos("9", 1, "tok", items, h)).getInt("total_number"));
		// The picture url joins pic_host, /mw690/ and pic_name. The total comes from data.total
		// and the likes from count.likes.
		assertEquals("http://h/mw690/n.jpg|null|c|2;", describe(items));
	}

	@Test
	public void callsAnswerTheHandlerWhenTheReplyCannotBeRead() throws Exception {
		Served.reply(API + "account/get_uid.json", "{\"uid\":");
		// A cut-off reply still reaches the handler, with UID null.
		assertNull(await(h -> WeiboGetPhotos.getUserUID("tok", h)).getString("UID"));
		Served.reply(API + "statuses/public_timeline.json", "{\"statuses\":{}}");
		// A statuses object, a statuses array holding a number, and an error object each still
		// post total_number 0.
		assertEquals(0, await(h -> WeiboGetPhotos.getPublicTimeLineDatas(1, "tok", new ArrayList<>(), h)).getInt("total_number"));
		Served.reply(API + "place/users/photos.json", "{\"statuses\":[1]}");
		assertEquals(0, await(h -> WeiboGetPhotos.getDatas("9", 1, "tok", new ArrayList<>(), h)).getInt("total_number"));
		Served.reply("/photo.weibo.com/photos/get_all", "{\"error\":\"e\"}");
		assertEquals(0, await(h -> WeiboGetPhotos.getUserPhotos("9", 1, "tok", new ArrayList<>(), h)).getInt("total_number"));
	}

	@Test
	public void setAppUidsReplacesTheListsKeepsGoodsAndBadsWhenEmptyAndFallsBackOnNoUids() throws Exception {
		String path = "/config.example/json/locationUids.json";
		Served.reply(path, "{\"uids\":\"1,2\",\"goods\":\"g\",\"bads\":\"b\"}");
		// setAppUids takes no handler and its result lands later, so the test waits until the new
		// arrays show.
		WeiboGetPhotos.setAppUids();
		waitFor(() -> App.uids.length == 2 && App.bads.length == 1);
		assertArrayEquals(new String[] { "g" }, App.goods);
		// With empty strings, uids falls back to six ids starting with 1915439783, while goods and
		// bads keep their previous values.
		Served.reply(path, "{\"uids\":\"\",\"goods\":\"\",\"bads\":\"\"}");
		WeiboGetPhotos.setAppUids();
		waitFor(() -> App.uids.length == 6);
		assertEquals("1915439783", App.uids[0]);
		assertArrayEquals(new String[] { "g" }, App.goods);
		assertArrayEquals(new String[] { "b" }, App.bads);
	}
}
