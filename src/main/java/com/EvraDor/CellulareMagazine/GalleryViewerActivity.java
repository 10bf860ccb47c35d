/*
 * Shows one gallery item in single-pane layout. onCreate reads the fields passed as intent extras
 * and hands them to the viewer fragment in its layout, then adds a banner ad at the bottom. The
 * action bar's section drop-down leads to other section activities, as on the list screen. The
 * share item sends the item's URL, and the refresh item from the shared menu is hidden.
 */
package com.EvraDor.CellulareMagazine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class GalleryViewerActivity extends SherlockFragmentActivity {

	/**
	 * Blocks the navigation callback until onCreate has finished setting up the drop-down.
	 */
	private boolean navEnabled = false;
	
	private AdView adView;
	
	/**
	 * Kept for the share message.
	 */
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleryview_fragment);

		Bundle extras = this.getIntent().getExtras();
		
		// Retrieve the information from the intent
		String title = extras.getString("title");
		// The keys match those GalleryListActivity puts in its intent.
		String data = extras.getString("date");
		String category = extras.getString("category");
		url = extras.getString("url");
		String text = extras.getString("text");
		String img_addr = extras.getString("image_url");
		
		final ActionBar ab = getSupportActionBar();
		
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_solid_example));
		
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
		
		showDropDownNav();
		// showDropDownNav selects item 0 when it switches mode, so this call must come after it to
		// leave index 3, the gallery section, selected.
		ab.setSelectedNavigationItem(3);
		navEnabled = true;
		
		// Find the fragment that displays the content
		GalleryViewerFragment viewer = (GalleryViewerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.gallery_view_fragment);
		
		// Update the fragment using the update method 
		viewer.updateContet(title, data, text, img_addr, url, category);
		
		// The banner is built in code and added to the root layout, pinned to the bottom and
		// centered horizontally.
		RelativeLayout tutViewLay = (RelativeLayout) findViewById(R.id.galleryview_fragmentRoot);
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
        lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1); 
        lParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 1); 
        adView.setLayoutParams(lParam);
        tutViewLay.addView (adView);
        adView.loadAd(new AdRequest());
        
        Log.d("CellulareMagazine", "Carico il banner");
	}
	
	/**
	 * Maps positions 0, 1 and 2 to TutListActivity, YouTubeListActivity and MarcheListActivity and
	 * finishes this screen; any other position does nothing.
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
		MenuItem item = menu.findItem (R.id.menu_refresh);
		// The shared menu includes refresh, which this screen hides.
		item.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	private void showDropDownNav() {
		final ActionBar ab = getSupportActionBar();
		if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			ab.setSelectedNavigationItem(0);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only share reports the item as handled; home finishes the activity and returns false,
		// and other items are not passed to the superclass.
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
			
		case R.id.menu_share:
	    	Intent shareIntent = new Intent(Intent.ACTION_SEND); 
			shareIntent.setType("text/plain");
			
			String titoloExtra = "Articolo consigliato";
			
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, titoloExtra);
			// Shares the URL that came in the intent.
			String	shareMessage = "Sto leggendo "+url;
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent, "Condividi con"));
			handled = true;
			break;
		default:
			break;
		}

		return handled;
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Releases the banner ad view along with the activity.
	    if (adView != null)
			adView.destroy();
	}
}
