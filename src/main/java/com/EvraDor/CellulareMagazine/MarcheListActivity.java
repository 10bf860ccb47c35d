/*
 * Shows the marche list and routes its selections: a chosen item's name and id are kept in
 * lastName and lastMarca, a TutListDownloaderService download is started with a MyResultReceiver
 * as callback, and the refresh item shows a progress view until onReceiveResult clears it. When
 * the schede list sits in the same layout, onReceiveResult also reloads it. Selections go to
 * SchedeListFragment or SchedaViewerFragment when those are in the layout; otherwise
 * SchedeListActivity or SchedaViewerActivity is started with the data as extras. The action bar
 * drop-down moves to other sections, with position 2 being this screen, and the ad view and
 * analytics session are released in onDestroy.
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
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class MarcheListActivity extends SherlockFragmentActivity implements
		MarcheListFragment.OnTutSelectedListener, ActionBar.TabListener,
		MyResultReceiver.Receiver,
		SchedeListFragment.OnTutSelectedListener {

	private Typeface fontTitles;

	private Handler mHandler;

	private MyResultReceiver mReceiver;

	MenuItem refresh;

	private AdView adView;

	private boolean useLogo = false;
	private boolean showHomeUp = true;

	/**
	 * Id of the last selected marca, or -1 while none is chosen; it picks the scheda download
	 * address and gates the delayed reload in onReceiveResult.
	 */
	private int lastMarca = -1;

	/**
	 * Stays false while onCreate sets the initial drop-down selection, so that programmatic
	 * selection does not launch another activity; only user choices made afterwards reach
	 * startCustomIntent.
	 */
	private boolean navEnabled = false;

	private String lastName = "";

	/**
	 * Set when onTutSelected starts a download and cleared in onReceiveResult, so repeated
	 * selections while a download runs start no second service call.
	 */
	private boolean isDowloading = false;

	GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = GoogleAnalyticsTracker.getInstance();
		// The session opened here is closed in onDestroy.
		tracker.startNewSession(getString(R.string.ga_api_key), this);

		setContentView(R.layout.marche_fragment);

		// Set up the action bar.
		final ActionBar ab = getSupportActionBar();

		adView = (AdView) findViewById(R.id.adView);

		ab.setDisplayHomeAsUpEnabled(showHomeUp);
		ab.setDisplayUseLogoEnabled(useLogo);

		// Set up the tabs
		for (int i = 1; i < 4; i++) {
			ab.addTab(ab.newTab().setText("Tab " + i).setTabListener(this));
		}

		// Set up the dropdown list navigation in the action bar.
		ab.setListNavigationCallbacks(ArrayAdapter.createFromResource(this,
				R.array.sections, R.layout.sherlock_spinner_dropdown_item),
				new ActionBar.OnNavigationListener() {

					@Override
					public boolean onNavigationItemSelected(int itemPosition,
							long itemId) {

						if (navEnabled) {
							startCustomIntent(itemPosition);
						}
						return false;
					}
				});

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_solid_example));

		showDropDownNav();

		// Position 2 is this screen; navEnabled is still false, so this selection does not call
		// startCustomIntent.
		ab.setSelectedNavigationItem(2);

		navEnabled = true;

		// The Handler is created on the UI thread, and setReceiver registers this activity so the
		// service's results arrive in onReceiveResult.
		mReceiver = new MyResultReceiver(
				new Handler());
		mReceiver.setReceiver(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.main_menu, menu);

		// Only the marche and scheda addresses come from resources; the others all get the same
		// fixed value. With lastMarca 7 the scheda address is the schede string followed by 7.xml.
		Intent refreshIntent = new Intent(getApplicationContext(),
				TutListDownloaderService.class);
		refreshIntent.putExtra("cm_address", "niente");
		refreshIntent.putExtra("bd_address", "niente");
		refreshIntent.putExtra("ls_address", "niente");
		refreshIntent.putExtra("yt_address", "niente");
		refreshIntent.putExtra("gl_address", "niente");
		refreshIntent.putExtra("marche_address", getString(R.string.marche));

		if (lastMarca != -1)
			refreshIntent.putExtra("scheda_address",
					getString(R.string.schede) + lastMarca + ".xml");

		else

			refreshIntent.putExtra("scheda_address",
					getString(R.string.schede));
		refreshIntent.putExtra("receiver", mReceiver);

		refresh = menu.findItem(R.id.menu_refresh);

		refresh.setIntent(refreshIntent);

		refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The menu is built once, but lastMarca changes on every selection, so the address
				// is rebuilt from the current value at click time, bare while no brand is picked.
				item.getIntent().putExtra(
						"scheda_address",
						getString(R.string.schede) + (lastMarca != -1 ? lastMarca + ".xml" : ""));
				// Returning false lets normal menu handling go on, so onOptionsItemSelected also
				// runs and shows the progress view for the refresh item.
				startService(item.getIntent());
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean back = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the action bar.

			finish();

			back = false;

			break;
		case R.id.menu_refresh:
			// The progress view stays until onReceiveResult sets the action view back to null.
			item.setActionView(R.layout.indeterminate_progress_action);
			break;

		case R.id.menu_share:

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video consigliato");

			String shareMessage = "Sto leggendo un articolo su http://www.news.example";

			shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent, "Condividi con"));
			break;

		default:
			back = super.onOptionsItemSelected(item);
			break;
		}

		return back;

	}

	/**
	 * Maps drop-down positions to section activities and finishes this one so it leaves the back
	 * stack; position 2 is this screen, and any other value starts nothing.
	 */
	public void startCustomIntent(int pos) {

		Intent i = null;

		if (pos == 0) {
			i = new Intent(this, TutListActivity.class);

		} else if (pos == 1) {
			i = new Intent(this, YouTubeListActivity.class);

		} else if (pos == 2) {
			// do nothing

		} else if (pos == 3) {
			i = new Intent(this, GalleryListActivity.class);

		}

		if (i != null) {

			startActivity(i);
			finish();

		}

	}

	/**
	 * Each of these helpers switches only when the mode differs; the title is shown in standard
	 * mode and hidden in list and tab modes.
	 */
	private void showStandardNav() {
		final ActionBar ab = getSupportActionBar();
		if (ab.getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD) {
			ab.setDisplayShowTitleEnabled(true);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	private void showDropDownNav() {
		final ActionBar ab = getSupportActionBar();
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

	/**
	 * Does nothing until the options menu has been built, since refresh is null before then. With
	 * idMarca 7 the download asks for the schede string plus 7.xml. The progress view is shown
	 * even when a download was already running.
	 */
	@Override
	public void onTutSelected(String name, int idMarca) {

		lastMarca = idMarca;
		lastName = name;

		if (refresh != null) {
			if (!isDowloading) {
				isDowloading = true;

				Intent refreshIntent = new Intent(getApplicationContext(),
						TutListDownloaderService.class);
				refreshIntent.putExtra("cm_address", "niente");
				refreshIntent.putExtra("bd_address", "niente");
				refreshIntent.putExtra("ls_address", "niente");
				refreshIntent.putExtra("yt_address", "niente");
				refreshIntent.putExtra("gl_address", "niente");
				refreshIntent.putExtra("marche_address",
						getString(R.string.marche));
				refreshIntent.putExtra("scheda_address",
						getString(R.string.schede) + lastMarca + ".xml");
				refreshIntent.putExtra("receiver", mReceiver);

				startService(refreshIntent);

			}
			refresh.setActionView(R.layout.indeterminate_progress_action);

			SchedeListFragment sFragment = (SchedeListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.schedeList_fragment);

			// Two-pane layout: the schede list in this activity is updated directly; otherwise
			// SchedeListActivity is opened with the name as title and the id as category.
			if (sFragment != null && sFragment.isInLayout()) {

				sFragment.updateContet(name, idMarca);

			}else{
				
		        Intent showContent = new Intent(getApplicationContext(),
		                SchedeListActivity.class);
		        showContent.putExtra("title", name);
		        showContent.putExtra("category", idMarca);
		        startActivity(showContent);
				
			}
		}

	}

	/*
	 * Metodo richiamato dal receiver montato sull'intent passato al service
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		// refresh is set in onCreateOptionsMenu, and downloads here start only once it exists.
		// resultCode and resultData are not read.
		refresh.setActionView(null);
		isDowloading = false;

		// The reload waits 2000 ms and then uses lastName and lastMarca as they are at that
		// moment, so a selection made during the delay is the one shown.
		if (lastMarca != -1) {

				final SchedeListFragment sFragment = (SchedeListFragment) getSupportFragmentManager()
						.findFragmentById(R.id.schedeList_fragment);

				
				if (sFragment!=null && sFragment.isInLayout()){
					
					mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							sFragment.updateContet(lastName, lastMarca);
						}
					}, 2000);}

		}

	}

	/**
	 * Same split as the other onTutSelected: an in-layout viewer is updated, otherwise
	 * SchedaViewerActivity is started. The extra keys title, date, url, text and image_url are the
	 * ones SchedaViewerActivity reads.
	 */
	@Override
	public void onTutSelected(String url, String title, String data,
			String text, String imageAddress) {

		SchedaViewerFragment sFragment = (SchedaViewerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.schedeviewer_fragment);

		if (sFragment != null && sFragment.isInLayout()) {
			// fragment exist

			sFragment.updateContet(title, data, text, imageAddress, url);

		}
		

		else {
			// onsingle Fragment. Launch Activity

			Intent showContent = new Intent(getApplicationContext(),
					SchedaViewerActivity.class);
			showContent.putExtra("title", title);
			showContent.putExtra("date", data);
			showContent.putExtra("url", url);
			showContent.putExtra("text", text);
			showContent.putExtra("image_url", imageAddress);

			startActivity(showContent);
		}

	}

	/**
	 * Called by MarcheListFragment when its loaded list is empty; nothing is done here.
	 */
	@Override
	public void update() {

	}
	
	@Override
	protected void onDestroy() {
		// Both releases are null-guarded, since adView comes from findViewById.
		super.onDestroy();
		
		if (adView != null)
			adView.destroy();
		
		if (tracker != null)
			tracker.stopSession();
			
		
	}

}
