// Stand-in for MaterialList (not served by any registry): a card with a big picture, a title and a description.
package com.dexafree.materialList.cards;

import android.content.Context;

public class f extends j {

	public f(Context context) {
		super(context);
	}
}
