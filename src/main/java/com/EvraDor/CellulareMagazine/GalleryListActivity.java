/*
 * Hosts the gallery list. When the layout also holds a viewer fragment, the selected gallery is
 * shown beside the list; otherwise GalleryViewerActivity opens with the item's fields as extras.
 * The action bar shows a drop-down of sections, and picking another section starts that section's
 * activity and finishes this one. The refresh item starts TutListDownloaderService with a result
 * receiver and shows a progress view, and onReceiveResult restores the icon when the service
 * reports back. The last selected URL is kept for the share action.
 */
package com.EvraDor.CellulareMagazine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;

import com.EvraDor.CellulareMagazine.reciver.MyResultReceiver;
import com.EvraDor.CellulareMagazine.service.TutListDownloaderService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;

public class GalleryListActivity extends SherlockFragmentActivity implements
		GalleryListFragment.OnTutSelectedListener, ActionBar.TabListener, MyResultReceiver.Receiver {

	private final Handler handler = new Handler();
	private boolean useLogo = false;
	private boolean showHomeUp = true;
	/**
	 * Stays false while onCreate sets up the drop-down, so selection events fired during setup
	 * cannot start another activity and finish this one.
	 */
	private boolean navEnabled = false;
	/**
	 * URL of the last selected gallery; it is empty until onTutSelected runs, and the share text
	 * depends on it.
	 */
	String lastSelected = "";
	private AdView adView;
	private Typeface fontTitles;
	
	/**
	 * Travels in the refresh intent so the download service can report back through
	 * onReceiveResult.
	 */
	private MyResultReceiver mReceiver;
	
	/**
	 * Assigned in onCreateOptionsMenu; onReceiveResult uses it, so results are expected only after
	 * the menu exists.
	 */
	private MenuItem refresh;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_fragment);
		
		final ActionBar ab = getSupportActionBar();

		adView = (AdView) findViewById(R.id.adView);
		
		ab.setDisplayHomeAsUpEnabled(showHomeUp);
		ab.setDisplayUseLogoEnabled(useLogo);

		// Create 3 regular tabs
		for (int i = 1; i < 4; i++) {
			// Tabs show only in tab navigation mode, and showDropDownNav below switches to list
			// mode; the tab callbacks do nothing.
			ab.addTab(ab.newTab().setText("Tab " + i).setTabListener(this));
		}
		
		// The section names come from R.array.sections, and the picked position goes to
		// startCustomIntent.
		ab.setListNavigationCallbacks(ArrayAdapter.createFromResource(this, R.array.sections, R.layout.sherlock_spinner_dropdown_item),
				new ActionBar.OnNavigationListener() {

					@Override
					public boolean onNavigationItemSelected(
							int itemPosition, long itemId) {
						
						if (navEnabled) {
							startCustomIntent(itemPosition);
						}
						
						return false;
					}});
		
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_solid_example));
		
		showDropDownNav();
		// Index 3 has no activity in startCustomIntent, and navEnabled is still false at this
		// point anyway.
		ab.setSelectedNavigationItem(3);
		navEnabled = true;
		
		mReceiver = new MyResultReceiver(new Handler());
	    mReceiver.setReceiver(this);

	}
	
	/**
	 * Maps positions 0, 1 and 2 to TutListActivity, YouTubeListActivity and MarcheListActivity and
	 * finishes this activity, so sections replace each other instead of stacking; any other
	 * position does nothing.
	 */
	public void startCustomIntent(int pos) {
		Intent i = null;
		
		if (pos == 0) {
			i = new Intent (this, TutListActivity.class);
		} else if (pos == 1) {
			i = new Intent (this, YouTubeListActivity.class);
		} else if (pos ==2) {
			i = new Intent (this, MarcheListActivity.class);
		} 
		
		if (i != null) {
			startActivity(i);
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);

		// Only the gallery and schede addresses carry resource strings; every other source gets
		// the literal "niente".
		final Intent refreshIntent = new Intent (getApplicationContext(), TutListDownloaderService.class);
	    refreshIntent.putExtra("cm_address", "niente");
	    refreshIntent.putExtra("bd_address", "niente");
	    refreshIntent.putExtra("ls_address", "niente");
	    refreshIntent.putExtra("yt_address", "niente");
	    refreshIntent.putExtra("gl_address", getString(R.string.gallery));
	    refreshIntent.putExtra("marche_address", "niente");
	    refreshIntent.putExtra("scheda_address", getString(R.string.schede));
	    refreshIntent.putExtra("receiver", mReceiver);
		
	    refresh = menu.findItem (R.id.menu_refresh);

	    refresh.setIntent(refreshIntent);
		// Returning false lets the click go on to onOptionsItemSelected, which puts the progress
		// view in place of the icon while the service runs.
		refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				startService(item.getIntent());
				return false;
			}
		});
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home closes this activity and reports the item as not handled.
			finish();
			handled = false;
			break;

        case R.id.menu_refresh:
            item.setActionView(R.layout.indeterminate_progress_action);
            break;
            
        case R.id.menu_share:
        	Intent shareIntent = new Intent(Intent.ACTION_SEND); 
			shareIntent.setType("text/plain");
			
			String titoloExtra = "Articolo consigliato";
			
			// With nothing selected, the share falls back to recommending the app with its store
			// link instead of an item URL.
			if (lastSelected.equals(""))
				titoloExtra = "Prova questa app";
				
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, titoloExtra);
			
			String shareMessage;
			
			if (!lastSelected.equals(""))
				shareMessage = "Sto leggendo "+lastSelected;
			else
				shareMessage = "Sto usando la nuova app di " +
						"CellulareMagazine https://play.google.com/store/apps/details?id=com.EvraDor.CellulareMagazine";
			
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent, "Condividi con"));
        	break;

		default:
			// Items not listed here go to the superclass.
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void showStandardNav() {
		final ActionBar ab = getSupportActionBar();
		if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD) {
			ab.setDisplayShowTitleEnabled(true);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	private void showDropDownNav() {
		final ActionBar ab = getSupportActionBar();
		// Switches only when not already in list mode, and hides the title because the section
		// spinner takes its place.
		if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}
	}

	private void showTabsNav() {
		final ActionBar ab = getSupportActionBar();
		if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTutSelected(String url, String title, String date, String text, String imageAddress, String category) {
		lastSelected = url;
		
		GalleryViewerFragment viewer = (GalleryViewerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.gallery_view_fragment);
		
		// Two-pane case: the viewer fragment is part of this layout, so it is updated in place.
		if (viewer != null && viewer.isInLayout()) {
			viewer.updateContet(title, date, text, imageAddress, url, category);
			
		} else {
			// Otherwise we need to launch a new activity to display
			Intent showContent = new Intent(getApplicationContext(),
					GalleryViewerActivity.class);
			// These extra keys must match the ones GalleryViewerActivity reads in its onCreate.
			showContent.putExtra("title", title);
			showContent.putExtra("date", date);
			showContent.putExtra("url", url);
			showContent.putExtra("text", text);
			showContent.putExtra("image_url", imageAddress);
			showContent.putExtra("category", category);
			startActivity(showContent);
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Releases the banner ad view along with the activity.
	    if (adView != null)
			adView.destroy();
	}

	@Override
	public void update() {
		
	}
	
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
    	// Clears the progress view set on refresh, which brings back the normal icon; resultCode
    	// and resultData are not read.
    	refresh.setActionView(null);
    }
	
}
