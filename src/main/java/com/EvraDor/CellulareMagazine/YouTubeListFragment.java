/*
 * Lists stored YouTube entries. onCreate starts a CursorLoader for rows whose service equals
 * TutListDatabase.YOUTUBE, newest date first, and the resulting cursor is bound through
 * EventCursorAdapter. A click re-queries that one row by id and hands its url, title, date, text
 * and image_url to the host activity. onAttach checks that the host implements
 * OnTutSelectedListener, and an empty result triggers the host's update().
 */
package com.EvraDor.CellulareMagazine;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.EvraDor.CellulareMagazine.data.TutListDatabase;
import com.EvraDor.CellulareMagazine.data.TutListProvider;
import com.actionbarsherlock.app.SherlockListFragment;

public class YouTubeListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private int mNum = 0;
	private OnTutSelectedListener tutSelectedListener;
	private static final int TUTORIAL_LIST_LOADER = 0x01;
	/** The adapter that supports the binding of the news service to the view */
	private EventCursorAdapter adapter;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Travels to onCreateLoader inside the args bundle under "num" rather than being read from
		// the field.
		mNum = TutListDatabase.YOUTUBE;
	
		String[] uiBindFrom = { "title", "text", "date", "category" };

		Bundle args = new Bundle();
		args.putInt("num", mNum);
				
		getLoaderManager().initLoader(TUTORIAL_LIST_LOADER, args, this);

		// The adapter starts with a null cursor until onLoadFinished supplies one. uiBindFrom maps
		// by position: title to titleTxt, text to sommarioTxt, date to dataTxt, category to
		// categoriaTxt.
		adapter = new EventCursorAdapter(getActivity().getApplicationContext(), R.layout.youtube_item_layout, null, uiBindFrom, new int[] { R.id.titleTxt, R.id.sommarioTxt, R.id.dataTxt, R.id.categoriaTxt });

		setListAdapter(adapter);
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		String [] projection = new String [] {
			"url",
			"title",
			"image_url",
			"date",
			"text"
			
		};
		
		// id is the row's _id, which the list gets from the loader projection. The getString
		// indices below follow this projection's order, so reordering it changes which value goes
		// where.
		Cursor tutorialCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(TutListProvider.CONTENT_URI, String.valueOf(id)), projection, null, null, null);
		
		// If no row matches the id, no callback fires. The cursor is closed and the item checked
		// either way.
		if (tutorialCursor.moveToFirst()) {
			String url = tutorialCursor.getString(0);
			String title = tutorialCursor.getString(1);
			String img_addr = tutorialCursor.getString(2);
			String data = tutorialCursor.getString(3);
			String text = tutorialCursor.getString(4);
			
			tutSelectedListener.onTutSelected(url, title, data, text, img_addr);			
		}
		
		tutorialCursor.close();
		// Single choice mode, set in onActivityCreated, keeps only this row checked.
		l.setItemChecked(position, true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ListView lv = getListView();
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// Set the empty text to display when the list is empty
		setEmptyText(getResources().getText(R.string.empty_list_label));

	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host that does not implement the interface fails here with a message naming the
			// activity.
			tutSelectedListener = (OnTutSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnTutSelectedListener");
		}
	}

	/**
	 * Interface implemented by its creator activity in order to handle clicks.
	 */
	public interface OnTutSelectedListener {
		public void onTutSelected (String link, String title, String data, String text, String imageAddress);
		public void update();
	}
	
	
	/**
	 * Loads all the items of the requested service and their data
	 */

	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	
		String[] projection = new String[] {
				"_id",
				"title",
				"text",
				"date",
				"image_url",
				"service",
				"category"
			};

			// With N = TutListDatabase.YOUTUBE the selection becomes "service = " followed by that
			// number, and "date desc" puts the newest entries first.
			int N = args.getInt("num");
			String select = "service = " + N;
			String sort = "date desc";

			CursorLoader cursorLoader = new CursorLoader(getActivity(),
					TutListProvider.CONTENT_URI,
					projection,
					select,
					null,
					sort);
			return cursorLoader;
	}

	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
		
		if (adapter.isEmpty()) {
			// Fires on every finished load that returns zero rows, including reloads after the
			// data changes.
			tutSelectedListener.update();
		}
		
	}
	
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader's cursor is released.
		adapter.swapCursor(null);
	}
}
