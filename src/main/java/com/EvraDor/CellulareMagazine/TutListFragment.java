/*
 * Lists the stored articles of one source, loading them through a CursorLoader from
 * TutListProvider filtered by service number and sorted newest first. A click re-queries that
 * single row by id and passes its fields to the host activity through OnTutSelectedListener. When
 * created with toCall set, the first non-empty load clicks the first row once, so an article shows
 * without user input. An empty load calls update on the host instead.
 */
package com.EvraDor.CellulareMagazine;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.EvraDor.CellulareMagazine.data.TutListDatabase;
import com.EvraDor.CellulareMagazine.data.TutListProvider;
import com.actionbarsherlock.app.SherlockListFragment;

public class TutListFragment extends SherlockListFragment
				implements
				LoaderManager.LoaderCallbacks<Cursor> {

	private OnTutSelectedListener tutSelectedListener;
	
	private EventCursorAdapter adapter;
	
	private static final int TUTORIAL_LIST_LOADER = 0x01;
	private int mNum = 0;
	private boolean toCall = true;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments the fragment lists the BLOG_DROID service and does not auto-select.
		mNum = getArguments() != null ? getArguments().getInt("num") : TutListDatabase.BLOG_DROID;
		toCall = getArguments() != null ? getArguments().getBoolean("toCall") : false;
		
		String[] uiBindFrom = { "title", "text", "date", "category" };
		
		Bundle args = new Bundle();
		args.putInt("num", mNum);
		
		// The service number goes to onCreateLoader through this bundle.
		getLoaderManager().initLoader(TUTORIAL_LIST_LOADER, args, this);
		
		adapter = new EventCursorAdapter(getActivity().getApplicationContext(),
				R.layout.item_layout, null, uiBindFrom,
				new int[] { R.id.titleTxt, R.id.sommarioTxt, R.id.dataTxt, R.id.categoriaTxt});

		setListAdapter(adapter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		String[] projection = { "url", "title", "image_url", "date", "text", "category" };
		Cursor tutorialCursor = getActivity().getContentResolver().query(
				Uri.withAppendedPath(TutListProvider.CONTENT_URI, String.valueOf(id)), 
				projection, null, null, null);

		// The getString indices follow the projection order above (url, title, image_url, date,
		// text), so changing the projection means changing these indices too.
		if(tutorialCursor.moveToFirst()){
			String url = tutorialCursor.getString(0);
			String title = tutorialCursor.getString(1);
			String img_addr = tutorialCursor.getString(2);
			String data = tutorialCursor.getString(3);
			String text = tutorialCursor.getString(4);
			
			// The listener takes the fields in a different order from the projection: url, title,
			// date, text, then image address.
			tutSelectedListener.onTutSelected(url,title,data,text,img_addr);
		}
		
		tutorialCursor.close();
		
		// Both the adapter and the ListView record the selection, so the item looks highlighted in
		// both.
		adapter.setSelected(position);
		l.setItemChecked(position, true);
	}
	

	@Override
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		setEmptyText(getResources().getText(R.string.empty_list_label));
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the interface, or attaching fails with a message
			// naming the activity.
			tutSelectedListener = (OnTutSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTutSelectedListener");
		}
	}
	
	public static interface OnTutSelectedListener{
		public void onTutSelected(String url, String title, String data, String text, String imageAddress);
		public void update();
	}
	
	
	/**
	 * num becomes the service filter, and toCall asks for the first row to be opened automatically
	 * once.
	 */
	static ListFragment newInstance(int num, boolean toCall) {
		TutListFragment f = new TutListFragment();

		Bundle args = new Bundle();
		
		args.putBoolean("toCall", toCall);
		args.putInt("num", num);
		
		f.setArguments(args);

		return f;
	}
	
	public EventCursorAdapter getAdapter(){
		return adapter;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = { "_id", "title", "text", "date", "image_url", "category", "service"};
		
		int service = args.getInt("num");
		
		// Built by string concatenation, so service 2 gives the selection "service = 2".
		String selection = "service = " + service;
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				TutListProvider.CONTENT_URI, projection, selection, null, "date desc");
		return cursorLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
		
		if(!adapter.isEmpty() && toCall){
			// Cleared first, so later reloads of the same loader, for example after a refresh adds
			// rows, do not open the first article again.
			toCall = false;
			adapter.setSelected(0);
			// Moves to the first row, which is the newest because of the date-desc sort, so its
			// _id can be read. For example, rows with ids 17 and 12 in that order auto-open id 17.
			cursor.moveToFirst();
		
			onListItemClick(getListView(), getListView().getChildAt(0), 0, cursor.getInt(cursor.getColumnIndex("_id")));
        
			setSelection(0);
			
		} else if(adapter.isEmpty()){
			tutSelectedListener.update();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's hold on the cursor once the loader releases it.
		adapter.swapCursor(null);
	}
}
