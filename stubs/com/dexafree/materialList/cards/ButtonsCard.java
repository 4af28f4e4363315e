// Stand-in for MaterialList (not served by any registry): what the cards with two buttons share.
package com.dexafree.materialList.cards;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.model.CardItemView;

public abstract class ButtonsCard extends j {
	private String leftText;
	private String rightText;
	private i leftListener;
	private i rightListener;
	private boolean divider;

	protected ButtonsCard(Context context) {
		super(context);
	}

	/** Sets the left button's text. */
	public void a(String text) {
		leftText = text;
	}

	/** Sets the right button's text. */
	public void b(String text) {
		rightText = text;
	}

	/** Sets the left button's listener. */
	public void a(i listener) {
		leftListener = listener;
	}

	/** Sets the right button's listener. */
	public void b(i listener) {
		rightListener = listener;
	}

	/** Shows the divider above the buttons. */
	public void b(boolean divider) {
		this.divider = divider;
	}

	@Override
	public void render(CardItemView view) {
		super.render(view);
		view.divider.setVisibility(divider ? View.VISIBLE : View.GONE);
		button(view.left, leftText, leftListener);
		button(view.right, rightText, rightListener);
	}
}
