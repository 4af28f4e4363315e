// Stand-in for MaterialList (not served by any registry): a card with a title, a description and a picture from an address
// or a drawable.
package com.dexafree.materialList.cards;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dexafree.materialList.model.CardItemView;
import com.dexafree.materialList.model.a_2;
import com.squareup.picasso.Picasso;

public abstract class j extends a_2 {
	protected final Context context;
	private String title;
	private String description;
	private String imageUrl;
	private int drawable;

	protected j(Context context) {
		this.context = context;
	}

	/** Sets the title. */
	public void c(String title) {
		this.title = title;
	}

	/** Sets the description. */
	public void d(String description) {
		this.description = description;
	}

	/** Sets the picture from an address. */
	public void e(String url) {
		this.imageUrl = url;
	}

	/** Sets the picture from a drawable. */
	public void l(int drawable) {
		this.drawable = drawable;
	}

	/** @return the title */
	public String l() {
		return title;
	}

	@Override
	public void render(CardItemView view) {
		view.reset();
		show(view.title, title);
		show(view.description, description);
		Picasso picasso = Picasso.with(context);
		picasso.cancelRequest(view.image);
		if (imageUrl != null && !imageUrl.isEmpty()) {
			view.image.setVisibility(View.VISIBLE);
			picasso.load(imageUrl).into(view.image);
		} else if (drawable != 0) {
			view.image.setVisibility(View.VISIBLE);
			view.image.setImageResource(drawable);
		}
	}

	static void show(TextView view, String text) {
		if (text != null) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	/** Shows a button with its text, pressing it tells the listener. */
	void button(Button button, String text, final i listener) {
		if (text == null && listener == null) {
			return;
		}
		show(button, text);
		button.setVisibility(View.VISIBLE);
		if (listener != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onButtonPressedListener(v, j.this);
				}
			});
		}
	}
}
