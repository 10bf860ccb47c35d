/*
 * Runs the YouTube section screen. onCreate sets up the action bar as a dropdown of sections, and
 * picking any section other than this one starts that section's activity and finishes this one.
 * The refresh menu item carries an intent for TutListDownloaderService along with mReceiver.
 * Tapping it starts the service, and onOptionsItemSelected swaps the button for a progress view
 * until onReceiveResult clears it. Clicks in YouTubeListFragment arrive through onTutSelected,
 * which opens the entry's link.
 */
package com.EvraDor.CellulareMagazine;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.EvraDor.CellulareMagazine.reciver.MyResultReceiver;
import com.EvraDor.CellulareMagazine.service.TutListDownloaderService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;

public class YouTubeListActivity extends SherlockFragmentActivity implements 
		
		YouTubeListFragment.OnTutSelectedListener, ActionBar.TabListener, MyResultReceiver.Receiver {

	private AdView adView;
	private Typeface fontTitles;

	private MyResultReceiver mReceiver;
	private MenuItem refresh;

	@SuppressWarnings("unused")
	private final Handler handler = new Handler();

	/**
	 * Passed to setDisplayUseLogoEnabled in onCreate; showHomeUp likewise drives the home-as-up
	 * arrow, which onOptionsItemSelected handles by finishing.
	 */
	private boolean useLogo = false;
	private boolean showHomeUp = true;

	// ignores navigation callbacks until the initial selection is done
	private boolean navEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.youtube_fragment);
		
		adView = (AdView)this.findViewById(R.id.adView);
		
		// this shows the format ActionBar should take
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(showHomeUp);
		ab.setDisplayUseLogoEnabled(useLogo);

		ActionBar.OnNavigationListener mOnNavigationListener;

		// ActionBar also supports having tabs instead of a spinner for navigation.
		// To set up that, we need to add some tabs.
		for (int i = 1; i < 4; i++) {
			// Three tabs are registered, but onCreate then switches to list navigation, so they
			// only appear if showTabsNav runs.
			ab.addTab(ab.newTab()
					.setText("Tab "+i)
					.setTabListener(this));
		}

		// Next we need to set up the dropdown list.
		// Set up the ArrayAdapter to populate the dropdown list with an array
		// of strings.
		SpinnerAdapter mSpinnerAdapter = ArrayAdapter.createFromResource(
				this, 
				R.array.sections, 
				R.layout.sherlock_spinner_dropdown_item);

		// Set up the callback to do the actual navigation
		mOnNavigationListener = new ActionBar.OnNavigationListener() {
			// Returning false leaves the event unconsumed. Position 1 is this screen, so selecting
			// it does nothing.
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				
				if (navEnabled)
					startCustomIntent(itemPosition);
					
				return false;
			}
		};

		ab.setListNavigationCallbacks(mSpinnerAdapter, mOnNavigationListener);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_solid_example));
		// Hides the title, because the dropdown takes its place, and selects item 1.
		showDropDownNav();
		// navEnabled is still false here, so this programmatic selection reaches the listener
		// without starting another activity; it is set true only afterwards.
		ab.setSelectedNavigationItem(1);
		
		navEnabled = true;
		
		// Created in onCreate, before onCreateOptionsMenu puts it into the refresh intent; the
		// Handler delivers results on the main thread.
		mReceiver = new MyResultReceiver(new Handler());
		mReceiver.setReceiver(this);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		
		// Puts one address extra per feed key. Only yt_address and scheda_address come from string
		// resources; the rest all get the same literal.
		Intent refreshIntent = new Intent(getApplicationContext(), TutListDownloaderService.class);
		refreshIntent.putExtra("cm_address", "niente");
		refreshIntent.putExtra("bd_address", "niente");
		refreshIntent.putExtra("ls_address", "niente");
		refreshIntent.putExtra("yt_address", getString(R.string.youtube));
		refreshIntent.putExtra("gl_address", "niente");
		refreshIntent.putExtra("marche_address", "niente");
		refreshIntent.putExtra("scheda_address", getString(R.string.schede));
		refreshIntent.putExtra("receiver", mReceiver);

        // Kept in a field so onReceiveResult can remove the progress view later; that means the
        // menu must be created before a result arrives.
        refresh = menu.findItem(R.id.menu_refresh);
        refresh.setIntent(refreshIntent);
		
        refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			// Returning false lets the selection go on to onOptionsItemSelected, which shows the
			// progress indicator.
			public boolean onMenuItemClick(MenuItem item) {
				
				startService(item.getIntent());
				
				return false;
			}
		});
        
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch(itemId){
		case R.id.menu_refresh:
			// Stays until onReceiveResult resets the action view to null.
			item.setActionView(R.layout.indeterminate_progress_action);
			
            return true;
		case android.R.id.home:
			
			this.finish();
			
			// Returns false after finishing, unlike the other handled cases, which return true.
			return false;
		case R.id.menu_share:
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video consigliato");
			String shareMessage = "Sto guardando un video su http://www.youtube.com/examplemagazine";
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent, "Condividi con"));

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
	/**
	 * Opens the section selected in the navigation list.
	 * 
	 * @param itemPosition position of the selected section.
	 */
	public void startCustomIntent(int itemPosition) {
			// Positions 0, 2 and 3 each map to one activity. Position 1 and any other value leave
			// i null, so nothing happens.
			Intent i = null;
		
		if (itemPosition == 0) {
			i = new Intent(this, TutListActivity.class);
		} else if (itemPosition == 1) {
			// this section is already shown
		} else if (itemPosition == 2) {
			i = new Intent(this, MarcheListActivity.class);
		} else if (itemPosition == 3) {
			i = new Intent(this, GalleryListActivity.class);
		}
		
		if (i != null) {
			startActivity(i);
			// Finishing means that moving between sections replaces this screen rather than
			// stacking it.
			finish();
		}
	}

	private void showStandardNav() {
		ActionBar ab = getSupportActionBar();
		// Each helper switches mode only when it differs from the current one, so repeated calls
		// are no-ops.
		if (ab.getNavigationMode()!=ActionBar.NAVIGATION_MODE_STANDARD) {
			ab.setDisplayShowTitleEnabled(true);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	private void showDropDownNav() {
		ActionBar ab = getSupportActionBar();
		if (ab.getNavigationMode()!=ActionBar.NAVIGATION_MODE_LIST) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			ab.setSelectedNavigationItem(1);
		}
	}

	private void showTabsNav() {
		ActionBar ab = getSupportActionBar();
		if (ab.getNavigationMode()!=ActionBar.NAVIGATION_MODE_TABS) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		}
	}

	/**
	 * The three tab callbacks do nothing, so selecting a tab changes no content.
	 */
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	public void onTutSelected(String link, String title, String data, String text,
			String image_url) {

		// Only the link is used; title, date, text and image_url are ignored and the URI goes to
		// whatever handles ACTION_VIEW.
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse(link));
		startActivity(i);

	}

	/**
	 * YouTubeListFragment calls this when a load returns no rows; here it has no effect.
	 */
	@Override
	public void update() {
			
	}

	public void onReceiveResult(int resultCode, Bundle resultData) {
		
		// resultCode and resultData are ignored; any result simply restores the plain refresh
		// button.
		refresh.setActionView(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because findViewById returns null if the layout has no adView.
		if (adView != null) {
			adView.destroy();
		}
	}
}
