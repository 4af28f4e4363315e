// Stand-in for MaterialList (not served by any registry): a picture card with a title and no description.
package com.dexafree.materialList.cards;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.model.CardItemView;

public class g extends j {

	public g(Context context) {
		super(context);
	}

	@Override
	public void render(CardItemView view) {
		super.render(view);
		view.description.setVisibility(View.GONE);
	}
}
