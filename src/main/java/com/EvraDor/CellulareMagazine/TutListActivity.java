/*
 * Shows the article lists in a swipeable pager with a title indicator, and switches to other
 * sections through a drop-down in the action bar. On creation it checks whether the layout holds
 * an inline viewer fragment and tells the pager adapter. It creates a result receiver and starts
 * the downloader service at once. Article clicks from the list fragments either fill the inline
 * viewer or open TutViewerActivity. The refresh menu item starts the same service and shows a
 * progress view until onReceiveResult clears it.
 */
package com.EvraDor.CellulareMagazine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.ArrayAdapter;

import com.EvraDor.CellulareMagazine.reciver.MyResultReceiver;
import com.EvraDor.CellulareMagazine.service.TutListDownloaderService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;
import com.viewpagerindicator.TitlePageIndicator;

public class TutListActivity extends SherlockFragmentActivity implements
							TutListFragment.OnTutSelectedListener,
							ActionBar.TabListener,
							MyResultReceiver.Receiver{
	
	private final Handler handler = new Handler();
	
	/**
	 * Applied to the action bar in onCreate: the up affordance is shown and the logo is not.
	 */
	private boolean useLogo = false;
	private boolean showHomeUp = true;
	/**
	 * Set in onCreateOptionsMenu and kept so the progress view can be removed from it when the
	 * download finishes.
	 */
	MenuItem refresh;
	
	/** Variabile per la spinnerNavigation **/
	private boolean navEnabled = false;
	
	private AdView adView;

	/**
	 * URL of the last article opened. It stays empty until onTutSelected runs, and the share
	 * action picks its text from whether it is empty.
	 */
	String lastSelected = "";
	private Typeface fontTitles;
	
	/**
	 * Passed to the downloader service inside the intent, so the service can report back to
	 * onReceiveResult.
	 */
	private MyResultReceiver mReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tutlist_fragment);
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);

		TutViewerFragment tut = (TutViewerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tutview_fragment);
		// The viewer fragment is found with isInLayout true only when the current layout declares
		// it, so the adapter learns whether articles can be shown beside the list.
		boolean largeLayout = (tut != null && tut.isInLayout());
		FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), largeLayout);

		mPager.setAdapter(mAdapter);
		
		// Bind the title indicator to the adapter
		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
		titleIndicator.setViewPager(mPager);
		
		// Regola la spaziatura dei titoli in base alla densità dello schermo
		titleIndicator.setTitlePadding(40 * getResources().getDisplayMetrics().density);
		
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(showHomeUp);
		ab.setDisplayUseLogoEnabled(useLogo);
		
		adView = (AdView)findViewById(R.id.adView);
		
		
		// Utilizza uno spinner personale per la navigazione tra le diverse sezioni
		ab.setListNavigationCallbacks(ArrayAdapter.createFromResource(this, R.array.sections,
						R.layout.sherlock_spinner_dropdown_item), new ActionBar.OnNavigationListener() {
			
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				
				// Setup selects item 0 programmatically. The guard keeps that selection from being
				// treated as a user choice.
				if(navEnabled){
					startCustomIntent(itemPosition);
				}
				return false;
			}
		});
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_solid_example));
		
		titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			public void onPageSelected(int position) {}

			public void onPageScrollStateChanged(int state) {}
			
		});
		
		// Order matters here: the list mode and item 0 are set while navEnabled is still false,
		// and only after that are user selections allowed to navigate.
		showDropDownNav();
		ab.setSelectedNavigationItem(0);
		navEnabled = true;
		
		// Must exist before refreshNews, because refreshNews puts it into the service intent.
		mReceiver = new MyResultReceiver(new Handler());
		mReceiver.setReceiver(this);
		
		// Every creation of the activity starts a fresh download without waiting for the user.
		refreshNews();

	}
	
	
	public void startCustomIntent(int pos){

		// Position 0 is this news section, so nothing happens. Positions 1 to 3 open the other
		// sections and finish this activity so it does not remain behind them. Any other position
		// does nothing.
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		
		// Same service intent as refreshNews, attached to the refresh item so the click listener
		// can read it back with getIntent.
		Intent refreshIntent = new Intent(getApplicationContext(), TutListDownloaderService.class);
		refreshIntent.putExtra("cm_address", getString(R.string.allNewsUrl));
		refreshIntent.putExtra("bd_address", getString(R.string.blogDroid));
		refreshIntent.putExtra("ls_address", getString(R.string.lamiaSim));
		refreshIntent.putExtra("yt_address", "niente");
		refreshIntent.putExtra("gl_address", "niente");
		refreshIntent.putExtra("marche_address", "niente");
		refreshIntent.putExtra("scheda_address", getString(R.string.schede));
		refreshIntent.putExtra("receiver", mReceiver);
		
		refresh = menu.findItem(R.id.menu_refresh);
		refresh.setIntent(refreshIntent);
		refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			public boolean onMenuItemClick(MenuItem item) {

				// Returns false so the click is not consumed and still reaches
				// onOptionsItemSelected, where the progress view is shown.
				startService(item.getIntent());
				return false;
			}
			
		}); 		
		
		return super.onCreateOptionsMenu(menu);
	}

	public void refreshNews(){
		Intent refreshIntent = new Intent(getApplicationContext(), TutListDownloaderService.class);
		refreshIntent.putExtra("cm_address", getString(R.string.allNewsUrl));
		refreshIntent.putExtra("bd_address", getString(R.string.blogDroid));
		refreshIntent.putExtra("ls_address", getString(R.string.lamiaSim));
		refreshIntent.putExtra("yt_address", "niente");
		refreshIntent.putExtra("gl_address", "niente");
		refreshIntent.putExtra("marche_address", "niente");
		refreshIntent.putExtra("scheda_address", getString(R.string.schede));
		refreshIntent.putExtra("receiver", mReceiver);
		this.startService(refreshIntent);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return false;
		case R.id.menu_refresh:
			// The progress view stays until onReceiveResult sets the action view back to null.
			item.setActionView(R.layout.indeterminate_progress_action);
			break;
		case R.id.menu_share:

			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			
			String titoloExtra = "Articolo consigliato";
			
			// With no article opened yet, the share invites someone to try the app. Otherwise it
			// names the URL being read.
			if(lastSelected.equals("")){
				titoloExtra = "Prova questa app";
			}
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, titoloExtra);
			
			String shareMessage = "";
			
			if(!lastSelected.equals("")){
				shareMessage = "Sto leggendo " + lastSelected;
			}
			else{
				shareMessage = "Sto usando la nuova app di CellulareMagazine https://play.google.com/store/apps/details?id=com.EvraDor.CellulareMagazine";
			}
			
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent, "Condividi con"));
			break;

		default:
			// Items not handled here fall back to the superclass, which decides the returned
			// value.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	private void showStandardNav() {
		ActionBar ab = getSupportActionBar();
		// Switches only when the mode differs and turns the title back on, because the list and
		// tab modes hide it.
		if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD) {
			ab.setDisplayShowTitleEnabled(true);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	private void showDropDownNav() {
		ActionBar ab = getSupportActionBar();
		// The title is hidden because the spinner takes its place. Item 0 is reselected so the
		// spinner shows this section.
		if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			ab.setSelectedNavigationItem(0);
		}
	}

	private void showTabsNav() {
		ActionBar ab = getSupportActionBar();
		if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_TABS) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		}
	}
	
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTutSelected(String url, String title, String data,String text, String imageAddress) {
		// Saved before showing the article so a later share refers to it.
		lastSelected = url;
		
		TutViewerFragment tut = (TutViewerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tutview_fragment);
		// Same check as in onCreate: the inline viewer is used only if the layout declares it.
		boolean largeLayout = (tut != null && tut.isInLayout());
		
		if(largeLayout){
			tut.updateContet(title, data, text, imageAddress, url);
		}
		else{
			// The extra keys must match those read by TutViewerActivity.onCreate.
			Intent showContent = new Intent(getApplicationContext(), TutViewerActivity.class);
			showContent.putExtra("title", title);
			showContent.putExtra("date", data);
			showContent.putExtra("url", url);
			showContent.putExtra("text", text);
			showContent.putExtra("image_url", imageAddress);
			startActivity(showContent);
		}
		
	}
	
	@Override
	public void update() {
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the layout has no adView, so the check avoids a NullPointerException.
		if (adView != null) {
			adView.destroy();
		}
		}
	
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// The start's download can report back before the menu, and its refresh item, exist.
		if (refresh != null) {
			refresh.setActionView(null);
		}
	}
}
