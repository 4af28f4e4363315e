// Stand-in for MaterialList (not served by any registry): a card of the list.
package com.dexafree.materialList.model;

public abstract class a_2 {
	private Object tag;
	private boolean dismissible;

	/** Sets the tag the list hands to this card's view. */
	public void a(Object tag) {
		this.tag = tag;
	}

	/** Makes this card dismissible by a swipe. */
	public void c(boolean dismissible) {
		this.dismissible = dismissible;
	}

	public Object getTag() {
		return tag;
	}

	public boolean isDismissible() {
		return dismissible;
	}

	/** Shows this card in the view. */
	public abstract void render(CardItemView view);
}
