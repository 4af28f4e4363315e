// Stand-in for MaterialList (not served by any registry): tells its listener of a tap or a long press on a card.
package com.dexafree.materialList.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dexafree.materialList.model.CardItemView;

public class d extends RecyclerView.SimpleOnItemTouchListener {

	public interface a_2 {

		void onItemClick(CardItemView view, int position);

		void onItemLongClick(CardItemView view, int position);
	}

	private final GestureDetector detector;
	private final a_2 listener;

	public d(Context context, final RecyclerView list, final a_2 listener) {
		this.listener = listener;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = list.findChildViewUnder(e.getX(), e.getY());
				if (child instanceof CardItemView) {
					listener.onItemLongClick((CardItemView) child, list.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent e) {
		View child = list.findChildViewUnder(e.getX(), e.getY());
		if (detector.onTouchEvent(e) && child instanceof CardItemView) {
			listener.onItemClick((CardItemView) child, list.getChildAdapterPosition(child));
		}
		return false;
	}
}
