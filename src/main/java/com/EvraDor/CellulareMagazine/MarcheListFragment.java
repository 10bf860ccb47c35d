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

/**
 * Lists the rows with service = 6 and reports the picked brand's name and numeric category to the
 * host activity.
 */
public class MarcheListFragment extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private OnTutSelectedListener tutSelectedListener;

	private static final int TUTORIAL_LIST_LOADER = 1;

	private int mNum = 0;

	private MarcheCursorAdapter adapter;

	private boolean firstTime = true;

	public interface OnTutSelectedListener {
		void onTutSelected(String name, int idMarca);
		
		void update();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Important: Always specify the columns you want to retrieve using the
		// projection parameter
		// of the query(). It's considered bad practice to specify * because
		// this can incur performance overhead.

		mNum = TutListDatabase.MARCHE;

		// Column names bound, in order, to titleTxt and categoriaTxt.
		String[] uiBindFrom = { "title", "category" };

		Bundle args = new Bundle();
		args.putInt("num", mNum);
		// Passes 6 to onCreateLoader, which builds the selection "service = 6".
		getLoaderManager().initLoader(TUTORIAL_LIST_LOADER, args, this);

		adapter = new MarcheCursorAdapter(getActivity()
				.getApplicationContext(), R.layout.marche_layout, null,
				uiBindFrom, new int[] { R.id.titleTxt, R.id.categoriaTxt });

		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The Uri associated to the ID passed is by content://your_cursor_url/ID
		String[] projection = { "title", "category" };

		Cursor tutorialCursor = getActivity().getContentResolver().query(
				Uri.withAppendedPath(TutListProvider.CONTENT_URI,
						String.valueOf(id)), projection, null, null, null);

		if (tutorialCursor.moveToFirst()) {
			String nome = tutorialCursor.getString(0);

			// Falls back to 1 when the category column is not a number.
			int idMarca = 1;
			try {
				idMarca = Integer.valueOf(tutorialCursor.getString(1));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// The listener gets the values before the cursor is closed below.
			tutSelectedListener.onTutSelected(nome, idMarca);
		}

		
		adapter.setSelected(position);
		tutorialCursor.close();

		l.setItemChecked(position, true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Very important: This is how we are telling the activity
		// that list items can only be selected one at a time.
		// With this, it automatically handles the selection and visual
		// aspect for us.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Set the empty View when there is no data available
		setEmptyText(getResources().getText(R.string.empty_list_label));

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This activity will become the container, which is later used to get
		// notified when an item is pressed.
		try {
			// The host must implement OnTutSelectedListener; any other activity fails at attach
			// time.
			tutSelectedListener = (OnTutSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTutSelectedListener");
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = { "_id", "title", "text", "date", "image_url",
				"service", "category" };
		// Get an int from arguments
		int n = args.getInt("num");
		String selection = "service = " + n;
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				TutListProvider.CONTENT_URI, projection, selection, null,
				"date desc");

		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);

		SchedaViewerFragment sFragment = (SchedaViewerFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.schedeviewer_fragment);

		
		
		// True only in the two-pane layout, where the viewer fragment is present.
		boolean toAdd = false;
		
		if (sFragment!=null && sFragment.isInLayout()){
			toAdd = true;
		} 
		
	
		// The first row is auto-selected once, and only in two-pane mode. onListItemClick never
		// reads its View argument, so a null child is harmless here.
		if(!adapter.isEmpty() && firstTime && toAdd){
			
			adapter.setSelected(0);
			cursor.moveToFirst();
			 onListItemClick(getListView(), getListView().getChildAt(0), 0, cursor.getInt(cursor.getColumnIndex("_id")));
			setSelection(0);
			firstTime=false;
			
		}else  if (adapter.isEmpty()){
			
			// An empty result asks the host to update.
			tutSelectedListener.update();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the old cursor so the adapter holds no closed data.
		adapter.swapCursor(null);

	}

}
