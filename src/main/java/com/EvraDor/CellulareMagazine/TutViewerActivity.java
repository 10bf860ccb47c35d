/*
 * Shows one article full screen when the list activity has no inline viewer. It reads the article
 * fields from its launch intent and passes them to the viewer fragment declared in its layout. It
 * also sets up the same section drop-down as the list screen. It adds a banner ad at the bottom of
 * the root layout, hides the refresh item, and shares the article URL.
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
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class TutViewerActivity extends SherlockFragmentActivity{

	private AdView adView;
	
	String url = "";
	
	private boolean navEnabled = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutview_fragment);
		
		// The activity must be started with extras, as TutListActivity.onTutSelected does. Without
		// them getExtras returns null and the reads below fail.
		Bundle extras = getIntent().getExtras(); 
       	String title = extras.getString("title");
       	String data = extras.getString("date");
       	url = extras.getString("url");
       	String text = extras.getString("text");
		String img_addr = extras.getString("image_url");
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_solid_example));
		
		// The fragment comes from the layout inflated by setContentView, so it can be looked up
		// and filled right away.
		TutViewerFragment tut = (TutViewerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tutview_fragment);
		tut.updateContet(title, data, text, img_addr, url);
		
		// Utilizza uno spinner personale per la navigazione tra le diverse sezioni
		ab.setListNavigationCallbacks(ArrayAdapter.createFromResource(this, R.array.sections,
						R.layout.sherlock_spinner_dropdown_item), new ActionBar.OnNavigationListener() {
			
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				
				// Same guard as in the list activity: the programmatic selection of item 0 below
				// must not navigate away.
				if(navEnabled){
					startCustomIntent(itemPosition);
				}
				return false;
			}
		});
		
		showDropDownNav();
		ab.setSelectedNavigationItem(0);
		navEnabled = true;
		
		RelativeLayout tutViewLay = (RelativeLayout) findViewById(R.id.tutViewRoot);
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		
		RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Rule value 1 turns the rule on, so the banner sits at the bottom of the root layout,
		// centered horizontally.
		lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		lParam.addRule(RelativeLayout.CENTER_HORIZONTAL,1);
		adView.setLayoutParams(lParam);
		tutViewLay.addView(adView);
		adView.loadAd(new AdRequest());
		
		Log.d("CellulareMagazine", "Carico il banner");

	}
	
	public void startCustomIntent(int pos){

		// Position 0 is the news section this viewer belongs to, so it stays open. Positions 1 to
		// 3 open those sections and finish this activity.
		if(pos == 0){
			return;
		}

		Intent i;

		switch(pos){
		case 1:
			i  = new Intent(this, YouTubeListActivity.class);
			startActivity(i);
			finish();
			break;
		case 2:
			i  = new Intent(this, MarcheListActivity.class);
			startActivity(i);
			finish();
			break;
		case 3:
			i = new Intent(this,GalleryListActivity.class);
			startActivity(i);
			finish();
			break;
		}
	}
	
	private void showDropDownNav() {
		ActionBar ab = getSupportActionBar();
		if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			ab.setSelectedNavigationItem(0);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		
		MenuItem refresh = menu.findItem(R.id.menu_refresh);
		// The shared main menu is reused, but the refresh item is hidden because this screen
		// downloads nothing.
		refresh.setVisible(false);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts false so unhandled items report not handled. Home finishes the activity but still
		// returns false.
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_share:

			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Articolo consigliato");
			// url holds the value read from the launch intent, so the share names the article on
			// screen.
			String shareMessage = "Sto leggendo " + url;
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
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
		// Releases the banner created in onCreate.
		if (adView != null) {
			adView.destroy();
		}
		}
}
