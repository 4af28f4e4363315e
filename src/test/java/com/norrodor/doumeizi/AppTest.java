/*
 * Robolectric tests of the whole app against the local Served server. serve registers replies for
 * the uid, profile, image search and account photo requests, and start launches MeiziActivity and
 * waits for the first list to fill. The tests then click, scroll and drag. They check the views,
 * the started intents, the stored token and user, and the request log in Served.requests.
 * ScreensTest reuses launch, start, list and open from here.
 */
package com.norrodor.doumeizi;

import static com.norrodor.doumeizi.Served.drag;
import static com.norrodor.doumeizi.Served.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dexafree.materialList.model.CardItemView;
import com.dexafree.materialList.view.MaterialListView;
import com.norrodor.doumeizi.fragment.BaiduImagesFragment2;
import com.norrodor.doumeizi.fragment.HotWeiboImagesFragment;
import com.norrodor.doumeizi.fragment.LegFragment;
import com.norrodor.doumeizi.fragment.PublicWeiboImagesFragment;
import com.norrodor.doumeizi.fragment.SexImagesFragment;
import com.norrodor.doumeizi.fragment.WeiboImagesFragment;
import com.norrodor.doumeizi.wxapi.WXEntryActivity;
import com.norrodor.uitl.AccessTokenKeeper;
import com.norrodor.uitl.Constants;
import com.norrodor.uitl.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import ui.screen.capture.interfaces.ScreenshotSource;

/** The start, the menu, the header, a card's tap and swipe, the update check and WeChat. */
@RunWith(StubbedRunner.class)
public class AppTest {
	/**
	 * The big picture of the first search item; the first card carries it as its tag.
	 */
	static final String BIG = "http://photos.example/big0.png";

	@Before
	public void serve() throws Exception {
		Served.start();
		// The uid 42 in this reply flows into the profile request that the first test checks.
		Served.reply("/api.weibo.com/2/account/get_uid.json", "{\"uid\":42}");
		Served.reply("/api.weibo.com/2/users/show.json", "{\"id\":42,\"screen_name\":\"Ann\"}");
		// Twelve items, big0 to big11. Each title is wrapped in a strong tag that the screen must
		// strip, so "<strong>title</strong> 0" shows as "title 0".
		StringBuilder imgs = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			imgs.append(i == 0 ? "" : ",").append("{\"thumbURL\":\"http://photos.example/t").append(i)
					.append(".png\",\"objURL\":\"http://photos.example/big").append(i)
					.append(".png\",\"fromPageTitle\":\"<strong>title</strong> ").append(i).append("\"}");
		}
		// imgtotal is 60, more than the 12 items sent, so more pages remain available.
		Served.reply("/image.baidu.com/i", "{\"imgtotal\":60,\"imgs\":[" + imgs + "]}");
		Served.reply("/api.weibo.com/2/place/users/photos.json", "{\"statuses\":[{\"text\":\"t\"}]}");
	}

	static MeiziActivity start() throws InterruptedException {
		MeiziActivity activity = launch();
		// The list is inflated only once the first fragment is attached, and its items arrive from
		// another thread, so the test polls until both are true.
		waitFor(() -> list(activity) != null && list(activity).getChildCount() > 0);
		return activity;
	}

	static MeiziActivity launch() {
		// setup runs create, start, resume and visible, so onCreate has signed in and opened
		// screen 0 before this returns.
		return Robolectric.buildActivity(MeiziActivity.class).setup().get();
	}

	static MaterialListView list(MeiziActivity activity) {
		return (MaterialListView) activity.findViewById(R.id.material_listview);
	}

	static void open(MeiziActivity activity, int entry) {
		((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(entry).performClick();
		// Idling the main looper runs the fragment transaction that show committed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the first stored user straight from the database file as "id screen_name", for example
	 * "42 Ann". Returns null before the table exists or while it is empty.
	 */
	public static String savedUser(Context context) {
		String path = context.getDatabasePath(Constants.DBNAME).getPath();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = db.rawQuery("SELECT id, screen_name FROM WeiboUser", null)) {
			return cursor.moveToFirst() ? cursor.getLong(0) + " " + cursor.getString(1) : null;
		} catch (RuntimeException noTableYet) {
			return null;
		}
	}

	@Test
	public void startSignsInKeepsTheProfileAndShowsTheFirstScreen() throws Exception {
		MeiziActivity activity = start();
		String token = AccessTokenKeeper.readAccessToken(activity).d();
		assertTrue(token.startsWith(Constants.APP_KEY));
		waitFor(() -> savedUser(activity) != null);
		assertEquals("42 Ann", savedUser(activity));
		// The profile request must carry uid 42 from the uid reply first and end with the kept
		// token as access_token.
		assertTrue(Served.requests.stream().anyMatch(r -> r.startsWith("/api.weibo.com/2/users/show.json?uid=42&")
				&& r.endsWith("access_token=" + token)));
		assertEquals(6, ((ViewGroup) activity.findViewById(R.id.menu)).getChildCount());
		CardItemView first = (CardItemView) list(activity).getChildAt(0);
		// The description is the first title with its tag removed, and the tag is the big picture,
		// not the thumbnail.
		assertEquals("title 0", first.description.getText().toString());
		assertEquals(BIG, first.getTag());
	}

	@Test
	public void menuOpensEachScreenOverTheCaptureOfTheOneLeft() throws Exception {
		MeiziActivity activity = start();
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menu);
		menu.getChildAt(1).performClick();
		// Screen 1 is left before it has drawn, so its capture is empty, and show must cope with
		// that.
		menu.getChildAt(0).performClick(); // leaves a screen not drawn yet
		shadowOf(Looper.getMainLooper()).idle();
		// The expected classes for entries 1 to 5 and then 0, the order in which (i + 1) % 6
		// visits them.
		Class<?>[] screens = { HotWeiboImagesFragment.class, PublicWeiboImagesFragment.class,
				WeiboImagesFragment.class, SexImagesFragment.class, LegFragment.class,
				BaiduImagesFragment2.class };
		ImageView screenshot = (ImageView) activity.findViewById(R.id.screenshot);
		Fragment left = null;
		for (int i = 0; i < screens.length; i++) {
			open(activity, (i + 1) % 6);
			Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			assertEquals(screens[i], shown.getClass());
			// Only these two screens are checked: leaving them must put the same bitmap object
			// into the screenshot view.
			if (left instanceof HotWeiboImagesFragment || left instanceof LegFragment) {
				Bitmap capture = ((ScreenshotSource) left).getBitmap();
				assertNotNull(capture);
				assertSame(capture, ((BitmapDrawable) screenshot.getDrawable()).getBitmap());
			}
			left = shown;
			// Advancing 20 ms lets a frame draw the new screen, so it has a picture to capture
			// when it is left.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: it is drawn
		}
	}

	@Test
	public void scrollingDownHidesTheHeaderAndUpShowsIt() throws Exception {
		MeiziActivity activity = start();
		View header = activity.findViewById(R.id.header);
		// 100 px down must hide the header and 100 px up must show it again; both are well past
		// HidingScrollListener's 20 px threshold.
		list(activity).scrollBy(0, 100);
		assertEquals(View.GONE, header.getVisibility());
		list(activity).scrollBy(0, -100);
		assertEquals(View.VISIBLE, header.getVisibility());
	}

	@Test
	public void tappingACardShowsItsBigPictureKeptInTheCache() throws Exception {
		// External storage is reported as mounted so the cache file can be written. The last
		// assertion checks that the whole download landed in that file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] png = Files.readAllBytes(Paths.get("stubs/data/photos.example/pink.png"));
		Served.reply("/photos.example/big0.png", 200, png);
		MeiziActivity activity = start();
		View card = list(activity).getChildAt(0);
		// A drag of zero distance from the card's center acts as a tap.
		drag(list(activity), card.getWidth() / 2f, card.getHeight() / 2f, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageScaleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(BIG, intent.getStringExtra("filePath"));
		// The intent from the tap is replayed into a new ImageScaleActivity, which downloads
		// big0.png from Served.
		ImageScaleActivity scale = Robolectric.buildActivity(ImageScaleActivity.class, intent).setup().get();
		ImageView image = (ImageView) scale.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);
		// The shown drawable must have the pixel width of the served pink.png, which shows the
		// download was decoded and displayed.
		assertEquals(64, image.getDrawable().getIntrinsicWidth());
		assertEquals(png.length, FileUtil.getCacheFile(BIG).length());
	}

	@Test
	public void swipingACardSidewaysRemovesIt() throws Exception {
		MeiziActivity activity = start();
		MaterialListView list = list(activity);
		View card = list.getChildAt(0);
		// Dragging 60% of the list width from near the left edge swipes the first card away. The
		// 12 items become 11, and "title 1" moves to the top.
		drag(list, 10, card.getHeight() / 2f, list.getWidth() * 0.6f, 0);
		assertEquals(11, list.getAdapter().getItemCount());
		assertEquals("title 1", ((CardItemView) list.findViewHolderForAdapterPosition(0).itemView)
				.description.getText().toString());
	}

	@Test
	public void checkForUpdateOffersANewerVersionAndSaysWhenThereIsNone() throws Exception {
		MeiziActivity activity = start();
		// Entry 5 opens LegFragment, whose layout holds the update check view.
		open(activity, 5);
		View check = activity.findViewById(R.id.ll_check_update);
		// checkUpdate shows the dialog only for a versionCode above the installed one and the
		// toast otherwise. Code 2 gives the dialog here and code 1 gives the toast below, so the
		// installed versionCode is 1.
		Served.reply("/config.example/json/version.json",
				"{\"versionCode\":2,\"versionName\":\"2.0\",\"url\":\"http://config.example/app.apk\"}");
		check.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The download button starts a view intent whose data is the url from the reply.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://config.example/app.apk",
				shadowOf(activity).getNextStartedActivity().getDataString());

		Served.reply("/config.example/json/version.json", "{\"versionCode\":1}");
		check.performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// With no active network, the request helper shows the network error toast and sends
		// nothing, which the unchanged request count proves.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		int asked = Served.requests.size();
		check.performClick();
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, Served.requests.size());
	}

	@Test
	public void weChatsCallbackFinishes() {
		// WXEntryActivity must finish on its own even when started with an empty intent.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		assertTrue(entry.isFinishing());
	}
}
