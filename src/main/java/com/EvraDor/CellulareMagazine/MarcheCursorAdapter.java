package com.EvraDor.CellulareMagazine;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row adapter for the brand list: SimpleCursorAdapter binds name and category, and the picked
 * row is highlighted.
 */
public class MarcheCursorAdapter extends SimpleCursorAdapter {

	/** Position of the highlighted row, -1 for none. */
	private int selected = -1;

	public MarcheCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, FLAG_REGISTER_CONTENT_OBSERVER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.singleItemLayout).setBackgroundColor(
				position == selected ? Color.WHITE : 0xFFF9F9F9);
		return row;
	}

	public void setSelected(int i) {
		selected = i;
	}
}
