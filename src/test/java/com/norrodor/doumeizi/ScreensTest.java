/*
 * Robolectric tests of each list screen against Served. Each test sets the replies for one
 * endpoint and opens the screen from the menu. It then pulls up for more and down to refresh,
 * checking card texts, item counts and the page numbers logged in Served.requests. pull and
 * pullUnanswered drag the content layout and wait for the request. pull then also waits until the
 * list's translation is back to 0, as refreshFinish leaves it.
 */
package com.norrodor.doumeizi;

import static com.norrodor.doumeizi.AppTest.list;
import static com.norrodor.doumeizi.AppTest.open;
import static com.norrodor.doumeizi.Served.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.model.CardItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each list screen, opened from the menu: its first page, its pulls and its own rules. */
@RunWith(StubbedRunner.class)
public class ScreensTest {
	/**
	 * Request paths as Served logs them, host first; pages matches requests against these followed
	 * by '?'.
	 */
	static final String BAIDU = "/image.baidu.com/i";
	static final String HOT = "/api.weibo.com/2/suggestions/favorites/hot.json";
	static final String PUBLIC = "/api.weibo.com/2/statuses/public_timeline.json";
	static final String PHOTOS = "/api.weibo.com/2/place/users/photos.json";

	@Before
	public void serve() throws Exception {
		Served.start();
	}

	/** A JSON array of n items, each the format with its index. */
	static String items(int n, String format) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "" : ",").append(String.format(format, i));
		}
		return sb.append(']').toString();
	}

	/**
	 * Launching opens screen 0 first, so this switches to the given entry and waits until that
	 * screen's list has items.
	 */
	static MeiziActivity openScreen(int entry) throws InterruptedException {
		MeiziActivity activity = AppTest.launch();
		open(activity, entry);
		waitFor(() -> count(activity) > 0);
		return activity;
	}

	static int count(MeiziActivity activity) {
		// Gives 0 while the list view is not yet inflated, so waitFor can poll before the fragment
		// is attached.
		return list(activity) == null ? 0 : list(activity).getAdapter().getItemCount();
	}

	static CardItemView card(MeiziActivity activity, int position) {
		return (CardItemView) list(activity).findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(CardItemView card) {
		return card.title.getText() + "|" + card.description.getText() + "|" + card.getTag();
	}

	/** Pulls the list down from its top, or up from its bottom, and waits for the refresh to end. */
	static void pull(MeiziActivity activity, boolean down) throws InterruptedException {
		pullUnanswered(activity, down);
		waitFor(() -> list(activity).getTranslationY() == 0);
	}

	/** Pulls as above and waits for the request alone: the screen ends no refresh. */
	static void pullUnanswered(MeiziActivity activity, boolean down) throws InterruptedException {
		// A pull is taken only when the list cannot scroll that way, so the list is first moved to
		// its first or last item.
		list(activity).scrollToPosition(down ? 0 : count(activity) - 1);
		shadowOf(Looper.getMainLooper()).idle();
		int asked = Served.requests.size();
		View layout = activity.findViewById(R.id.rl_content);
		// A drag of 300 px down or up from the middle is well past the pull threshold.
		Served.drag(layout, layout.getWidth() / 2f, layout.getHeight() / 2f, 0, down ? 300 : -300);
		// The number of logged requests before the drag shows when the pull's own request has
		// arrived.
		waitFor(() -> Served.requests.size() > asked);
		// Half a second of main-looper time lets the reply's callbacks run on the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The page each request for the path asked for, in order. */
	static List<String> pages(String path) {
		List<String> pages = new ArrayList<>();
		for (String request : Served.requests) {
			// Accepts either page= or pn=, so the paging of every screen lands in one list.
			Matcher m = Pattern.compile("[?&](page|pn)=(\\d+)").matcher(request);
			// Requiring the path followed by '?' keeps out other paths that start the same way.
			if (request.startsWith(path + "?") && m.find()) {
				pages.add(m.group(2));
			}
		}
		return pages;
	}

	@Test
	public void imageSearchPagesUntilItsTotalAndKeepsTheCardsOnAReplyWithoutImages() throws Exception {
		// Three images per reply with imgtotal 60. There is no objURL, so the tag is the thumbnail
		// address.
		Served.reply(BAIDU, "{\"imgtotal\":60,\"imgs\":" + items(3,
				"{\"thumbURL\":\"http://p.example/%1$d.png\",\"fromPageTitle\":\"<strong>a</strong> %1$d\"}") + "}");
		MeiziActivity activity = AppTest.start();
		assertEquals(3, count(activity));
		// The like count in the title varies, so only digits before the heart are required.
		assertTrue(text(card(activity, 0)).matches("\\d+♥\\|a 0\\|http://p.example/0.png"));
		// The search word must be sent UTF-8 percent-encoded, with its trailing space as %20
		// rather than +.
		assertTrue(Served.requests.stream().anyMatch(r -> r.startsWith(BAIDU + "?tn=") && r.contains("word=%E7%BE%8E%E5%A5%B3%20")));
		pull(activity, false);
		pull(activity, false);
		// Two loads of three items each take the count from 3 to 9, and the refresh below resets
		// it to 3. The logged pages are 1, 2, 1, 1 in order.
		assertEquals(9, count(activity));
		pull(activity, true);
		assertEquals(3, count(activity));
		assertEquals(List.of("1", "2", "1", "1"), pages(BAIDU));
		// A reply with a total but no imgs array must leave the three cards in place.
		Served.reply(BAIDU, "{\"imgtotal\":60}");
		pull(activity, false);
		assertEquals(3, count(activity));
	}

	@Test
	public void hotUsersBecomeAvatarCardsWithTheirFollowers() throws Exception {
		// followers_count 100%1$d gives 1000 and 1001. The link is cut from the description, which
		// leaves "fan 0 ".
		Served.reply(HOT, items(2, "{\"user\":{\"avatar_large\":\"http://p.example/%1$d.png\","
				+ "\"description\":\"fan %1$d http://t.cn\",\"followers_count\":100%1$d}}"));
		MeiziActivity activity = openScreen(1);
		assertEquals(2, count(activity));
		// The title is the follower count followed by "liked", and the tag is the large avatar.
		assertEquals("1000liked|fan 0 |http://p.example/0.png", text(card(activity, 0)));
		pull(activity, false);
		assertEquals(4, count(activity));
		pull(activity, true);
		assertEquals(2, count(activity));
		assertEquals(List.of("1", "2", "1"), pages(HOT));
	}

	@Test
	public void publicTimelineLoadsItsLastPartPageThenRestartsAtPageOne() throws Exception {
		// Two statuses per reply with total_number 40.
		Served.reply(PUBLIC, "{\"total_number\":40,\"statuses\":" + items(2,
				"{\"text\":\"status %1$d\",\"bmiddle_pic\":\"http://p.example/%1$d.png\",\"attitudes_count\":%1$d}") + "}");
		MeiziActivity activity = openScreen(2);
		// The title shows attitudes_count with a heart, which is 0 for the first status.
		assertEquals("0♥|status 0|http://p.example/0.png", text(card(activity, 0)));
		pull(activity, false);
		pull(activity, false);
		// After page 2 the screen asks for page 1 again rather than page 3, and it still appends,
		// so two loads give 6 cards.
		assertEquals(6, count(activity));
		pull(activity, true);
		assertEquals(2, count(activity));
		assertEquals(List.of("1", "2", "1", "1"), pages(PUBLIC));
	}

	@Test
	public void accountPhotosTakeThreePagesThenAnotherAccountAndAskAnotherOnAnEmptyReply() throws Exception {
		Served.reply(PHOTOS, "{\"total_number\":100,\"statuses\":" + items(1,
				"{\"text\":\"photo\",\"bmiddle_pic\":\"http://p.example/s.png\",\"original_pic\":\"http://p.example/b.png\"}") + "}");
		MeiziActivity activity = openScreen(3);
		// No like count appears before the heart, and the tag is original_pic, not bmiddle_pic.
		assertEquals("♥|photo|http://p.example/b.png", text(card(activity, 0)));
		pull(activity, false);
		pull(activity, false);
		pull(activity, false);
		// Three loads ask for pages 2 and 3 and then page 1 again, the move to another account.
		assertEquals(List.of("1", "2", "3", "1"), pages(PHOTOS));
		// The last photos request must carry one of the uids now in App.uids.
		assertTrue(Served.requests.stream().filter(r -> r.startsWith(PHOTOS)).reduce((a, b) -> b).get()
				.matches(".*uid=(" + String.join("|", App.uids) + ")&.*"));
		pull(activity, true);
		assertEquals(1, count(activity));
		// After an empty reply the screen asks another account straight away without ending the
		// refresh, so this uses pullUnanswered and waits for two more requests.
		Served.reply(PHOTOS, "{\"statuses\":[]}");
		pullUnanswered(activity, false);
		int asked = Served.requests.size();
		waitFor(() -> Served.requests.size() > asked + 1);
		// The retry starts again at page 1 and adds no card.
		assertEquals("1", pages(PHOTOS).get(pages(PHOTOS).size() - 1));
		assertEquals(1, count(activity));
		open(activity, 0); // the screen left goes on asking another account
		int left = Served.requests.size();
		// Even after the screen is left, at least two more photo requests must arrive.
		waitFor(() -> Served.requests.stream().skip(left).filter(r -> r.startsWith(PHOTOS)).count() > 1);
	}

	@Test
	public void galleryDropsTemplatesAndCompletesRelativeAddresses() throws Exception {
		for (String category : new String[] { "美媛馆", "欧美", "模特" }) {
			// Each category page holds a {url} template, a relative a.png and an absolute address.
			Served.reply("/gallery.example/tag/" + category, "<p><img src=\"{url}\"><img class=\"x\" src=\"a.png\">"
					+ "<img src='http://p.example/b.png'></p>");
		}
		MeiziActivity activity = openScreen(4);
		// The template is dropped, which leaves two cards. The relative a.png is completed with
		// the photos.example host, and the absolute address is kept as written.
		assertEquals(2, count(activity));
		assertTrue(text(card(activity, 0)).matches("\\d+♥\\|\\|http://photos.example/a.png"));
		assertEquals("http://p.example/b.png", card(activity, 1).getTag());
		// Gallery cards have no caption, so their description view is hidden.
		assertEquals(View.GONE, card(activity, 0).description.getVisibility());
	}

	@Test
	public void galleryShowsTheItemsOfEachFetchOnceWhenARefreshStartsDuringTheFirst() throws Exception {
		for (String category : new String[] { "美媛馆", "欧美", "模特" }) {
			Served.reply("/gallery.example/tag/" + category, "<img src=\"a.png\"><img src=\"b.png\">");
		}
		MeiziActivity activity = AppTest.launch();
		((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(4).performClick();
		// executePendingTransactions attaches the fragment without idling the looper, so the drag
		// below starts a refresh while the first fetch is still running.
		activity.getSupportFragmentManager().executePendingTransactions();
		Served.drag(activity.findViewById(R.id.rl_content), 10, 10, 0, 300);
		// Two images per fetch, so the first fetch and the refresh together must give exactly 4
		// items.
		waitFor(() -> count(activity) >= 4 && list(activity).getTranslationY() == 0);
		// The sleep and the idle give a late duplicate delivery time to appear before the count is
		// checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(4, count(activity));
		Set<String> likes = new HashSet<>();
		for (int i = 0; i < 4; i++) {
			// Cards are bound only when on screen, so each one is scrolled into view before its
			// title is read.
			list(activity).scrollToPosition(i);
			shadowOf(Looper.getMainLooper()).idle();
			likes.add(card(activity, i).title.getText().toString());
		}
		// Four different like titles are expected across the four cards.
		assertEquals(4, likes.size());
	}
}
