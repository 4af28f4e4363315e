// Stand-in for MaterialList (not served by any registry): the view of one card: a picture, texts, a list and two buttons,
// each shown only when its card uses it. Its tag is the card's tag.
package com.dexafree.materialList.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CardItemView extends LinearLayout {
	public final ImageView image;
	public final TextView title;
	public final TextView subtitle;
	public final TextView description;
	public final ListView list;
	public final View divider;
	public final Button left;
	public final Button right;

	public CardItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(16, 16, 16, 16);
		image = new ImageView(context);
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		title = text(context, 20);
		subtitle = text(context, 16);
		description = text(context, 14);
		list = new ListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 300));
		divider = new View(context);
		divider.setBackgroundColor(Color.LTGRAY);
		addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
		LinearLayout buttons = new LinearLayout(context);
		left = new Button(context);
		right = new Button(context);
		buttons.addView(left);
		buttons.addView(right);
		addView(buttons);
	}

	private TextView text(Context context, int size) {
		TextView view = new TextView(context);
		view.setTextSize(size);
		view.setTextColor(Color.DKGRAY);
		addView(view);
		return view;
	}

	/** Hides every part, for a card to show the ones it uses. */
	public void reset() {
		for (View part : new View[] { image, title, subtitle, description, list, divider, left,
				right }) {
			part.setVisibility(GONE);
		}
		left.setOnClickListener(null);
		right.setOnClickListener(null);
		setBackgroundColor(Color.WHITE);
		left.setTextColor(Color.BLACK);
		right.setTextColor(Color.BLACK);
	}
}
