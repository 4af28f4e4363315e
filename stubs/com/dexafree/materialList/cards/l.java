// Stand-in for MaterialList (not served by any registry): a welcome card: title, subtitle, description and one button on a
// background colour.
package com.dexafree.materialList.cards;

import android.content.Context;

import com.dexafree.materialList.model.CardItemView;

public class l extends j {
	private String subtitle;
	private String buttonText;
	private i listener;
	private int background;

	public l(Context context) {
		super(context);
	}

	/** Sets the subtitle. */
	public void a(String subtitle) {
		this.subtitle = subtitle;
	}

	/** Sets the button's text. */
	public void b(String text) {
		buttonText = text;
	}

	/** Sets the button's listener. */
	public void a(i listener) {
		this.listener = listener;
	}

	/** Sets the background colour resource. */
	public void b(int colorRes) {
		background = colorRes;
	}

	@Override
	public void render(CardItemView view) {
		super.render(view);
		show(view.subtitle, subtitle);
		button(view.left, buttonText, listener);
		if (background != 0) {
			view.setBackgroundColor(context.getResources().getColor(background));
		}
	}
}
