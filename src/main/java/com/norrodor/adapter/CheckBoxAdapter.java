package com.norrodor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

/**
 * A list of texts, each in a row with its own check box.
 */
public class CheckBoxAdapter extends ArrayAdapter<String> {

	public CheckBoxAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView
				: new CheckBox(getContext());
		box.setText(getItem(position));
		return box;
	}
}
