/*
 * Widens the spec sheet viewer so a gallery item also shows date and category; onCreateView
 * reveals both views and keeps the category one, which the six-argument updateContet fills.
 */
package com.EvraDor.CellulareMagazine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one gallery item like a spec sheet, with its date and its category as well.
 */
public class GalleryViewerFragment extends SchedaViewerFragment {

	private TextView category;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		layout.findViewById(R.id.dataNews).setVisibility(View.VISIBLE);
		category = (TextView) layout.findViewById(R.id.categoriaNews);
		category.setVisibility(View.VISIBLE);
		return layout;
	}

	public void updateContet(String title, String data, String text, String img_addr, String url,
			String category) {
		updateContet(title, data, text, img_addr, url);
		// Before onCreateView the field is still null, so an early call fills only the sheet's
		// fields.
		if (this.category != null) {
			this.category.setText(category.toUpperCase());
		}
	}
}
