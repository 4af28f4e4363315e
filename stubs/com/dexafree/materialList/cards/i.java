// Stand-in for MaterialList (not served by any registry): the listener of a card's button.
package com.dexafree.materialList.cards;

import android.view.View;

import com.dexafree.materialList.model.a_2;

public interface i {

	void onButtonPressedListener(View view, a_2 card);
}
