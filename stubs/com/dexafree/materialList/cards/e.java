// Stand-in for MaterialList (not served by any registry): a picture card with two buttons.
package com.dexafree.materialList.cards;

import android.content.Context;

public class e extends ButtonsCard {

	public e(Context context) {
		super(context);
	}
}
