// Stand-in for MaterialList (not served by any registry): a card holding a list.
package com.dexafree.materialList.cards;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.dexafree.materialList.model.CardItemView;

public class d extends j {
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener listener;

	public d(Context context) {
		super(context);
	}

	public void a(ListAdapter adapter) {
		this.adapter = adapter;
	}

	public void a(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void render(CardItemView view) {
		super.render(view);
		view.list.setVisibility(View.VISIBLE);
		view.list.setAdapter(adapter);
		view.list.setOnItemClickListener(listener);
	}
}
