// Stand-in for MaterialList (not served by any registry): the list of cards. A card that is dismissible leaves it when
// swiped sideways past a third of the list's width.
package com.dexafree.materialList.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.a.c;
import com.dexafree.materialList.a.d;
import com.dexafree.materialList.model.CardItemView;
import com.dexafree.materialList.model.a_2;

import java.util.ArrayList;
import java.util.List;

public class MaterialListView extends RecyclerView {
	private final List<a_2> cards = new ArrayList<>();
	private c onDismissCallback;
	private final Adapter<ViewHolder> adapter = new Adapter<ViewHolder>() {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(new CardItemView(parent.getContext())) {
			};
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			a_2 card = cards.get(position);
			card.render((CardItemView) holder.itemView);
			holder.itemView.setTag(card.getTag());
			holder.itemView.setTranslationX(0);
		}

		@Override
		public int getItemCount() {
			return cards.size();
		}
	};

	public MaterialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
		setAdapter(adapter);
		super.addOnItemTouchListener(new SimpleOnItemTouchListener() {
			private float downX, downY;
			private View swiped;

			@Override
			public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent e) {
				if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
					downX = e.getX();
					downY = e.getY();
					swiped = findChildViewUnder(downX, downY);
					return false;
				}
				int position = swiped == null ? NO_POSITION : getChildAdapterPosition(swiped);
				if (position == NO_POSITION || !cards.get(position).isDismissible()) {
					return false;
				}
				float dx = e.getX() - downX;
				boolean sideways = Math.abs(dx) > 2 * Math.abs(e.getY() - downY);
				swiped.setTranslationX(sideways ? dx : 0);
				if (e.getActionMasked() == MotionEvent.ACTION_UP && sideways
						&& Math.abs(dx) > getWidth() / 3) {
					swiped = null;
					a_2 card = cards.remove(position);
					adapter.notifyItemRemoved(position);
					if (onDismissCallback != null) {
						onDismissCallback.onDismiss(card, position);
					}
				}
				return false;
			}
		});
	}

	public void add(a_2 card) {
		cards.add(card);
		adapter.notifyItemInserted(cards.size() - 1);
	}

	public void addAtStart(a_2 card) {
		cards.add(0, card);
		adapter.notifyItemInserted(0);
		scrollToPosition(0);
	}

	public void remove(a_2 card) {
		int position = cards.indexOf(card);
		if (position >= 0) {
			cards.remove(position);
			adapter.notifyItemRemoved(position);
		}
	}

	public void clear() {
		cards.clear();
		adapter.notifyDataSetChanged();
	}

	public void setOnDismissCallback(c callback) {
		onDismissCallback = callback;
	}

	public void addOnItemTouchListener(d.a_2 listener) {
		addOnItemTouchListener(new d(getContext(), this, listener));
	}
}
