/*
 * Loads gallery rows from the content provider with a CursorLoader and shows them, newest first,
 * through GalleryCursorAdapter. A click queries the clicked row again by its id to get the full
 * fields, passes them to the host through OnTutSelectedListener, then marks the row as selected.
 * When a load finishes and a viewer fragment is in the layout, the first row is selected
 * automatically; an empty result calls the host's update instead. The host must implement the
 * listener, and onAttach checks this.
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

public class GalleryListFragment extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private static final int TUTORIAL_LIST_LOADER = 1;

	private OnTutSelectedListener tutSelectedListener;

	private int mNum = 0;
	
	private GalleryCursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This service value picks which rows load: it travels in the num argument and becomes the
		// selection in onCreateLoader.
		mNum = TutListDatabase.GALLERY;
		
		// Each column pairs by index with the view ID at the same place in the to array.
		String[] uiBindFrom = { "title", "text", 
				"date", "category"};  

		Bundle args = new Bundle();
		args.putInt("num", mNum);
		getLoaderManager().initLoader(TUTORIAL_LIST_LOADER, args, this);
		// Starts with no cursor; onLoadFinished swaps in the loaded one.
		adapter = new GalleryCursorAdapter(
				getActivity().getApplicationContext(),//Your Context  
				R.layout.item_layout, //Layout for a single row  
				null, //Your cursor  
				uiBindFrom, //An array of which columns to return  
				new int[] { R.id.titleTxt, R.id.sommarioTxt, 
						R.id.dataTxt, R.id.categoriaTxt }); //View IDs which will have the respective column contents inserted  
		
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// First we get the cursor for the item selected
		String[] projection = { "url", "title",
				"image_url", "date", 
				"text", "category"};

		// Appending the id to the provider URI fetches just that row, with the columns the
		// listener needs.
		Cursor tutorialCursor = getActivity().getContentResolver().query(
				Uri.withAppendedPath(TutListProvider.CONTENT_URI,
						String.valueOf(id)), projection, null, null, null);

		// Next call the OnTutSelectedListener.onTutSelected()
		if (tutorialCursor.moveToFirst()) {
			// Indexes 0 to 5 follow the order of the projection above.
			String url = tutorialCursor.getString(0);
			String title = tutorialCursor.getString(1);
			String img_addr = tutorialCursor.getString(2);
			String data = tutorialCursor.getString(3);
			String text = tutorialCursor.getString(4);
			String category = tutorialCursor.getString(5);
			
			tutSelectedListener.onTutSelected(url, title, data, text, img_addr, category);
		}
		// If no row comes back, the listener is skipped, but the clicked row is still marked
		// selected below.
		tutorialCursor.close();
		
		adapter.setSelected(position);
		l.setItemChecked(position, true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Single choice keeps at most one row checked when setItemChecked is called.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		setEmptyText(getResources().getText(R.string.empty_list_label));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails here with a clearer message.
			tutSelectedListener = (OnTutSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTutSelectedListener");
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = { "_id",
				"title", "text", 
				"date", "image_url",
				"service", "category" };
		
		int n = args.getInt("num");

		// The service number is an int, so it goes into the WHERE clause without quotes; with
		// GALLERY, only gallery rows come back.
		String selection = "service = " + n;

		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				TutListProvider.CONTENT_URI, projection, selection, null, "date desc");
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
		
		GalleryViewerFragment viewer = (GalleryViewerFragment) getActivity().
				getSupportFragmentManager()
				.findFragmentById(R.id.gallery_view_fragment);
		
		boolean toAdd = false;
		
		if (viewer != null && viewer.isInLayout())
			toAdd = true;
		
		// Two-pane case with rows: row 0 is selected and shown in the viewer, and the cursor moves
		// to the first row to read its _id. In single-pane layout nothing is selected.
		if (!adapter.isEmpty() && toAdd) {
			adapter.setSelected(0);
			cursor.moveToFirst();
			onListItemClick (getListView(), getListView().getChildAt(0), 0, cursor.getInt(cursor.getColumnIndex("_id")));
			setSelection(0);
		} else if (adapter.isEmpty()) {
			tutSelectedListener.update();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is releasing.
		adapter.swapCursor(null);
	}

	// The container Activity must implement this interface so the frag can
	// deliver messages
	public interface OnTutSelectedListener {
		/** Called by GalleryListFragment when a list item is selected */
		public void onTutSelected(String url, String title, String date,
				String text, String imageAddress, String category);
		/**
		 * Called when a load finishes with no rows.
		 */
		public void update();
	}
}
