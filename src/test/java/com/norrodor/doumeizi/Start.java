/*
 * Builds the launch activity through setup, then polls until the card list has children, and
 * prints each menu label followed by each card on screen. The polling loop looks the list up again
 * on every round, because it can still be null right after setup. The printing only reads the
 * views that the loop left in place.
 */
package com.norrodor.doumeizi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start (README): the app under Robolectric from MeiziActivity, with the stand-in server
 * answering, printing what its first screen shows.
 */
@RunWith(StubbedRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		MeiziActivity activity = Robolectric.buildActivity(MeiziActivity.class).setup().get();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.material_listview);
		// The loop runs up to 200 rounds of 100 ms of looper time plus a 50 ms real sleep, which
		// lets loading threads run. If no card appears, nothing fails; the printout just lists no
		// cards.
		for (int i = 0; i < 200 && (list == null || list.getChildCount() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			list = (RecyclerView) activity.findViewById(R.id.material_listview);
		}
		// Every child of the menu is cast to TextView, so any other kind of view there throws.
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menu);
		System.out.println("Menu:");
		for (int i = 0; i < menu.getChildCount(); i++) {
			System.out.println("  " + ((TextView) menu.getChildAt(i)).getText());
		}
		System.out.println("Cards shown:");
		// The null check covers a list that never appeared while waiting.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			System.out.println("  " + describe((ViewGroup) list.getChildAt(i)));
		}
	}

	/**
	 * Joins a card's visible text views, then its tag. For example, a visible title "A" and
	 * description "B" give "A | B | tag: …".
	 */
	private static String describe(ViewGroup card) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < card.getChildCount(); i++) {
			View part = card.getChildAt(i);
			// Hidden text views are skipped, so a card prints only what it actually shows.
			if (part instanceof TextView && part.getVisibility() == View.VISIBLE) {
				sb.append(((TextView) part).getText()).append(" | ");
			}
		}
		return sb.append("tag: ").append(card.getTag()).toString();
	}
}
