package com.EvraDor.CellulareMagazine;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Row adapter for the spec sheets: drawn like the news rows (image downloaded, summary
 * shortened, picked row highlighted), without the date, which sheets don't have.
 */
public class SchedeCursorAdapter extends EventCursorAdapter {

	public SchedeCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.dataTxt).setVisibility(View.GONE);
		return row;
	}

	/**
	 * The image column holds an address, which EventCursorAdapter downloads.
	 */
	@Override
	public void setViewImage(ImageView v, String value) {
	}
}
