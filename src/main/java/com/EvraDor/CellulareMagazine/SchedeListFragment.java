/*
 * Lists the cards of one brand. A CursorLoader reads them from TutListProvider, filtered by the
 * SCHEDE service number and the brand name, newest first. onCreate reads the brand from the host
 * intent, starts the loader and installs an adapter with no cursor. onLoadFinished swaps the
 * cursor in and, in a two-pane layout, selects the first row. A row click queries the provider by
 * id for the full fields and hands them to the host, which onAttach requires to implement
 * OnTutSelectedListener. updateContet switches brand by restarting the loader.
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

public class SchedeListFragment extends SherlockListFragment
	implements LoaderManager.LoaderCallbacks<Cursor >{
	
	/**
	 * The same loader id is used for init, destroy and restart, so only one card loader exists at
	 * a time.
	 */
	private static final int TUTORIAL_LIST_LOADER = 1;
	
	//Service number
	private int mNum = 0;
    
    private OnTutSelectedListener tutSelectedListener;
    
    private SchedeCursorAdapter adapter;
    private int idMarca = 1;
    private String nomeMarca ="";

    
 @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       try {
	    	   // Intent without extras throws NullPointerException, handled below by setting
	    	   // idMarca to -1 and the name to "null". A missing "category" yields 0, which
	    	   // becomes 1, and a missing "title" falls back to a fixed brand name.
	    	   idMarca = getActivity().getIntent().getExtras().getInt("category");
	    	   if(idMarca ==0)
	    		   idMarca =1;
	    	   
	    	   nomeMarca = getActivity().getIntent().getExtras().getString("title");
	    	   if(nomeMarca == null)
	    		   nomeMarca ="Alcatel";
       }
	    catch(NullPointerException e){
	    	   idMarca=-1;
	    	   nomeMarca = "null";
	    }
       
       // Service number of this list
       mNum = TutListDatabase.SCHEDE;
       
       // These columns bind one-to-one, in order, to the view ids given to the adapter below.
       String[] uiBindFrom = { "title", "text", "date", "category", "image_url" };

       Bundle args = new Bundle();
       args.putInt("num", mNum);
       getLoaderManager().initLoader(TUTORIAL_LIST_LOADER, args, this);

       // create the adapter (the cursor arrives from the loader) and set it to the list
       adapter = new SchedeCursorAdapter(getActivity().getApplicationContext(),
               R.layout.schede_layout, null, uiBindFrom,
               new int[] {R.id.titleTxt, R.id.sommarioTxt, R.id.dataTxt, R.id.categoriaTxt, R.id.image });
       setListAdapter(adapter);
	}
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
          // get selected items
    	  String [] projection = {
    			  "url",
    			  "title",
    			  "image_url",
    			  "date",
    			  "text"
    	  };
    	  
          // Appending the row id to CONTENT_URI selects that single row. Columns are then read by
          // their position in the projection.
          Cursor tutorialCursor = getActivity().getContentResolver().query(
              Uri.withAppendedPath(TutListProvider.CONTENT_URI, String.valueOf(id)),
             projection, null, null, null);
          // If no row matches, the listener is not called, but the row is still marked selected.
          if (tutorialCursor.moveToFirst()) {
              String url = tutorialCursor.getString(0);
              String title = tutorialCursor.getString(1);
              String img_addr = tutorialCursor.getString(2);
              String data = tutorialCursor.getString(3);
              String text = tutorialCursor.getString(4);

              // pass
              tutSelectedListener.onTutSelected(url , title, data, text, img_addr);
          }
          adapter.setSelected(position);
          tutorialCursor.close();
          l.setItemChecked(position, true);
     }

     @Override
      public void onActivityCreated(Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);

          // use Singe selection
          getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
          setEmptyText(getResources().getText(R.string.empty_list_label));
      }

     @Override
    public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
                // A host that does not implement the interface fails here, at attach time, with a
                // descriptive message.
                tutSelectedListener = (OnTutSelectedListener) activity;
            } catch (ClassCastException e) {
              throw new ClassCastException(activity.toString()
                  + " must implement OnTutSelectedListener");
            }
    }
     
     @Override
 	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
 		// Now create and return a CursorLoader that will take care of
 		// creating a Cursor for the data being displayed.
 		String[] projection = { "_id","title",
 								"text","date","image_url", "service","category"};
 		
 		nomeMarca.replace("'", "'");
 		// Both values are bound as selection arguments, so quotes in the brand name need no
 		// escaping.
 		String selection = "service =? AND category = ?";
 		String[] selArgs = { String.valueOf(mNum), nomeMarca };
 		CursorLoader cursorLoader = new CursorLoader(getActivity(), 
 				TutListProvider.CONTENT_URI, projection, selection,
 				selArgs, "date desc");
 		return cursorLoader;
 	} 

 	@Override
 	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
 		
 		// Swap the new cursor in. 
		adapter.swapCursor(cursor);
		boolean toAdd = false;
		SchedaViewerFragment sFragment = (SchedaViewerFragment)
				this.getActivity().getSupportFragmentManager().findFragmentById(R.id.schedeviewer_fragment);
		if(sFragment != null && sFragment.isInLayout())
			toAdd=true;
		if(!adapter.isEmpty() && toAdd){
			adapter.setSelected(0);
			cursor.moveToFirst();
			// Simulates a click on the first row with its _id so the embedded viewer shows the
			// newest card without user input. moveToFirst is needed because the cursor may be
			// positioned elsewhere.
			onListItemClick(this.getListView(), this.getListView().getChildAt(0), 0, cursor.getInt(cursor.getColumnIndex("_id")));
			this.setSelection(0);
		}
	}
    
 	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed. We need to make sure we are no
		// longer using it.
		
		adapter.swapCursor(null);
	}

	public void updateContet(String name, int idMarca) {
		// Destroying first forces restartLoader to build a new loader via onCreateLoader with the
		// new nomeMarca. Passing null args is fine because onCreateLoader reads the mNum field,
		// not args.
		this.getLoaderManager().destroyLoader(TUTORIAL_LIST_LOADER);
		nomeMarca = name;
		this.idMarca = idMarca;
		
		this.getLoaderManager().restartLoader(TUTORIAL_LIST_LOADER, null, this);
		
	}
	
	 // Container Activity must implement this interface
    public interface OnTutSelectedListener {
    	
    	public void onTutSelected(String url, String nome,String data, String text,String addressImage);
    }

 }
