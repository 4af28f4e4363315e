/*
 * Hosts the main screen. onCreate adds one menu button per title in R.array.menu, signs in when no
 * token is kept, and then opens screen 0. show swaps the content frame to the chosen screen and
 * creates each screen at most once, caching it in screens. Before the swap it puts a capture of
 * the screen being left into the screenshot view. hideViews and showViews are static and do
 * nothing while header is null, so they can be called before onCreate has run.
 */
package com.norrodor.doumeizi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrodor.doumeizi.fragment.BaiduImagesFragment2;
import com.norrodor.doumeizi.fragment.HotWeiboImagesFragment;
import com.norrodor.doumeizi.fragment.LegFragment;
import com.norrodor.doumeizi.fragment.PublicWeiboImagesFragment;
import com.norrodor.doumeizi.fragment.SexImagesFragment;
import com.norrodor.doumeizi.fragment.WeiboImagesFragment;
import com.norrodor.uitl.AccessTokenKeeper;
import com.norrodor.uitl.Constants;
import com.norrodor.uitl.WeiboGetPhotos;
import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.auth.WeiboAuth;

import ui.screen.capture.interfaces.ScreenshotSource;

/**
 * The start: a header with the menu of the six screens above the screen shown, and the shared
 * loading view. Without a kept token it signs in first.
 */
public class MeiziActivity extends FragmentActivity {
	/**
	 * Public and static, so each onCreate replaces it with the view of the newest activity.
	 */
	public static View loading;
	private static View header;

	private ImageView screenshot;
	private ScreenshotSource current;
	/** Each screen once opened, so that leaving it again shows its last capture. */
	private final Fragment[] screens = new Fragment[6];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meizi);
		header = findViewById(R.id.header);
		loading = findViewById(R.id.loading);
		screenshot = (ImageView) findViewById(R.id.screenshot);
		LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
		String[] titles = getResources().getStringArray(R.array.menu);
		for (int i = 0; i < titles.length; i++) {
			// The loop variable changes, so the listener keeps its own final copy of the index.
			final int screen = i;
			Button entry = new Button(this);
			entry.setText(titles[i]);
			entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show(screen);
				}
			});
			menu.addView(entry);
		}
		// readAccessToken returns null until a token has been written, so signing in happens only
		// while no token is kept.
		if (AccessTokenKeeper.readAccessToken(this) == null) {
			signIn();
		}
		show(0);
	}

	/** Signs in, keeps the token, then fetches the user's uid and with it the user's profile. */
	private void signIn() {
		// The token is kept before the uid request, so a later start skips signing in even if that
		// request fails.
		a_2 token = WeiboAuth.authorize(Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
		AccessTokenKeeper.writeAccessToken(this, token);
		final String accessToken = token.d();
		WeiboGetPhotos.getUserUID(accessToken, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The uid arrives in the message data under "UID". A missing or empty uid skips
				// the profile request.
				String uid = msg.getData().getString("UID");
				if (uid != null && !uid.isEmpty()) {
					// The profile is stored by getUserInfor itself; AppTest reads it back from the
					// WeiboUser table.
					WeiboGetPhotos.getUserInfor(uid, accessToken, new Handler());
				}
			}
		});
	}

	/** Opens a screen of the menu, over the picture of the one it replaces. */
	void show(int screen) {
		// Tapping the entry of the screen already shown does nothing. Without this check the same
		// fragment would be captured and then replaced by itself.
		if (current != null && current == screens[screen]) {
			return;
		}
		if (current != null) {
			// The capture is taken before replace, while the leaving fragment still has its views.
			current.takeScreenShot();
			Bitmap bitmap = current.getBitmap();
			// A screen that has not drawn yet can give no bitmap, and then the earlier picture
			// stays.
			if (bitmap != null) {
				screenshot.setImageBitmap(bitmap);
			}
		}
		// Reusing the cached fragment keeps its state and its capture across visits.
		Fragment fragment = screens[screen] != null ? screens[screen] : newScreen(screen);
		screens[screen] = fragment;
		// Every fragment from newScreen must implement ScreenshotSource, or this cast throws.
		current = (ScreenshotSource) fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.commit();
		// The header may have been hidden by scrolling on the earlier screen, so it is shown again
		// on each switch.
		showViews();
	}

	/**
	 * Maps a menu index to its screen. Every index from 5 up gives the LegFragment screen.
	 */
	private static Fragment newScreen(int screen) {
		switch (screen) {
		case 0:
			return BaiduImagesFragment2.newInstance(R.drawable.photo);
		case 1:
			return HotWeiboImagesFragment.newInstance(R.drawable.photo);
		case 2:
			return PublicWeiboImagesFragment.newInstance(R.drawable.photo);
		case 3:
			return WeiboImagesFragment.newInstance(R.drawable.photo);
		case 4:
			return SexImagesFragment.newInstance(R.drawable.photo);
		default:
			return LegFragment.newInstance(R.drawable.dog);
		}
	}

	public static void hideViews() {
		if (header != null) {
			header.setVisibility(View.GONE);
		}
	}

	public static void showViews() {
		if (header != null) {
			header.setVisibility(View.VISIBLE);
		}
	}
}
