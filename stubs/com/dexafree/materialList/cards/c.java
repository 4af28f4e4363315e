// Stand-in for MaterialList (not served by any registry): a picture card with two buttons.
package com.dexafree.materialList.cards;

import android.content.Context;

public class c extends ButtonsCard {

	public c(Context context) {
		super(context);
	}
}
