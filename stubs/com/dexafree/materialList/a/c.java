// Stand-in for MaterialList (not served by any registry): told when a card is swiped away.
package com.dexafree.materialList.a;

import com.dexafree.materialList.model.a_2;

public interface c {

	void onDismiss(a_2 card, int position);
}
