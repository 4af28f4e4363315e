// Stand-in for MaterialList (not served by any registry): a card with two buttons in a colour of their own.
package com.dexafree.materialList.cards;

import android.content.Context;

import com.dexafree.materialList.model.CardItemView;

public class a_2 extends ButtonsCard {
	private int textColor;

	public a_2(Context context) {
		super(context);
	}

	/** Sets the colour resource of the buttons' text. */
	public void g(int colorRes) {
		textColor = colorRes;
	}

	@Override
	public void render(CardItemView view) {
		super.render(view);
		if (textColor != 0) {
			int color = context.getResources().getColor(textColor);
			view.left.setTextColor(color);
			view.right.setTextColor(color);
		}
	}
}
